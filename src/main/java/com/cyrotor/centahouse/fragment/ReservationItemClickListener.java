/*
 * Opens the estate detail screen for the tapped booking. It reads the row's holder from the view
 * tag and gets the item from the adapter by position.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class ReservationItemClickListener implements View.OnClickListener {
	final MyReservationFragment fragment;

	ReservationItemClickListener(MyReservationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ReservationViewHolder h = (ReservationViewHolder)v.getTag();
		JsonNode item = (JsonNode) fragment.adapter.getItemAt(h.position);
		// Taps on the row outside the content area do nothing.
		if(h.contentLayout == v) {
			// 点预约(详情)
			EstateInfoAct.start(fragment.getMyBaseAct(), "info", item.getValue("EstateID"));
		}
	}
}
