/*
 * Names each cache file by the decimal hashCode of its URL inside the app files directory, so URLs
 * with equal hashes share one file.
 */
package com.common.lib.image;

import com.common.lib.util.AppPathUtils;

public final class HashFileHelper extends FileHelper {
	@Override
	public final String getDirPath() {
		return AppPathUtils.getAppFilesDir();
	}

	@Override
	public final String buildPath(String url) {
		int hash = url.hashCode();
		return AppPathUtils.getAppFilesDir() + String.valueOf(hash);
	}
}
