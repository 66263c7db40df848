/*
 * Opens a web navigation page that routes from the device's latest location fix to the house when
 * the title bar's right-hand button is tapped, or shows a "please wait" toast while no fix has
 * arrived yet.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.view.View;

import com.util.ActivityStarter;
import com.util.DialogUtils;

final class NavigateClickListener implements android.view.View.OnClickListener {

    final PoiMapFragment fragment;

    NavigateClickListener(PoiMapFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public final void onClick(View view) {
        // currentLocation stays null until PoiMapFragment receives its first non-null fix in
        // onLocationChanged.
        if (fragment.currentLocation == null) {
            DialogUtils.showToast(fragment.context, "正在定位中，请稍等...");
        } else {
            Context context = fragment.context;
            fragment.houseInfo.getValueOrEmpty("Describe");
            String fromLat = (new StringBuilder()).append(fragment.currentLocation.getLatitude()).toString();
            String fromLng = (new StringBuilder()).append(fragment.currentLocation.getLongitude()).toString();
            // "Y" is read as latitude and "X" as longitude, the same pairing the fragment uses for
            // its center LatLng.
            String toLat = fragment.houseInfo.getValue("Y");
            String toLng = fragment.houseInfo.getValue("X");
            // AMap web navigation from the current location to the house
            String url = (new StringBuilder()).append("http://m.amap.com/?").append("from").append("=").append(fromLat).append(",").append(fromLng).append("(").append("from").append(")").append("&").append("to").append("=").append(toLat).append(",").append(toLng).append("(").append("to").append(")").toString();
            // A fix of 31.2, 121.4 and a house at 31.3, 121.5 give the query
            // "from=31.2,121.4(from)&to=31.3,121.5(to)", with latitude first on both ends.
            ActivityStarter.openUrl(context, url, ActivityStarter.parseUrl(url));
        }
    }
}
