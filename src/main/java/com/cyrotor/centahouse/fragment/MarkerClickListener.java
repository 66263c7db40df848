/*
 * Opens the map screen in "Location" mode for the fragment's estate when any marker is tapped,
 * whichever marker it is.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class MarkerClickListener implements AMap.OnMarkerClickListener {
	final EstateDetailFragment fragment;

	MarkerClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		JsonNode data = MapAct.buildLocationRecord(
			fragment.estateInfo.getValue("YPoint"), fragment.estateInfo.getValue("XPoint"),
			fragment.estateInfo.getValue("EstateName"));
		MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", data);
		// Returning true marks the tap as handled, so the map skips its default marker behaviour.
		return true;
	}
}
