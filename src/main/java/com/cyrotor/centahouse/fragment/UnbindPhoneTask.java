/*
 * Sends the phone-unbinding request with the account, the SMS code and the user's stored
 * identifiers to the SetRelieveAccountBinding service. On success it saves the returned values and
 * closes UnbindPhoneFragment; on failure it shows the error and leaves the screen open.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;

import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class UnbindPhoneTask extends HttpTask {
	final UnbindPhoneFragment owner;

	private final String account;
	private final String verificationCode;

	UnbindPhoneTask(final UnbindPhoneFragment owner, final Context context, final String account, final String verificationCode) {
		super(context);
		this.owner = owner;

		this.account = account;
		this.verificationCode = verificationCode;
	}

	@Override
	public final Object doInBackground(final Object... params) {
		JsonNode node = new JsonNode();
		node.putValue("CityCode", App.cityCode);
		// The user ID here is read from stored settings, along with the city name, WX_ID and the
		// user's name.
		node.putValue("CityName", App.getSetting("CityName"));
		node.putValue("Account", account);
		node.putValue("WX_ID", App.getSetting("WX_ID"));
		node.putValue("User_ID", App.getSetting("User_ID"));
		node.putValue("TrueName", App.getSetting("TrueName"));
		node.putValue("VerificationCode", verificationCode);

		WebServiceClient service = App.getNetworkService();
		Object result = WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetRelieveAccountBinding",
				service.buildRequestJson(node.toJsonString())).getResult();
		return result;
	}

	@Override
	public final void onPostExecute(final Object result) {
		ResultInfo data = (ResultInfo) result;
		if (data.isSuccess()) {
			DialogUtils.showToast(context, data.message);
			// RESULT_OK tells the calling activity that the account changed.
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			// The "Obj" child's values replace the stored preferences and the in-memory settings
			// before the screen closes.
			JsonNode node = data.data.getChild("Obj");
			Preferences.System.putAll(context, node.values);
			App.storeSettings(node.values);
			owner.exit();
		} else {
			data.showFailure(context);
		}
	}
}
