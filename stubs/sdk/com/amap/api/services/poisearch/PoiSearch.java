// Stand-in for the AMap search SDK's PoiSearch (the SDK is not served): searches the stand-in's
// own data set (core.StandInData) instead of AMap's servers: places of the query's category (and
// keyword) in its city, within the bound's radius around its centre, nearest first when asked,
// paged (first page 1); a detail search gives the place with phone, type and offers. Answers are
// posted to the main looper with code 0, as the SDK delivers them.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String keyword, category, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean sortByDistance;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean sortByDistance) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.sortByDistance = sortByDistance;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<String[]> found = new ArrayList<>();
        for (String[] place : StandInData.PLACES)
            if (place[0].equals(query.category) && StandInData.inCity(place[1], query.city) && (query.keyword == null || place[2].contains(query.keyword))
                    && (bound == null || distance(place) <= bound.radiusInMeters)) found.add(place);
        if (bound != null && bound.sortByDistance) Collections.sort(found, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Float.compare(distance(a), distance(b));
            }
        });
        final List<PoiItem> page = new ArrayList<>();
        for (int i = Math.max(query.pageNum - 1, 0) * query.pageSize; i < found.size() && page.size() < query.pageSize; i++)
            page.add(item(found.get(i)));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(query, page), 0);
            }
        });
    }

    /** Answers code 0 with the place of this id, or with none (null) for an unknown id. */
    public void searchPOIDetailAsyn(String poiId) {
        String[] row = null;
        for (String[] place : StandInData.PLACES) if (id(place).equals(poiId)) row = place;
        final PoiItemDetail detail = row == null ? null : item(row);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPoiItemDetailSearched(detail, 0);
            }
        });
    }

    private void deliver(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) answer.run();
            }
        });
    }

    private float distance(String[] place) {
        return StandInData.distance(bound.center.getLatitude(), bound.center.getLongitude(), place, 5);
    }

    private static String id(String[] place) {
        // In this stub a place's id is built from the hash of its name, so the same name always
        // gives the same id; the SDK's ids are assigned by AMap's servers.
        return "B0" + Integer.toHexString(place[2].hashCode()).toUpperCase();
    }

    private static PoiItemDetail item(String[] place) {
        return new PoiItemDetail(id(place), StandInData.point(place[5] + "," + place[6]), place[2], place[3], place[4],
                StandInData.typeInfo(place[0], 1), StandInData.typeInfo(place[0], 2), place.length > 7 ? place[7] : null);
    }
}
