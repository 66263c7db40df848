// Stand-in for the AMap search SDK's PoiItemDetail (the SDK is not served): a place with phone,
// type and (here always empty) group-buy and discount lists.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemDetail extends PoiItem {
    private final String tel, typeDes;

    public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet, String tel, String typeDes) {
        super(poiId, point, title, snippet);
        this.tel = tel;
        this.typeDes = typeDes;
    }

    public String getTel() {
        return tel;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public List<Groupbuy> getGroupbuys() {
        return new ArrayList<>();
    }

    public List<Discount> getDiscounts() {
        return new ArrayList<>();
    }

    /** Deep (category-specific) info; none here. */
    public Object getDeepType() {
        return null;
    }
}
