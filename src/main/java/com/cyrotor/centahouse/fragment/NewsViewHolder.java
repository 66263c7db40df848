/*
 * Holds the row views and position of a news row, which NewsItemClickListener reads back.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.TextView;

/** 和@NewsListFragment的bindView对应 */
final class NewsViewHolder {
	int position;

	TextView titleView;
	TextView timeView;
	View lineView;

	NewsViewHolder() {

	}
}
