// Stand-in for the old AMap location SDK's LocationManagerProxy (the SDK is not served): no GPS,
// no network. requestLocationUpdates() delivers one fix, posted to the main looper, taken from
// Java system properties "amap.location" ("lat,lng"), "amap.location.city" and
// "amap.location.citycode"; defaults: 22.5431,114.0579 深圳市 0755.
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        if (listener == null) return;
        listeners.add(listener);
        final AMapLocation location = currentLocation(provider);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation currentLocation(String provider) {
        double lat = 22.5431, lng = 114.0579;
        String[] parts = System.getProperty("amap.location", "").split(",");
        if (parts.length == 2) {
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        AMapLocation location = new AMapLocation(provider == null ? "lbs" : provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.city = System.getProperty("amap.location.city", "深圳市");
        location.cityCode = System.getProperty("amap.location.citycode", "0755");
        return location;
    }
}
