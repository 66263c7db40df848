// Stand-in for the AMap search SDK's BusLineSearch (the SDK is not served): searches the
// stand-in's own lines (core.StandInData) instead of AMap's servers: by name (lines of the
// query's city whose name holds it) or by line id, paged (first page 0); the answer is posted to
// the main looper with code 0, as the SDK delivers it.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        List<String[]> found = new ArrayList<>();
        for (String[] line : StandInData.LINES)
            if (query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID ? line[0].equals(query.query)
                    : StandInData.inCity(line[1], query.city) && line[2].contains(query.query)) found.add(line);
        final List<BusLineItem> page = new ArrayList<>();
        for (int i = query.pageNumber * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) page.add(item(found.get(i)));
        final int pages = (found.size() + query.pageSize - 1) / query.pageSize;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBusLineSearched(new BusLineResult(query, pages, page), 0);
            }
        });
    }

    private static BusLineItem item(String[] line) {
        List<BusStationItem> stations = new ArrayList<>();
        for (String station : line[3].split(";"))
            stations.add(new BusStationItem(station.substring(0, station.indexOf(':')), StandInData.point(station.substring(station.indexOf(':') + 1))));
        List<LatLonPoint> path = new ArrayList<>();
        for (String point : line[4].split(";")) path.add(StandInData.point(point));
        return new BusLineItem(line[0], stations, path);
    }
}
