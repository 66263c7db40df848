/*
 * Background request that fetches the user's invite-sharing data for InviteFriendFragment and
 * writes the reply back into that fragment's fields. On success it fills inviteData and imageId,
 * loads the QR thumbnail into qrImage and refreshes the code row. On failure or when the progress
 * dialog is dismissed, it closes the screen.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.util.Log;

import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;

final class LoadInviteFriendsTask extends HttpTask {
	final InviteFriendFragment owner;

	LoadInviteFriendsTask(final InviteFriendFragment owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(final Object... params) {
		// The request carries the city, the stored invitation code, the user ID, the city name and
		// the user's name.
		JsonNode node1 = new JsonNode();
		node1.putValue("CityCode", App.cityCode);
		node1.putValue("MyInvitationCode", App.getSetting("MyInvitationCode"));
		node1.putValue("User_ID", App.userId);
		node1.putValue("CityName", App.getSetting("CityName"));
		node1.putValue("TrueName", App.getSetting("TrueName"));

		WebServiceClient networkService = App.getNetworkService();
		// The call is tied to the fragment's loadTask field, which the fragment sets to this task
		// before executing it.
		Object jsonResult = WebServiceClient.soapCall(owner.loadTask, App.getSetting("CityWebservieUrl"), "GetMyInviteFriends",
				networkService.buildRequestJson(node1.toJsonString())).getResult();

		return jsonResult;
	}

	@Override
	public final void onPostExecute(final Object result) {
		ResultInfo data = (ResultInfo) result;
		if (data.isSuccess()) {
			owner.inviteData = data.getData();
			// The QR image ID is turned into a 150-size thumbnail URL and loaded into the
			// fragment's QR view.
			String qrCodeImageId = owner.inviteData.getValue("MyInvitationCodeImageID");
			final String webServiceUrl = App.getSetting("CityWebservieUrl");
			
			String url = App.getThumbnail150Url(qrCodeImageId);
			Log.i("TAG", url);
			owner.imageLoader.displayImage(url, owner.qrImage);
			owner.imageId = owner.inviteData.getValue("MyInvitationCodeImageID");

			owner.showInviteCode(owner.inviteData.getValue("MyInvitationCode"));
		} else {
			// On failure the error is shown and the screen closes, so inviteData is never left
			// unset on a visible screen.
			data.showFailure(context);
			owner.exit();
		}

	}

	@Override
	public final void onProgressDialogDismiss() {
		// 取消加载即退出，避免无数据时分享
		owner.exit();
	}
}
