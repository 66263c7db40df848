/*
 * Sends the inviter code chosen in InviteBindFragment to the SetBeInvitationCodeInfo service. It
 * reports the result, and on success it saves the returned account values and closes the screen.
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

final class SetInviteCodeTask extends HttpTask {
	final InviteBindFragment owner;

	/**
	 * "1" for a scanned code, empty for a typed one.
	 */
	private final String source;
	private final String code;

	SetInviteCodeTask(final InviteBindFragment owner, final Context context, final String source, final String code) {
		super(context);
		this.owner = owner;

		this.source = source;
		this.code = code;
	}

	@Override
	public final Object doInBackground(final Object... params) {
		JsonNode node = new JsonNode();
		node.putValue("CityCode", App.cityCode);
		node.putValue("User_ID", App.userId);
		node.putValue("InvitationSource", source);
		node.putValue("BeInvitationCode", code);

		// The scan is cleared as soon as the request is built, so a later submit reads the text
		// field again.
		owner.scannedCode = null;

		WebServiceClient service = App.getNetworkService();
		Object result = WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetBeInvitationCodeInfo",
				service.buildRequestJson(node.toJsonString())).getResult();
		return result;
	}

	@Override
	public final void onPostExecute(final Object result) {
		ResultInfo data = (ResultInfo) result;
		if (data.isSuccess()) {
			DialogUtils.showToast(context, data.message);
			// RESULT_OK tells the calling activity that the binding changed.
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			// The "Obj" child's values are written both to system preferences and to the app's
			// in-memory settings before the screen closes.
			JsonNode node = data.data.getChild("Obj");
			Preferences.System.putAll(context, node.values);
			App.storeSettings(node.values);
			owner.exit();
		} else {
			// On failure the message is shown and the screen stays open for another try.
			data.showFailure(context);
		}
	}
}
