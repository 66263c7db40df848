// Stand-in for the AMap search SDK's Groupbuy (the SDK is not served): a group-buy offer text.
package com.amap.api.services.poisearch;

public class Groupbuy {
    private final String detail;

    public Groupbuy(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
