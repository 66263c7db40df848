/*
 * Holds one comment row's views, its list position and the owning MyCommentFragment. The
 * constructors set only fragment, so whichever code builds a row must assign the views and
 * position itself.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Per-row views of a comment row. iconView is the separator toggled by position.
 */
final class MyCommentViewHolder {
	int position;
	TextView titleView;
	TextView dateView;
	TextView nameView;
	RatingBar ratingBar;
	View iconView;
	View lineView;
	final MyCommentFragment fragment;
	private MyCommentViewHolder(MyCommentFragment myCommentFragment) {
		fragment = myCommentFragment;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	MyCommentViewHolder(MyCommentFragment myCommentFragment, byte ignored) {
		this(myCommentFragment);
	}
}
