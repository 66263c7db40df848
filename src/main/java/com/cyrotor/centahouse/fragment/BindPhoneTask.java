/*
 * Submits a phone number and its verification code to bind them to the current user, then closes
 * the binding screen. The request carries the typed account and code plus the stored city, WeChat
 * and user settings. On success, the activity result is set to RESULT_OK and the returned user
 * record replaces the stored settings in preferences and in App. The fragment then exits; on
 * failure the screen stays open with the failure shown.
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

final class BindPhoneTask extends HttpTask {
	final BindPhoneFragment fragment;
	private final String account;
	private final String verificationCode;

	BindPhoneTask(BindPhoneFragment fragment, Context context, String account, String verificationCode) {
		super(context);
		this.fragment = fragment;
		this.account = account;
		this.verificationCode = verificationCode;
	}

	@Override
	public final Object doInBackground(Object... params) {
		//准备参数
		JsonNode jsonNode = new JsonNode();
		jsonNode.putValue("CityCode", App.cityCode);
		jsonNode.putValue("CityName", App.getSetting("CityName"));
		jsonNode.putValue("Account", account);
		jsonNode.putValue("WX_ID", App.getSetting("WX_ID"));
		jsonNode.putValue("User_ID", App.getSetting("User_ID"));
		jsonNode.putValue("TrueName", App.getSetting("TrueName"));
		jsonNode.putValue("VerificationCode", verificationCode);

		//发起请求
		String json = App.getNetworkService().buildRequestJson(jsonNode.toJsonString());
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetWeiXinBinding", json).call();
	}

	@Override
	public final void onPostExecute(Object data) {
		ResultInfo resultInfo = (ResultInfo)data;
		if(resultInfo.isSuccess()){
			DialogUtils.showToast(context, resultInfo.message);
			// Set before exit() so the result is already in place whenever the activity reports
			// back to its caller.
			fragment.getMyBaseAct().setResult(Activity.RESULT_OK);

			//取得返回的用户信息
			JsonNode userInfo = resultInfo.data.getChild("Obj");

			//更新本地存储信息
			Preferences.System.save(context, userInfo.values);
			// The same values go to both stores so the persisted and in-memory settings agree
			// before the screen closes.
			App.storeSettings(userInfo.values);

			//退出界面
			fragment.exit();
		}else{
			resultInfo.showFailure(context);
		}
	}
}
