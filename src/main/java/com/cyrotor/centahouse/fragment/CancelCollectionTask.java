/*
 * Sends a request that removes one room type from the user's collection, then on success closes
 * the row's swipe menu, shows the server message and drops the item from the list.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DialogUtils;
import com.cyrotor.centahouse.App;

final class CancelCollectionTask extends HttpTask {
	final MyCollectionFragment fragment;
	private final CollectionViewHolder holder;
	private final JsonNode node;
	CancelCollectionTask(MyCollectionFragment myCollectionFragment, Context context, CollectionViewHolder collectionViewHolder, JsonNode jsonNode) {
		super(context);
		fragment = myCollectionFragment;
		holder = collectionViewHolder;
		node = jsonNode;
	}
	@Override
	public final Object doInBackground(Object... parames) {
		JsonNode request = new JsonNode();
		request.putValue("User_ID", App.userId);
		request.putValue("RoomType_ID", node.getValue("RoomType_ID"));
		// Status "0" marks this user and room type as no longer collected.
		request.putValue("Status", "0");
		return App.getNetworkService().setUserCollection(this, request.toJsonString());
	}
	@Override
	public final void onPostExecute(Object obj) {
		ResultInfo result = (ResultInfo)obj;
		if (result.isSuccess()) {
			holder.swipeLayout.close();
			DialogUtils.showToast(context, result.message);
			fragment.removeItem(node);
		} else {
			// On failure the swipe menu is left open and the item stays in the list.
			result.showFailure(context);
		}
	}
}
