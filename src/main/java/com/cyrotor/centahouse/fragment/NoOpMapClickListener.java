/*
 * Map click listener that PoiMapFragment installs; onMapClick has an empty body, so taps on the
 * map itself do nothing.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

final class NoOpMapClickListener implements AMap.OnMapClickListener {
    final PoiMapFragment fragment;

    NoOpMapClickListener(PoiMapFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public final void onMapClick(LatLng latlng) {
    }
}
