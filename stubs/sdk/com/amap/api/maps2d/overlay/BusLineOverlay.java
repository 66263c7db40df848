// Stand-in for AMap's maps2d BusLineOverlay helper (not in the served map2d jar): the stand-in
// BusLineItem carries no route points, so addToMap() draws nothing; the style hooks are kept for
// subclasses.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.services.busline.BusLineItem;

public class BusLineOverlay {
    private final AMap map;
    private final BusLineItem busLine;

    public BusLineOverlay(Context context, AMap map, BusLineItem busLine) {
        this.map = map;
        this.busLine = busLine;
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    protected BitmapDescriptor getBusBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    protected int getBusColor() {
        return Color.BLUE;
    }

    protected float getBuslineWidth() {
        return 18f;
    }
}
