/*
 * Sends one add-or-remove collection request for a room type. On success it flips the local
 * IsCollection value and the button icon, so the page matches the server without a reload. Both
 * the request direction and the local flip are derived from the flag as it stood, so the flag must
 * not change between the two steps.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.widget.ImageView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;

final class CollectionToggleTask extends HttpTask
{
	final RoomTypeFragment owner;
	private final JsonNode roomTypeInfo;
	private final ImageView	collectButton;
	
	CollectionToggleTask(RoomTypeFragment fragment , Context context, JsonNode roomTypeInfo, ImageView collectButton)
	{
		super(context);
		this.owner = fragment;
		this.roomTypeInfo = roomTypeInfo;
		this.collectButton = collectButton;
	}

	@Override
	public final Object doInBackground(Object... params)
	{
		JsonNode node = new JsonNode();
		node.putValue("User_ID", App.userId);
		node.putValue("RoomType_ID", roomTypeInfo.getValue("RoomType_ID"));
		// Status "0" asks for removal when the flag is set, and "1" asks to add.
		node.putValue("Status", roomTypeInfo.isFlagSet("IsCollection") ? "0" : "1");
		return App.getNetworkService().setUserCollection(this, node.toJsonString());
	}

	@Override
	public final void onPostExecute(Object result)
	{
		ResultInfo resultInfo = (ResultInfo) result;
		if (resultInfo.isSuccess())
		{
			roomTypeInfo.putValue("IsCollection", roomTypeInfo.isFlagSet("IsCollection") ? "0" : "1");
			collectButton.setImageResource(roomTypeInfo.isFlagSet("IsCollection") ? R.drawable.btn_collect_focus : R.drawable.btn_collect);
		}
		else		resultInfo.showFailure(context);
	}
}
