// Stand-in for the AMap search SDK's PoiResult (the SDK is not served): the query and its
// places (always none here).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;

    PoiResult(PoiSearch.Query query) {
        this.query = query;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public List<PoiItem> getPois() {
        return new ArrayList<>();
    }

    public List<String> getSearchSuggestionCitys() {
        return new ArrayList<>();
    }
}
