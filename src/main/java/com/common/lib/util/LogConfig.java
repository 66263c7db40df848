/*
 * Logging settings: level and enabled are shared statics, while tag belongs to each instance.
 */
package com.common.lib.util;

public final class LogConfig {

	public static int level = 2;
	public static boolean enabled = true;

	String tag = "CommonLog";
}
