/*
 * Sends a WeChat authorization code to the city web service to bind it to the current account,
 * then applies the user record that comes back. doInBackground builds the request from the code
 * given at construction plus the stored city and user settings. On success, onPostExecute writes
 * the record's values to preferences and to App's settings, then asks the owning MineInfoFragment
 * to redraw from those settings.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class AccountBindWxTask extends HttpTask{
	final MineInfoFragment fragment;
	private final String wxCode;

	AccountBindWxTask(MineInfoFragment fragment, Context context, String wxCode) {
		super(context);
		this.fragment = fragment;
		this.wxCode = wxCode;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode jsonNode = new JsonNode();
		jsonNode.putValue("CityCode", App.cityCode);
		jsonNode.putValue("CityName", App.getSetting("CityName"));
		jsonNode.putValue("Account", App.getSetting("Account"));
		jsonNode.putValue("Code", wxCode);
		jsonNode.putValue("User_ID", App.getSetting("User_ID"));
		jsonNode.putValue("TrueName", App.getSetting("TrueName"));

		String json = App.getNetworkService().buildRequestJson(jsonNode.toJsonString());

		// The call is tied to the fragment's runningTask field, not to this object;
		// MineInfoFragment.onResume stores this task in that field before execute, so both refer
		// to the same task.
		return WebServiceClient.soapCall(fragment.runningTask, App.getSetting("CityWebservieUrl"), "SetAccountBindingWeiXin", json).call();
	}

	@Override
	public final void onPostExecute(Object data) {
		ResultInfo resultInfo = (ResultInfo)data;
		if(resultInfo.isSuccess()){
			DialogUtils.showToast(context, resultInfo.message);

			//取得返回的用户信息
			JsonNode userInfo = resultInfo.data.getChild("Obj");

			//更新本地存储信息
			Preferences.System.save(context, userInfo.values);
			// Both stores are updated before the refresh below, because refreshUserInfo reads
			// every value it shows through App.getSetting.
			App.storeSettings(userInfo.values);

			//更新用户信息
			fragment.refreshUserInfo();

		}else{
			resultInfo.showFailure(context);
		}
	}
}
