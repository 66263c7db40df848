/*
 * Holds the child views of one recommended-estate row so binding skips repeated lookups. It also
 * keeps the row's current adapter position, which the click listener uses to find the estate.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EstateViewHolder2 {

	final RecommendEstateFragment owner;

	ImageView image;
	TextView unitText;
	TextView titleText;
	TextView priceText;
	LinearLayout tabsLayout;
	TextView descText;
	TextView specialText;
	LinearLayout arrowContent;
	View addressView;
	/**
	 * Set on every bind, because recycled rows change position.
	 */
	int position;

	private EstateViewHolder2(
RecommendEstateFragment owner) {
		this.owner = owner;
	}

	EstateViewHolder2(RecommendEstateFragment owner, byte unused) {
		this(owner);
	}

}
