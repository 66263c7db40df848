/*
 * Loads an estate's full details through a SOAP call to the city web service URL taken from the
 * settings, sending the estate and user ids. A successful result goes to the fragment, which fills
 * its UI from it.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class EstateDetailTask extends HttpTask {
	final EstateDetailFragment fragment;
	/**
	 * When true, cancelling the progress dialog also closes the fragment.
	 */
	private final boolean finishOnCancel;

	EstateDetailTask(EstateDetailFragment fragment, Context context, boolean finishOnCancel) {
		super(context);
		this.fragment = fragment;
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode data = new JsonNode();
		data.putValue("EstateID", fragment.estateId);
		data.putValue("User_ID", App.userId);
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"),
			"GetEstateDetailInfo", App.getNetworkService().buildRequestJson(data.toJsonString())).toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo resultInfo = (ResultInfo) result;
		if (resultInfo.isSuccess()) {
			EstateDetailFragment.updateUi(fragment, resultInfo);
		} else {
			resultInfo.showFailure(context);
			// A failed load shows the error and then exits, so the fragment never stays open
			// without its details.
			fragment.exit();
		}
	}

	@Override
	public final void onProgressDialogDismiss() {
		DialogUtils.showToast(context, "已取消本次请求");
		if (finishOnCancel) {
			fragment.exit();
		}
	}
}
