// Stand-in for AMap's maps2d PoiOverlay helper (not in the served map2d jar): the app makes one
// for each search's places and draws their markers itself, so no other members are given.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    public PoiOverlay(AMap map, List<PoiItem> pois) {
    }
}
