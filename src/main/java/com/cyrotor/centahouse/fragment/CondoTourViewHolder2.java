/*
 * Holds one tour card's views for bindView. Position is the adapter index the card last showed,
 * which the click listener reads.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CondoTourViewHolder2 {
	View lineView;
	TextView titleView;
	TextView timeView;
	TextView countView;
	TextView introduceView;
	TextView couponView;
	LinearLayout estatesLayout;
	View callButton;
	View detailButton;
	int position;
}
