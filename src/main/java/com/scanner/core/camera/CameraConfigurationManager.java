/*
 * Picks a camera preview size that suits the screen and sets focus and flash modes, working only
 * on the Camera.Parameters object passed in, so the changes take effect once the caller hands that
 * object back to the camera. The instance carries the context plus resolution and preview-format
 * fields that other code fills in; the preview callback in CameraManager reads cameraResolution as
 * each frame's width and height.
 */
package com.scanner.core.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * 相机配置：屏幕与相机分辨率、预览格式，以及选择预览尺寸和设置对焦、闪光灯。
 */
public final class CameraConfigurationManager {

	public final Context context;
	public Point screenResolution;
	public Point cameraResolution;
	public int previewFormat;
	public String previewFormatString;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/**
	 * 在相机支持的预览尺寸中选与屏幕(横屏方向)宽高比最接近、面积差最小的一个。
	 */
	public static Point findCameraResolution(Camera.Parameters parameters, Point screen) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		// The fallback is the current preview size, or the screen size when there is none; it is
		// returned unchanged when the size list is null or empty.
		Point best = current != null ? new Point(current.width, current.height) : new Point(screen.x, screen.y);
		if (sizes == null)
			return best;
		float screenRatio = (float) screen.x / screen.y;
		float bestScore = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Aspect mismatch weighs ten times the relative area gap: for a 1920×1080 screen,
			// 1280×720 scores 0 + 0.556 and 1440×1080 scores 4.44 + 0.25, so 1280×720 wins; on a
			// tie the earlier size stays because only a strictly lower score replaces it.
			float score = Math.abs((float) size.width / size.height - screenRatio) * 10
					+ Math.abs(size.width * size.height - screen.x * screen.y) / (float) (screen.x * screen.y);
			if (score < bestScore) {
				bestScore = score;
				best = new Point(size.width, size.height);
			}
		}
		return best;
	}

	/**
	 * 支持时使用自动对焦。
	 */
	public static void applyBaseSettings(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	/**
	 * 支持时关闭闪光灯。
	 */
	public static void applyExtraSettings(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF))
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}
}
