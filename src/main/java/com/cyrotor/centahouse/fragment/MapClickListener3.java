/*
 * Map click listener that the detail fragment registers on its map; taps on the map take no
 * action.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

final class MapClickListener3 implements AMap.OnMapClickListener {
	CondoTourDetailFragment fragment;
	
	MapClickListener3(CondoTourDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng point) {
	}
}
