/*
 * Shows a camera preview with a square scan frame and an animated scan line, and works out which
 * part of the camera frame that box covers. The camera is opened only once a surface exists:
 * onResume either calls initCamera directly or registers as the surface callback so that
 * surfaceCreated does it. initCamera stores the frame rectangle in camera pixels and then creates
 * the CaptureHandler. onPause drops the handler and releases the camera, so each resume starts
 * from a closed camera. getResult reads the "result" extra from the intent the caller gets back.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseActivity;
import com.util.ActivityStarter;
import com.util.DisplayUtils;
import com.scanner.core.camera.CameraConfigurationManager;
import com.scanner.core.camera.CameraHooks;
import com.scanner.core.camera.CameraManager;
import com.scanner.core.decoding.CaptureHandler;
import com.scanner.core.decoding.CaptureState;
import com.scanner.core.decoding.InactivityTimer;

import java.io.IOException;

/**
 * 二维码扫描界面
 */
public class QRCodeAct extends BaseActivity implements SurfaceHolder.Callback {
	private String contentType;

	/**
	 * Always starts for a result with request code 20; a tag of "Invite" switches the title.
	 */
	public static final void start(Activity parentAct, String tag) {
		Intent intent = new Intent();
		intent.putExtra("curContent", tag);
		intent.setClass(parentAct, QRCodeAct.class);
		ActivityStarter.startActivityForResult(parentAct, intent, 20);
	}

	/**
	 * 获取结果
	 */
	public static final String getResult(Intent data) {
		// Throws on a null intent, since it calls getStringExtra directly.
		return data.getStringExtra("result");
	}

	/**
	 * 边角锁定框左上角顶点X和Y坐标
	 */
	public int scanX = 0;
	/**
	 * These are camera preview pixels, not screen pixels, and stay 0 until initCamera completes a
	 * pass.
	 */
	public int scanY = 0;

	/**
	 * 边角锁定框宽和高度
	 */
	public int scanWidth = 0;
	public int scanHeight = 0;

	/**
	 * 捕捉内容容器
	 */
	private RelativeLayout captureContainer = null;

	/**
	 * 捕捉边角锁定框所在容器
	 */
	private RelativeLayout cropLayout = null;

	/**
	 * 扫描窗口参数是否已计算
	 */
	private boolean cropCalculated = false;

	/**
	 * Null while the camera is closed; created at the end of a successful initCamera and cleared
	 * in onPause.
	 */
	public CaptureHandler captureHandler;

	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera now and waiting for the surface.
	 */
	private boolean hasSurface;

	public InactivityTimer inactivityTimer;

	public MediaPlayer beepPlayer;

	/**
	 * Recomputed on each resume: true only while the ringer mode is normal.
	 */
	public boolean playBeep;

	public boolean resumed;

	public boolean vibrate = true;

