/*
 * Opens the estate info screen in "CondoTour" mode for a result, with request code 6, passing the
 * house group id read from the estate record given at construction.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class CondoTourClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;
	private final JsonNode estateInfo;

	CondoTourClickListener(EstateDetailFragment fragment, JsonNode estateInfo) {
		this.fragment = fragment;
		this.estateInfo = estateInfo;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("HouseGroup_ID", estateInfo.getValue("HouseGroup_ID"));
		EstateInfoAct.startForResult(fragment.getMyBaseAct(), "CondoTour", 6, intent);
	}
}
