/*
 * Submits a tour sign-up to SetHouseGroupPerson. It combines the form values captured at click
 * time with the tour title and estimate date from the fragment's groupInfo. On success it toasts
 * the server message, stores any returned Obj values in preferences and in the app's settings, and
 * then returns RESULT_OK and leaves the fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class SignUpSubmitTask extends HttpTask
{
	/**
	 * The values are read on the UI thread and passed in, so doInBackground does not touch the
	 * EditText views.
	 */
	private final String trueName;
	private final String joinCount;
	private final String tel;
	private final String verificationCode;
	
	final CondoTourFragment owner;
	
	SignUpSubmitTask(CondoTourFragment owner, Context context, String trueName, String joinCount, String tel, String verificationCode) {
		super(context);
		this.owner = owner;
		this.trueName = trueName;
		this.joinCount = joinCount;
		this.tel = tel;
		this.verificationCode = verificationCode;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode condition = new JsonNode();
		condition.putValue("HouseGroup_ID", owner.estateId);
		condition.putValue("TrueName", trueName);
		condition.putValue("JoinCnt", joinCount);
		condition.putValue("Tel", tel);
		condition.putValue("Status", "1");
		// groupInfo must already be set by a successful GroupDetailTask; the title and estimate
		// date are copied from it.
		condition.putValue("HouseGroup_Title", owner.groupInfo.getValue("HouseGroup_Title"));
		condition.putValue("EstimateDate", owner.groupInfo.getValue("EstimateDates"));
		condition.putValue("User_ID", App.userId);
		condition.putValue("VerificationCode", verificationCode);
		WebServiceClient client = App.getNetworkService();
		String request = condition.toJsonString();
		return WebServiceClient
				.soapCall(this, App.getSetting("CityWebservieUrl"), "SetHouseGroupPerson", 
						client.buildRequestJson(request))
				.toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo r = (ResultInfo)result;
		if (r.isSuccess()) {
			DialogUtils.showToast(context, r.message);
			// 保存数据
			JsonNode obj = r.data.getChild("Obj");
			// Only a non-empty Obj is saved, both to persistent preferences and to the in-memory
			// settings, so later screens see the values the server returned.
			if (obj.values.size()>0) {
				Preferences.System.putAll(context, obj.values);
				App.storeSettings(obj.values);
			}
			
			// The OK result is set before exit so the calling activity can react to the completed
			// sign-up.
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			owner.exit();
		} else
			r.showFailure(context);
	}
}