	/**
	 * Created once per activity and attached to each new beep player.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new ReplayOnCompletionListener(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		contentType = this.getIntent().getStringExtra("curContent");
		setContentView(R.layout.qr_scan);

		// 状态栏
		initStatusBar();
		// With the status bar enabled, the placeholder view is sized to statusBarHeight and shown,
		// so the title bar sits below it.
		if (isStatusBarEnabled()) {
			View statusbar = findViewById(R.id._statusbar);
			if (statusbar != null) {
				statusbar.getLayoutParams().height = statusBarHeight;
				statusbar.setLayoutParams(statusbar.getLayoutParams());
				statusbar.setVisibility(View.VISIBLE);
			}
		}

		// 根据类型初始化标题
		String title = "Invite".equals(contentType) ? "顾问代码扫描" : "二维码扫描";

		// 标题栏
		((TextView) findViewById(R.id.titlebar_title)).setText(title);

		// 返回按钮
		View btnBack = findViewById(R.id.titlebar_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new com.cyrotor.centahouse.QRCodeClickListener(this));

		// 构造相机管理器(单例模式)
		CameraManager.init(getApplication());

		// Reset here, so a new instance always waits for surfaceCreated on its first resume.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// 捕捉内容容器
		captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		// 捕捉边角锁定框所在容器
		cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);

		// 边角锁定框与屏幕两边的间距
		int dp60 = DisplayUtils.getDimensionPixels(R.dimen.dp_60);
		// The frame is a square whose side is screen width minus 60dp on each side, e.g. 1080 px
		// wide with 60dp = 180 px gives 720 by 720.
		int width = DisplayUtils.displayMetrics.widthPixels - dp60 - dp60; // 减去两边的间距
		ViewGroup.LayoutParams layoutParams = cropLayout.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		cropLayout.setLayoutParams(layoutParams);

		// 扫描线
		ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		// X stays fixed while Y moves from the top of the parent to 90% of its height, 1.5 s per
		// pass, then reverses forever at constant speed.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(1500);
		animation.setRepeatCount(-1); // -1表示一直重复
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		scanLine.setAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		// The timer's executor is shut down as well, so it takes no more tasks once the activity
		// is gone.
		inactivityTimer.cancel();
		inactivityTimer.executor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			CaptureHandler captureActivityHandler = captureHandler;
			captureActivityHandler.state = CaptureState.DONE;
			CameraManager cameraManager = CameraManager.get();

			// The preview is stopped and the preview and focus callbacks are detached before the
			// handler is dropped. Its queued decode and focus messages are also removed, so
			// nothing is delivered to a discarded handler.
			if (cameraManager.camera != null && cameraManager.previewing) {
				if (!cameraManager.oneShotPreview) {
					cameraManager.camera.setPreviewCallback(null);
				}
				cameraManager.camera.stopPreview();
				cameraManager.previewCallback.setHandler(null, 0);
				cameraManager.focusCallback.setHandler(null, 0);
				cameraManager.previewing = false;
			}
			captureActivityHandler.removeMessages(R.id.decode_succeeded);
			captureActivityHandler.removeMessages(R.id.decode_failed);
			captureActivityHandler.removeMessages(R.id.decode);
			captureActivityHandler.removeMessages(R.id.auto_focus);
			captureHandler = null;
		}

		// 释放相机
		CameraManager cameraManager = CameraManager.get();
		// The camera is released whether or not a handler existed; nulling the field makes
		// initCamera open it again on the next resume.
		if (cameraManager.camera != null) {
			CameraHooks.onRelease();
			cameraManager.camera.release();
			cameraManager.camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The surface still exists, so surfaceCreated() won't be called;
			// init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		this.playBeep = true;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate mode disables the beep for this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		if (playBeep && this.beepPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.5f, 0.5f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped and no beep plays; since beepPlayer is
				// null again, the next resume retries.
				beepPlayer = null;
			}
		}
		this.resumed = true;
	}

	/**
	 * 打开相机并计算扫描区域
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// 打开并配置相机
			CameraManager cameraManager = CameraManager.get();
			// Opening and configuring happen only when no camera is held; a later call goes
			// straight to the frame calculation.
			if (cameraManager.camera == null) {
				cameraManager.camera = Camera.open();
				if (cameraManager.camera == null) {
					throw new IOException();
				}
				cameraManager.camera.setPreviewDisplay(surfaceHolder);
				// Screen and preview resolutions are measured once per CameraManager, because
				// initialized stays true after the first open.
				if (!cameraManager.initialized) {
					cameraManager.initialized = true;
					CameraConfigurationManager configManager = cameraManager.configManager;
					Camera.Parameters parameters = cameraManager.camera.getParameters();
					configManager.previewFormat = parameters.getPreviewFormat();
					configManager.previewFormatString = parameters.get("preview-format");
					Display display = ((WindowManager) configManager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					configManager.screenResolution = new Point(display.getWidth(), display.getHeight());
					// 按横屏方向(宽大于高)计算相机分辨率
					Point screenPoint = new Point();
					screenPoint.x = configManager.screenResolution.x;
					screenPoint.y = configManager.screenResolution.y;
					// Width and height are swapped on a portrait screen, e.g. 1080 by 1920 becomes
					// 1920 by 1080, so the preview size is chosen for landscape.
					if (configManager.screenResolution.x < configManager.screenResolution.y) {
						screenPoint.x = configManager.screenResolution.y;
						screenPoint.y = configManager.screenResolution.x;
					}
					configManager.cameraResolution = CameraConfigurationManager.findCameraResolution(parameters, screenPoint);
				}
				CameraConfigurationManager configManager = cameraManager.configManager;
				Camera camera = cameraManager.camera;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(configManager.cameraResolution.x, configManager.cameraResolution.y);
				CameraConfigurationManager.applyBaseSettings(parameters);
				CameraConfigurationManager.applyExtraSettings(parameters);
				// Rotates the preview 90 degrees to match the portrait display.
				camera.setDisplayOrientation(90);
				camera.setParameters(parameters);
				CameraHooks.onOpen();
			}

			// Because of that rotation, the preview's height runs along the screen's width and its
			// width along the screen's height.
			Point cameraResolution = CameraManager.get().configManager.cameraResolution;
			// 计算所得的捕捉边角锁定框的实际宽度(相机宽度)
			int cameraWidth = cameraResolution.y;
			// 计算所得的捕捉边角锁定框的实际高度(相机高度)
			int cameraHeight = cameraResolution.x;

			// 根据捕捉边角锁定框所在容器按比例换算
			int _scanX = cropLayout.getLeft() * cameraWidth / captureContainer.getWidth();
			// Each coordinate is scaled by camera size over container size. E.g. a 1920 by 1080
			// preview, a 720 px wide container and a frame at left 120 and 480 wide give scanX 180
			// and scanWidth 720. Multiplying before dividing keeps integer precision.
			int _scanY = cropLayout.getTop() * cameraHeight / captureContainer.getHeight();
			int _scanWidth = cameraWidth * cropLayout.getWidth() / captureContainer.getWidth();
			int _scanHeight = cameraHeight * cropLayout.getHeight() / captureContainer.getHeight();

			scanX = _scanX;
			scanY = _scanY;
			scanWidth = _scanWidth;
			scanHeight = _scanHeight;

			cropCalculated = true;
		} catch (IOException ioe) {
			// Any failure, including division by zero while the container has no size yet, leaves
			// the scan values untouched and creates no handler.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Only a successful pass reaches here; an existing handler is reused.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps a repeated surfaceCreated from running initCamera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a fresh surface before opening the camera.
		hasSurface = false;

	}

}
