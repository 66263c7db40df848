// Stand-in for the AMap search SDK's BusLineItem (the SDK is not served): one bus/subway line
// with its stations and the points of its path.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusLineItem {
    private final String busLineId;
    private final List<BusStationItem> stations;
    private final List<LatLonPoint> path;

    BusLineItem(String busLineId, List<BusStationItem> stations, List<LatLonPoint> path) {
        this.busLineId = busLineId;
        this.stations = stations;
        this.path = path;
    }

    public String getBusLineId() {
        return busLineId;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }

    public List<LatLonPoint> getDirectionsCoordinates() {
        return path;
    }
}
