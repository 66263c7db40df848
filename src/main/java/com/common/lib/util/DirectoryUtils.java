/*
 * Makes sure a path exists: null gives false, an existing path gives true without checking that it
 * is a directory, and otherwise mkdirs decides.
 */
package com.common.lib.util;

import java.io.File;

public final class DirectoryUtils {
	private static final LogConfig logConfig = LogConfigProvider.getLogConfig();

	public static boolean createDirectory(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

}
