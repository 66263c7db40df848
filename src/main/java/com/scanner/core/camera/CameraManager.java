/*
 * Holds one shared camera state for the scanner: the open camera, whether it is previewing, its
 * configuration and two reusable callbacks. init must run before get, which returns null until
 * then; later init calls keep the first context. CaptureHandler arms a callback with a handler
 * before each frame or focus request, and each callback delivers to that handler once and then
 * disarms itself.
 */
package com.scanner.core.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * 相机管理(单例)：持有打开的相机、配置和预览/对焦回调；打开、配置和释放由扫描界面完成。
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	public Camera camera;
	public boolean initialized;
	public boolean previewing;
	/**
	 * 每次只取一帧预览(setOneShotPreviewCallback)，解码完再取下一帧。
	 */
	public final boolean oneShotPreview = true;
	public final CameraConfigurationManager configManager;
	public final PreviewCallback previewCallback = new PreviewCallback();
	public final AutoFocusCallback focusCallback = new AutoFocusCallback();

	private CameraManager(Context context) {
		configManager = new CameraConfigurationManager(context);
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 把下一帧预览数据发给设定的 Handler：what 为设定值，arg1/arg2 为相机分辨率宽高，obj 为数据。
	 */
	public final class PreviewCallback implements Camera.PreviewCallback {
		private Handler handler;
		private int what;

		public void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Point resolution = configManager.cameraResolution;
			if (handler != null) {
				// arg1 and arg2 come from the configured camera resolution, not from the frame,
				// and the decoder indexes the byte array by them.
				handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
				// Clearing the handler limits delivery to one frame per setHandler call; frames
				// arriving before the next request are dropped.
				handler = null;
			}
		}
	}

	/**
	 * 对焦完成后隔 1.5 秒通知设定的 Handler，以便再次对焦。
	 */
	public static final class AutoFocusCallback implements Camera.AutoFocusCallback {
		private Handler handler;
		private int what;

		public void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (handler != null) {
				// The result is boxed into obj; the 1.5 s delay paces the focus loop, since each
				// delivered message leads to a new autoFocus request.
				handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
				// One notification per arming, so a repeated callback cannot start a second focus
				// loop.
				handler = null;
			}
		}
	}
}
