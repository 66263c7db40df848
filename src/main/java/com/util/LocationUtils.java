/*
 * Reads the last known device position, preferring GPS and falling back to the network provider.
 * The result is an array whose first slot flags whether a fix was found.
 */
package com.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {
	
	/**
	 * 获取当前位置坐标值
	 */
	public static double[] getLocationCoordinates(Context c) {
		final Location l = getLastKnownLocation(c);
		if (l == null) {
			// The layout is {found, longitude, latitude}: 1.0 with coordinates when a fix exists,
			// all zeros otherwise.
			return new double[] {0.0, 0.0, 0.0};
		} else {
			return new double[] {1.0, l.getLongitude(), l.getLatitude()};
		}
	}
	
	private static Location getLastKnownLocation(Context c) {
		final LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = null;
		try {
			l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// A SecurityException from a missing location permission also lands here and is
			// treated as no fix.
			l = null;
		}
		return l;
	}
}
