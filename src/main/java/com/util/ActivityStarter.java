/*
 * Opens screens with the right-slide transition and builds intents for dialing, picking, shooting
 * and cropping images, and viewing a URI. Several methods only forward to startActivity,
 * startActivityForResult or startCrop. The image helpers use the fixed request codes 60, 61 and
 * 62, which the calling activity's onActivityResult must match, and they skip the transition. Two
 * helpers read the running-task list to see whether this app or a given package is present.
 */
package com.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyrotor.centahouse.R;

import java.io.File;
import java.util.List;

/**
 * 启动界面、拨号、选图拍照裁剪、打开网址
 */
public final class ActivityStarter {

	public static void startActivity(Context context, Intent intent) {
		// A context that is not an Activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK there or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// The transition can be applied only through an Activity, so other contexts open the
		// screen without it.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.jump_right_in, R.anim.jump_right_out);
		}
	}

	public static void start(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void start(Context context, Class<?> activityClass) {
		startActivity(context, new Intent(context, activityClass));
	}

	public static void startActivityByClass(Activity activity, Class<?> activityClass) {
		start(activity, activityClass);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.jump_right_in, R.anim.jump_right_out);
	}

	public static void startForResult(Activity activity, Intent intent, int requestCode) {
		startActivityForResult(activity, intent, requestCode);
	}

	public static void dialPhone(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 从相册选图(请求码 60) */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 60);
	}

	/** 拍照(请求码 61) */
	public static void takePhoto(Activity activity, File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this file, and the result intent may carry
		// no data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		activity.startActivityForResult(intent, 61);
	}

	/** 裁剪图片(请求码 62) */
	public static void startCrop(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop app is asked for a square (1:1) crop scaled to width×height and, through
		// return-data, for the cropped bitmap in the "data" extra of the result.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 62);
	}

	public static void cropImage(Activity activity, Uri uri, int width, int height) {
		startCrop(activity, uri, width, height);
	}

	public static Uri parseUrl(String url) {
		return Uri.parse(url);
	}

	/** 用浏览器打开网址 */
	public static void openUrl(Context context, String url, Uri uri) {
		// Opens the given uri with ACTION_VIEW through startActivity, so it also gets NEW_TASK or
		// the transition.
		startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
	}

	public static boolean isAppRunning(Context context) {
		// Scans up to 100 running tasks for one whose base activity belongs to this package; a
		// task with no base activity is skipped.
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTopPackage(Context context, String packageName) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// True only when the first task in the list has a top activity from packageName; an empty
		// list gives false.
		return !tasks.isEmpty() && tasks.get(0).topActivity != null && packageName.equals(tasks.get(0).topActivity.getPackageName());
	}
}
