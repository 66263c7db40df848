/*
 * Handles clicks on a tour list card and its buttons. The clicked view's tag holds the card's
 * holder, and its position picks the group record from the fragment's adapter. The call button
 * asks to dial the help number, and the detail button opens the estate screen for the group. Any
 * other view opens the group info screen.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;
import com.ui.widget.JsonNode;

final class CondoTourClickListener3 implements View.OnClickListener {
	CondoTourFragment3 fragment;
	
	CondoTourClickListener3(CondoTourFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Works because createView tags the card and both buttons with the same holder, and
		// bindView keeps its position current.
		CondoTourViewHolder2 viewHolder = (CondoTourViewHolder2) v.getTag();
		JsonNode item = (JsonNode) fragment.adapter.getItemAt(viewHolder.position);
		if (viewHolder.callButton == v) {
			fragment.call("是否拨打电话？", item.getValue("Help_Tel"));
		} else if (viewHolder.detailButton == v) {
			Intent data = new Intent();
			data.putExtra("HouseGroup_ID", item.getValue("HouseGroup_ID"));
			EstateInfoAct.startForResult(fragment.getMyBaseAct(), "CondoTour", 
					6, data);
		} else {
			OtherAct.startWithRecord(fragment.getMyBaseAct(), "CondoTourInfo", item);
		}
	}
}
