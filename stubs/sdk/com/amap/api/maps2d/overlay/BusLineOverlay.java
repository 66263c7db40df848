// Stand-in for AMap's maps2d BusLineOverlay helper (not in the served map2d jar): draws a line on
// the real map, its path as a polyline (getBusColor, getBuslineWidth) and a marker per station
// titled with its name (first and last stations with the start and end icons, the others with
// the bus icon); removeFromMap() takes them off again.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay {
    private final AMap map;
    private final BusLineItem busLine;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private Polyline polyline;

    public BusLineOverlay(Context context, AMap map, BusLineItem busLine) {
        this.map = map;
        this.busLine = busLine;
    }

    public void addToMap() {
        PolylineOptions line = new PolylineOptions().color(getBusColor()).width(getBuslineWidth());
        for (LatLonPoint p : busLine.getDirectionsCoordinates()) line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        polyline = map.addPolyline(line);
        List<BusStationItem> stations = busLine.getBusStations();
        for (int i = 0; i < stations.size(); i++) {
            LatLonPoint p = stations.get(i).getLatLonPoint();
            BitmapDescriptor icon = i == 0 ? getStartBitmapDescriptor() : i == stations.size() - 1 ? getEndBitmapDescriptor() : getBusBitmapDescriptor();
            stationMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
                    .title(stations.get(i).getBusStationName()).icon(icon).anchor(0.5f, 0.5f)));
        }
    }

    public void removeFromMap() {
        if (polyline != null) polyline.remove();
        for (Marker marker : stationMarkers) marker.remove();
        stationMarkers.clear();
        polyline = null;
    }

    protected BitmapDescriptor getBusBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    protected int getBusColor() {
        return Color.BLUE;
    }

    protected float getBuslineWidth() {
        return 18f;
    }
}
