/*
 * Toggles whether the current user has collected a room type. doInBackground sends the user id,
 * the room type id and a target Status to the network service. onPostExecute flips IsCollection on
 * success and updates the button icon to match. The roomType node is the same object the fragment
 * holds, so the fragment sees the new state without a reload.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.widget.ImageView;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;

final class CollectTask extends HttpTask {
	private final ImageView collectButton;
	final RoomTypeInfoFragment fragment;
	private final JsonNode roomType;

	CollectTask(RoomTypeInfoFragment fragment, Context context,
			JsonNode roomType, ImageView collectButton) {
		super(context);
		this.fragment = fragment;
		this.roomType = roomType;
		this.collectButton = collectButton;
	}

	@Override
	public Object doInBackground(Object... params) {
		JsonNode content = new JsonNode();
		content.putValue("User_ID", App.userId);
		content.putValue("RoomType_ID", roomType.getValue("RoomType_ID"));
		// Status is the opposite of the current flag. A set flag sends "0" to remove the
		// collection, and a clear flag sends "1" to add it.
		content.putValue("Status",
				this.roomType.isFlagSet("IsCollection") ? "0" : "1");
		return App.getNetworkService().setUserCollection(this, content.toJsonString());
	}

	@Override
	public void onPostExecute(Object result) {
		ResultInfo resultInfo = (ResultInfo) result;
		// The flag changes only after the server reports success. A failed request leaves both the
		// node and the icon as they were, and shows the failure instead.
		if (resultInfo.isSuccess()) {
			roomType.putValue("IsCollection",
					roomType.isFlagSet("IsCollection") ? "0" : "1");
			collectButton.setImageResource(roomType
					.isFlagSet("IsCollection") ? R.drawable.btn_collect_focus
							: R.drawable.btn_collect);
		} else {
			resultInfo.showFailure(context);
		}
	}
}
