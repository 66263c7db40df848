// Stand-in for the old AMap location SDK's AMapLocationListener (the SDK is not served): an
// android.location.LocationListener that also receives AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
