/*
 * Fetches the selectable cities in the background through a SOAP call and puts the returned "Obj"
 * children into the owning fragment's city adapter. On failure it shows the error instead. When
 * the progress dialog is dismissed, the owning fragment closes.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.XmlBuilder;
import com.cyrotor.data.WebServiceClient;

final class CityListTask extends HttpTask {

	final CitySelectFragment owner;

	CityListTask(CitySelectFragment fragment, Context ctx) {
		super(ctx);
		owner = fragment;
	}

	@Override
	public final Object doInBackground(Object[] args) {
		App.getNetworkService();
		XmlBuilder request = new XmlBuilder();
		request.addCData("strAppName", "ExternalApp");
		// Uses the configured "CityListUrl" setting when there is one, and otherwise the built-in
		// endpoint. The result is converted to a ResultInfo that onPostExecute consumes on the UI
		// thread.
		return WebServiceClient.soapCall(this,
				App.getSettingOrDefault("CityListUrl", "http://api.housing.example/service/ExternalApp.asmx"),
				"GetAppCityList", request.toXml("")).toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo) result;
		if (info.isSuccess()) {
			owner.cityAdapter.setItems(info.data.getChildList("Obj"));
		} else {
			info.showFailure(context);
		}
	}
	
	/**
	 * Dismissing the loading dialog closes the city picker rather than leaving it open with an
	 * unfilled list.
	 */
	@Override
	public final void onProgressDialogDismiss() {
		owner.exit();
	}

}
