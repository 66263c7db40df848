package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;

/**
 * Opens the commented estate. Every registered view must be tagged with a MyCommentViewHolder.
 */
final class CommentClickListener2 implements View.OnClickListener {
	final MyCommentFragment fragment;

	CommentClickListener2(MyCommentFragment myCommentFragment) {
		fragment = myCommentFragment;
	}
	
	@Override
	public final void onClick(View v) {
		JsonNode estate = (JsonNode) fragment.adapter.
				getItemAt(((MyCommentViewHolder) v.getTag()).position);
		EstateInfoAct.start(fragment.getMyBaseAct(), "info", estate.getValue("EstateID"));
	}
}
