// Stand-in for the old AMap location SDK's AMapLocation (the SDK is not served): an
// android.location.Location that also carries a city name and city (area) code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city;
    String cityCode;

    AMapLocation(Location position) {
        super(position);
    }

    /** Name such as "深圳市"; null where the position is in no known city. */
    public String getCity() {
        return city;
    }

    /** Area code such as "0755". */
    public String getCityCode() {
        return cityCode;
    }
}
