/*
 * Builds app file locations under the StorageUtils root, choosing the external or internal layout
 * on each call from the current mount state; the header image and the temp dir sit inside that
 * files directory.
 */
package com.common.lib.util;

import java.io.File;

public final class AppPathUtils {
	public static String getAppFilesDir() {
		return StorageUtils.isExternalStorageMounted() ? (StorageUtils
				.getStorageRootPath() + "sampleco/sampleapp/files/") : (StorageUtils
				.getStorageRootPath() + "com.sampleco.sampleapp/files");
	}

	public static final File getHeaderFile() {
		return new File(getAppFilesDir(), "Header.png");
	}
	
    public static final File getTempDir()
    {
        return new File(getAppFilesDir(), "/temp");
    }
}
