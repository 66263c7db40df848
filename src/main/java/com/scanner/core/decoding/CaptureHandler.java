/*
 * Runs the QR scan as a message loop between the UI thread and one background decode thread.
 * Creating the handler starts the preview if needed, then asks for one preview frame and one
 * auto-focus. Each frame goes to DecodeHandler, which rotates it, crops it to the activity's scan
 * rectangle and replies with decode_succeeded or decode_failed; a failure requests the next frame
 * and a finished focus requests another focus. The state field ends the loop: once it leaves
 * PREVIEW every message is ignored, so a result is delivered only once.
 */
package com.scanner.core.decoding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.cyrotor.centahouse.QRCodeAct;
import com.cyrotor.centahouse.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scanner.core.camera.CameraManager;

/**
 * 扫描界面的消息处理：创建时开始预览与解码；每帧在解码线程中按扫描框裁剪后识别二维码，
 * 失败则取下一帧，成功则提示音、振动，并以 RESULT_OK 和 "result" 返回结果后关闭界面。
 */
public final class CaptureHandler extends Handler {

	private static Looper decodeLooper;

	private final QRCodeAct activity;
	private final Handler decodeHandler;
	public CaptureState state;

	public CaptureHandler(QRCodeAct activity) {
		this.activity = activity;
		decodeHandler = new DecodeHandler(getDecodeLooper(), this, activity);
		CameraManager cameraManager = CameraManager.get();
		// previewing must be true before the two requests below, because both do nothing while the
		// camera is not previewing.
		if (cameraManager.camera != null && !cameraManager.previewing) {
			cameraManager.camera.startPreview();
			cameraManager.previewing = true;
		}
		// The state is set before the first request so that the replies it triggers are not
		// dropped by handleMessage.
		state = CaptureState.PREVIEW;
		requestFrame();
		requestAutoFocus();
	}

	/**
	 * 所有扫描界面共用一个解码线程。
	 */
	private static synchronized Looper getDecodeLooper() {
		if (decodeLooper == null) {
			HandlerThread thread = new HandlerThread("decode");
			thread.start();
			decodeLooper = thread.getLooper();
		}
		return decodeLooper;
	}

	private void requestFrame() {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager.camera != null && cameraManager.previewing) {
			// Frames go straight to the decode thread; this handler only sees the decode thread's
			// reply.
			cameraManager.previewCallback.setHandler(decodeHandler, R.id.decode);
			cameraManager.camera.setOneShotPreviewCallback(cameraManager.previewCallback);
		}
	}

	private void requestAutoFocus() {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager.camera != null && cameraManager.previewing) {
			cameraManager.focusCallback.setHandler(this, R.id.auto_focus);
			try {
				cameraManager.camera.autoFocus(cameraManager.focusCallback);
			} catch (RuntimeException e) {
				// 不支持对焦的相机照常解码
			}
		}
	}

	@Override
	public void handleMessage(Message message) {
		// Late focus or decode replies that arrive after a success are dropped here, so no new
		// frame or focus is requested.
		if (state != CaptureState.PREVIEW)
			return;
		switch (message.what) {
		case R.id.auto_focus:
			requestAutoFocus();
			break;
		case R.id.decode_failed:
			requestFrame();
			break;
		case R.id.decode_succeeded:
			// Switching state first makes any message still queued behind this one a no-op.
			state = CaptureState.SUCCESS;
			// Stops the five-minute timer so it does not try to finish the activity again.
			activity.inactivityTimer.cancel();
			if (activity.playBeep && activity.beepPlayer != null)
				activity.beepPlayer.start();
			if (activity.vibrate)
				((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
			// The caller reads the decoded text from the "result" extra.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", (String) message.obj));
			activity.finish();
			break;
		}
	}

	/**
	 * 解码线程：预览帧是横向的，先转成竖屏再取扫描框(scanX/scanY/scanWidth/scanHeight)内的区域。
	 */
	private static final class DecodeHandler extends Handler {
		private final Handler captureHandler;
		private final QRCodeAct activity;
		private final QRCodeReader reader = new QRCodeReader();

		DecodeHandler(Looper looper, Handler captureHandler, QRCodeAct activity) {
			super(looper);
			this.captureHandler = captureHandler;
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what != R.id.decode)
				return;
			byte[] data = (byte[]) message.obj;
			int width = message.arg1, height = message.arg2;
			// Only the luminance plane is rotated, 90° clockwise: pixel (x, y) of a width×height
			// frame lands at row x, column height−1−y. For width 4 and height 2, pixel (0,0) goes
			// to index 1, top-right of the 2-wide, 4-tall image. The chroma bytes of the copy stay
			// zero.
			byte[] rotated = new byte[data.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					rotated[x * height + height - y - 1] = data[x + y * width];
			}
			String text = null;
			try {
				// The rotated image is height wide and width tall, and the scan rectangle is taken
				// in those coordinates; a rectangle that does not fit makes the constructor throw,
				// and that is handled like a frame without a code.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
						activity.scanX, activity.scanY, activity.scanWidth, activity.scanHeight, false);
				text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (Exception e) {
				// 本帧没有可识别的二维码
			} finally {
				// Reset runs on every path because the reader is kept and reused for each frame.
				reader.reset();
			}
			// The reply is posted to the UI thread's handler, which either stops or asks for the
			// next frame.
			if (text != null)
				Message.obtain(captureHandler, R.id.decode_succeeded, text).sendToTarget();
			else
				Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
