/*
 * Runs after the user confirms unfollowing: if App.requireLogin allows it, it starts a
 * CancelAttentionTask for the chosen estate and row.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.ui.widget.JsonNode;
import com.util.DialogClickListener;
import com.cyrotor.centahouse.App;

final class CancelAttentionListener implements DialogClickListener {
	final AttentionClickListener listener;
	private final AttentionViewHolder holder;
	private final JsonNode estate;

	CancelAttentionListener(AttentionClickListener attentionClickListener, AttentionViewHolder attentionViewHolder, JsonNode jsonNode) {
		listener = attentionClickListener;
		holder = attentionViewHolder;
		estate = jsonNode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MyAttentionFragment fragment = listener.fragment;
		// When requireLogin returns false, no request is sent.
		if (App.requireLogin(fragment.getMyBaseAct())) {
			// Stored on the fragment so onDestroy can pass it to removeTask.
			fragment.cancelTask = new CancelAttentionTask(
					fragment, fragment.context, holder, estate);
			fragment.cancelTask.setProgressDialog("正在取消关注");
			fragment.cancelTask.execute();
		}
	}
}
