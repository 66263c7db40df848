/*
 * Lazily creates one shared LogConfig and resets its tag to "CommonLog" on every call before
 * returning it.
 */
package com.common.lib.util;

public final class LogConfigProvider {

    public static LogConfig getLogConfig(){
        if (instance == null) {
            instance = new LogConfig();
        }        
        instance.tag = "CommonLog";
        return instance;
    }

	private static LogConfig instance;
}
