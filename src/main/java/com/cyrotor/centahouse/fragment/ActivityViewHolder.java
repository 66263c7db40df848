/*
 * Holds one activity row's views and the adapter position the row is currently bound to, so a
 * click can find its item.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.TextView;

final class ActivityViewHolder {
	final EstateActivitiesFragment owner;

	ActivityViewHolder(EstateActivitiesFragment owner) {
		this.owner = owner;
	}

	TextView titleView;
	TextView timeView;
	View lineView;
	int position;
}
