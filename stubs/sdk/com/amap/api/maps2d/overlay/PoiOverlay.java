// Stand-in for AMap's maps2d PoiOverlay helper (not in the served map2d jar): holds a search's
// places and maps a marker back to the index of the place at its position (-1 for none). The app
// draws the places' markers itself, so no drawing members are given.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    private final List<PoiItem> pois;

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.pois = pois;
    }

    public int getPoiIndex(Marker marker) {
        for (int i = 0; i < pois.size(); i++)
            if (Math.abs(pois.get(i).getLatLonPoint().getLatitude() - marker.getPosition().latitude) < 1e-6
                    && Math.abs(pois.get(i).getLatLonPoint().getLongitude() - marker.getPosition().longitude) < 1e-6) return i;
        return -1;
    }
}
