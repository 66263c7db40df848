/*
 * Sends the account, new password and verification code to the city web service to reset the
 * password, then closes the screen. The password goes through PasswordEncoder before it is put
 * into the request. On success, the activity result is RESULT_OK carrying the account under
 * "Account" and the fragment exits; on failure the screen stays open with the failure shown.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.PasswordEncoder;

final class ChangePwdTask extends HttpTask {
	final ChangePwdFragment fragment;
	private final String account;
	private final String password;
	private final String verificationCode;

	ChangePwdTask(ChangePwdFragment fragment, Context context, String account, String password, String verificationCode) {
		super(context);
		this.fragment = fragment;
		this.account = account;
		this.password = password;
		this.verificationCode = verificationCode;
	}

	@Override
	public final Object doInBackground(Object... params) {
		//准备参数
		JsonNode jsonNode = new JsonNode();
		jsonNode.putValue("CityCode", App.cityCode);
		jsonNode.putValue("Account", account);
		// Only the encoded form goes into the request; the typed value stays in this task's field.
		jsonNode.putValue("PassWord", PasswordEncoder.encode(password));
		jsonNode.putValue("VerificationCode", verificationCode);

		//发起请求
		String json = App.getNetworkService().buildRequestJson(jsonNode.toJsonString());
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetResetUserInfo", json).call();
	}

	@Override
	public final void onPostExecute(Object data) {
		ResultInfo resultInfo = (ResultInfo)data;
		if(resultInfo.isSuccess()){
			DialogUtils.showToast(context, resultInfo.message);
			// The extra lets the caller learn which account was reset.
			fragment.getMyBaseAct().setResult(Activity.RESULT_OK, new Intent().putExtra("Account", account));

			//退出界面
			fragment.exit();
		}else{
			resultInfo.showFailure(context);
		}
	}
}
