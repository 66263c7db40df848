/*
 * Routes a tap on a comment row to the list adapter, using the position that bindView last wrote
 * into the row's holder tag.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class CommentItemClickListener implements View.OnClickListener {
	final EstateCommentListFragment owner;
	
	CommentItemClickListener(EstateCommentListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder)v.getTag();
		owner.adapter.onItemClick(holder.position);
	}
}
