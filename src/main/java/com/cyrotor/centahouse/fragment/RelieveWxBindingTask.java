/*
 * Asks the city web service to unbind the stored WeChat ID from the current account, then applies
 * the returned user record. The request is built from stored settings only. On success, the record
 * goes to preferences and to App, and MineInfoFragment.refreshUserInfo redraws; the WeChat binding
 * row reappears when the returned WX_ID is empty.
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

final class RelieveWxBindingTask extends HttpTask{
	final MineInfoFragment fragment;

	RelieveWxBindingTask(MineInfoFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode jsonNode = new JsonNode();
		jsonNode.putValue("CityCode", App.cityCode);
		jsonNode.putValue("CityName", App.getSetting("CityName"));
		jsonNode.putValue("Account", App.getSetting("Account"));
		jsonNode.putValue("WX_ID", App.getSetting("WX_ID"));
		jsonNode.putValue("User_ID", App.getSetting("User_ID"));
		jsonNode.putValue("TrueName", App.getSetting("TrueName"));

		String json = App.getNetworkService().buildRequestJson(jsonNode.toJsonString());

		// As with the bind task, the call is tied to the fragment's runningTask, which onClick
		// sets to this task before execute.
		return WebServiceClient.soapCall(fragment.runningTask, App.getSetting("CityWebservieUrl"), "SetRelieveWeiXinBinding", json).call();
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
			// Both stores are updated before the refresh below, which reads its values through
			// App.getSetting.
			App.storeSettings(userInfo.values);

			//更新用户信息
			fragment.refreshUserInfo();

		}else{
			resultInfo.showFailure(context);
		}
	}
}
