/*
 * Logs a debug line under the "CameraHooks" tag when the camera is opened or released.
 */
package com.scanner.core.camera;

import android.util.Log;

/**
 * 相机打开、释放时的回调点，记录日志。
 */
public final class CameraHooks {

	public static void onOpen() {
		Log.d("CameraHooks", "camera opened");
	}

	public static void onRelease() {
		Log.d("CameraHooks", "camera released");
	}
}
