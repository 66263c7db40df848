/*
 * Hides the fragment's info container when the map is tapped anywhere;
 * MapHouseFragment.onInfoWindowClick is what shows it again.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.model.LatLng;

final class MapClickListener2 implements OnMapClickListener {
    final MapHouseFragment mapFragment;

    MapClickListener2(MapHouseFragment fragment) {
	this.mapFragment = fragment;
    }

    @Override
    public final void onMapClick(LatLng location) {
	if (mapFragment.infoContainer.isShown()) {
	    mapFragment.infoContainer.setVisibility(View.GONE);
	}
    }
}
