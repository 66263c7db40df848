/*
 * Opens the map screen in "Location" mode from the estate record captured at construction, passing
 * Y point, X point and estate name in that order.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class MapLocationClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;
	private final JsonNode estateInfo;

	MapLocationClickListener(EstateDetailFragment fragment, JsonNode estateInfo) {
		this.fragment = fragment;
		this.estateInfo = estateInfo;
	}

	@Override
	public final void onClick(View v) {
		JsonNode data = MapAct.buildLocationRecord(estateInfo.getValue("YPoint"), estateInfo.getValue("XPoint"), estateInfo.getValue("EstateName"));
		MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", data);
	}
}
