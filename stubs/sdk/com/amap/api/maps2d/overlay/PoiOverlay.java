// Stand-in for AMap's maps2d PoiOverlay helper (not in the served map2d jar): maps a marker back
// to its place index; the stand-in holds no markers, so every marker gives -1.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.model.Marker;

public class PoiOverlay {
    public int getPoiIndex(Marker marker) {
        return -1;
    }
}
