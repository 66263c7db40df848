// Stand-in for the AMap search SDK's BusLineItem (the SDK is not served): one bus/subway line.
package com.amap.api.services.busline;

public class BusLineItem {
    private final String busLineId;

    public BusLineItem(String busLineId) {
        this.busLineId = busLineId;
    }

    public String getBusLineId() {
        return busLineId;
    }
}
