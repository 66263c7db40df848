/*
 * Holds the views and current position of a booking row. The position is updated on every bind so
 * clicks resolve to the right item.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 和@MyReservationFragment的@bindView对应 */
final class ReservationViewHolder {
	final MyReservationFragment fragment;
	int position;

	View contentLayout;
	View lineView;

	ImageView headerView;

	TextView titleView;
	TextView descView;

	TextView personView;
	TextView estateView;

	ReservationViewHolder(MyReservationFragment fragment) {
		this.fragment = fragment;
	}
}
