/*
 * Per-row view cache for the followed-estate list: createView fills the view fields once, bindView
 * updates position on each rebind, and the click listener reads it through each view's tag.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

final class AttentionViewHolder {
	/**
	 * Adapter index of the item last bound to this row.
	 */
	int position;
	ImageView headerImage;
	TextView priceView;
	TextView titleView;
	LinearLayout tabsLayout;
	TextView unitView;
	TextView descView;
	TextView specialView;
	View addressLayout;
	LinearLayout arrowLayout;
	View attentionButton;
	final MyAttentionFragment fragment;
	SwipeLayout swipeLayout;
	private AttentionViewHolder(MyAttentionFragment myAttentionFragment) {
		fragment = myAttentionFragment;
	}

	AttentionViewHolder(MyAttentionFragment myAttentionFragment, byte ignored) {
		this(myAttentionFragment);
	}
}
