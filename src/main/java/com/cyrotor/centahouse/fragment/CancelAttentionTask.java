/*
 * Sends an unfollow request for one estate in the background, then on success closes the row's
 * swipe menu, shows the server message and drops the estate from the list.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DialogUtils;
import com.cyrotor.centahouse.App;

final class CancelAttentionTask extends HttpTask {
	final MyAttentionFragment fragment;
	private final AttentionViewHolder holder;
	private final JsonNode estate;
	CancelAttentionTask(MyAttentionFragment myAttentionFragment, Context context, AttentionViewHolder attentionViewHolder, JsonNode jsonNode) {
		super(context);
		fragment = myAttentionFragment;
		holder = attentionViewHolder;
		estate = jsonNode;
	}
	@Override
	public final Object doInBackground(Object... parames) {
		JsonNode request = new JsonNode();
		request.putValue("EstateID", estate.getValue("EstateID"));
		request.putValue("User_ID", App.userId);
		// "0" is the unfollow status; the list query in MyAttentionFragment filters on "1".
		request.putValue("Attention_Status", "0");
		return App.getNetworkService().setUserAttention(this, request.toJsonString());
	}
	@Override
	public final void onPostExecute(Object obj) {
		ResultInfo result = (ResultInfo)obj;
		if (result.isSuccess()) {
			holder.swipeLayout.close();
			DialogUtils.showToast(context, result.message);
			fragment.removeItem(estate);
		} else {
			// On failure the swipe menu is left open and the item stays in the list.
			result.showFailure(context);
		}
	}
}
