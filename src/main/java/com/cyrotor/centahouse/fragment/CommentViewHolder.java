/*
 * Caches the views of one comment row so bindView can refill a reused row without lookups.
 * Position is rewritten on each bind and read by CommentItemClickListener.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrotor.view.CircleImageView;

final class CommentViewHolder {
	final EstateCommentListFragment owner;
	int position;
	TextView titleText;
	TextView personText;
	RatingBar ratingBar;
	View divider;
	CircleImageView headerImage;
	
	CommentViewHolder(EstateCommentListFragment owner) {
		this.owner = owner;
	}
}
