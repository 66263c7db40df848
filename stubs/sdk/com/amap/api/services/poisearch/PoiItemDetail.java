// Stand-in for the AMap search SDK's PoiItemDetail (the SDK is not served): a place with phone,
// type description, deep-info kind (null for types without one) and its offers (group buys: none
// in the stand-in's data; discounts: at most one).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemDetail extends PoiItem {
    private final String tel, typeDes, deepType;
    private final List<Discount> discounts = new ArrayList<>();

    PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet, String tel, String typeDes, String deepType, String discount) {
        super(poiId, point, title, snippet);
        this.tel = tel;
        this.typeDes = typeDes;
        this.deepType = deepType;
        if (discount != null) discounts.add(new Discount(discount));
    }

    public String getTel() {
        return tel;
    }

    public String getTypeDes() {
        return typeDes;
    }

    /**
     * This stub always returns a new empty list, whatever the place; the SDK's returns the
     * group-buy offers its servers give for the place.
     */
    public List<Groupbuy> getGroupbuys() {
        return new ArrayList<>();
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    /** The kind of deep (category-specific) info the place has, such as "DINING"; null when none. */
    public Object getDeepType() {
        return deepType;
    }
}
