// Stand-in for the old AMap location SDK's LocationManagerProxy (the SDK is not served): reports
// the position the device's android.location.LocationManager has, as AMapLocation fixes with the
// city (name and area code) the stand-in's own data set (services.core.StandInData) places it in,
// where AMap's servers would: on a request, the newest last known location of the enabled
// providers (none known: nothing is reported), then each update the providers give, all on the
// main looper.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationManager manager;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    /**
     * The provider argument is ignored: every enabled provider of the platform LocationManager is
     * asked, while the AMap class locates through the provider that is named.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (listener == null) return;
        listeners.add(listener);
        Location newest = null;
        for (String name : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(name);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            manager.requestLocationUpdates(name, minTime, minDistance, updates, Looper.getMainLooper());
        }
        final Location known = newest;
        if (known != null) handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(known);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) manager.removeUpdates(updates);
    }

    public void destory() {
        listeners.clear();
        manager.removeUpdates(updates);
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver(Location position) {
        AMapLocation location = new AMapLocation(position);
        String[] city = StandInData.cityAt(position.getLatitude(), position.getLongitude());
        if (city != null) {
            location.city = city[0];
            location.cityCode = city[1];
        }
        for (AMapLocationListener listener : new ArrayList<>(listeners)) listener.onLocationChanged(location);
    }
}
