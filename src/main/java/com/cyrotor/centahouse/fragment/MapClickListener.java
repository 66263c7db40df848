/*
 * Opens the map screen in "Location" mode for the fragment's estate on any tap of the embedded
 * map, ignoring the tapped point and reading the fragment's current record at click time.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class MapClickListener implements AMap.OnMapClickListener {
	final EstateDetailFragment fragment;

	MapClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMapClick(LatLng point) {
		JsonNode data = MapAct.buildLocationRecord(
			fragment.estateInfo.getValue("YPoint"), fragment.estateInfo.getValue("XPoint"),
			fragment.estateInfo.getValue("EstateName"));
		MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", data);
	}
}
