/*
 * Picks the root for app files: the external storage directory when its state is "mounted",
 * otherwise the data directory plus "/data/". Both results end in "/", so callers append relative
 * paths directly.
 */
package com.common.lib.util;

import android.os.Environment;

public final class StorageUtils {
	private static final LogConfig logConfig;
	static {
		logConfig = LogConfigProvider.getLogConfig();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	public static String getStorageRootPath() {
		String name = isExternalStorageMounted() ? new StringBuilder().append(
				Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/").toString()
				: new StringBuilder().append(
						Environment.getDataDirectory().getAbsolutePath())
						.append("/data/").toString();
		return name;
	}
}
