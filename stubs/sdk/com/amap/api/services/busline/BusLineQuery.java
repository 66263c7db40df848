// Stand-in for the AMap search SDK's BusLineQuery (the SDK is not served): a bus/subway line
// query by name or by id within a city.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType { BY_LINE_NAME, BY_LINE_ID }

    final String query, city;
    private final SearchType category;
    int pageSize = 10, pageNumber;

    public BusLineQuery(String query, SearchType category, String city) {
        this.query = query;
        this.category = category;
        this.city = city;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public SearchType getCategory() {
        return category;
    }
}
