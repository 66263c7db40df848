// Stand-in for the AMap search SDK's BusLineResult (the SDK is not served): the query and the
// lines found (always none here).
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult {
    private final BusLineQuery query;

    BusLineResult(BusLineQuery query) {
        this.query = query;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public int getPageCount() {
        return 0;
    }

    public List<BusLineItem> getBusLines() {
        return new ArrayList<>();
    }
}
