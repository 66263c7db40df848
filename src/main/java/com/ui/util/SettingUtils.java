/*
 * Reads the "CityCode" system preference and checks it with DataUtils.isEmptyString.
 */
package com.ui.util;

import android.content.Context;

import com.cyrotor.data.Preferences;
import com.util.DataUtils;

/**
 * 设置相关判断
 */
public final class SettingUtils {

	/** True while no city has been stored yet. */
	public static boolean needSelectCity(Context context) {
		return DataUtils.isEmptyString(Preferences.System.getString(context, "CityCode"));
	}
}
