// Stand-in for the AMap search SDK's Discount (the SDK is not served): a discount offer text.
package com.amap.api.services.poisearch;

public class Discount {
    private final String detail;

    public Discount(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
