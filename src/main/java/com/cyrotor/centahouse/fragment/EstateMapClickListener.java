/*
 * Opens the map screen in "Location" mode for the estate record given at construction, passing its
 * Y point, then its X point, then its name.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class EstateMapClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;
	private final JsonNode estateInfo;

	EstateMapClickListener(EstateDetailFragment fragment, JsonNode estateInfo) {
		this.fragment = fragment;
		this.estateInfo = estateInfo;
	}

	@Override
	public final void onClick(View v) {
		JsonNode data = MapAct.buildLocationRecord(
			estateInfo.getValue("YPoint"), estateInfo.getValue("XPoint"),
			estateInfo.getValue("EstateName"));
		MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", data);
	}
}
