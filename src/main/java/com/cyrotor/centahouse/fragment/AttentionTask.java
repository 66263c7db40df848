/*
 * Sends a follow or unfollow request for the fragment's estate in the background. On success it
 * records the new status in the fragment's estate data and swaps the follow button image; on
 * failure it shows the error.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;

final class AttentionTask extends HttpTask {
	final EstateDetailFragment fragment;
	/**
	 * True to follow and false to unfollow; the value is sent and stored as "1" or "0".
	 */
	private final boolean attentionOn;

	AttentionTask(EstateDetailFragment fragment, Context context, boolean attentionOn) {
		super(context);
		this.fragment = fragment;
		this.attentionOn = attentionOn;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode data = new JsonNode();
		data.putValue("EstateID", fragment.estateId);
		data.putValue("User_ID", App.userId);
		data.putValue("Attention_Status", attentionOn ? "1" : "0");
		return App.getNetworkService().setUserAttention(this, data.toJsonString());
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo resultInfo =  (ResultInfo) result;
		if (resultInfo.isSuccess()) {
			// The local status changes only after the server accepts the request, so a failed
			// request leaves both the button and the stored data as they were.
			fragment.estateInfo.putValue("Attention_Status", attentionOn ? "1" : "0");
			if (fragment.estateInfo.isFlagSet("Attention_Status")) {
				fragment.otherButton.setImageResource(R.drawable.btn_attention_focus);
			} else {
				fragment.otherButton.setImageResource(R.drawable.btn_attention);
			}
		} else {
			resultInfo.showFailure(context);
		}
	}
}
