// Stand-in for the AMap search SDK's BusLineResult (the SDK is not served): the query, the page
// of lines found and the number of pages.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final BusLineQuery query;
    private final int pageCount;
    private final List<BusLineItem> lines;

    BusLineResult(BusLineQuery query, int pageCount, List<BusLineItem> lines) {
        this.query = query;
        this.pageCount = pageCount;
        this.lines = lines;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<BusLineItem> getBusLines() {
        return lines;
    }
}
