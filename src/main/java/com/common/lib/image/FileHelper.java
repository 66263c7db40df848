/*
 * Maps an image URL to a cache file through subclass hooks; the constructor creates the hook's
 * directory and logs the result.
 */
package com.common.lib.image;

import android.util.Log;

import com.common.lib.util.DirectoryUtils;

import java.io.File;

public abstract class FileHelper {

	private String dirPath;

	public FileHelper() {
		// getDirPath runs before subclass field initialisers, so overrides must not read their own
		// instance fields.
		dirPath = getDirPath();
		boolean ret = DirectoryUtils.createDirectory(dirPath);
		Log.e("", "FileHelper.createDirectory:" + dirPath + ", ret = " + ret);
	}

	public abstract String getDirPath();

	public abstract String buildPath(String url);

	public final File getFile(String url) {
		return new File(buildPath(url));
	}
}
