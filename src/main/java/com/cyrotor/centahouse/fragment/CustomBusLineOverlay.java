/*
 * Draws a searched bus line over the map as a green polyline 6dp wide. The bus, start and end
 * markers are all replaced by the fragment's transparent 1x1 icon, so only the route stays
 * visible. MapHouseFragment.renderResult builds one after each map clear and draws it with
 * addToMap.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;

public final class CustomBusLineOverlay extends BusLineOverlay {
    /**
     * getDimensionPixels turns the dp_6 dimension into pixels once, when the overlay is
     * constructed.
     */
    private int lineWidth = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
    final MapHouseFragment fragment;

    public CustomBusLineOverlay(MapHouseFragment fragment, Context context, AMap map, BusLineItem lineItem) {
	super(context, map, lineItem);
	this.fragment = fragment;
    }

    @Override
    protected final BitmapDescriptor getBusBitmapDescriptor() {
	return MapHouseFragment.blankIcon;
    }

    @Override
    protected final int getBusColor() {
	return AppColors.colorGreen;
    }

    @Override
    protected final float getBuslineWidth() {
	return lineWidth;
    }

    @Override
    protected final BitmapDescriptor getEndBitmapDescriptor() {
	return MapHouseFragment.blankIcon;
    }

    @Override
    protected final BitmapDescriptor getStartBitmapDescriptor() {
	return MapHouseFragment.blankIcon;
    }
}
