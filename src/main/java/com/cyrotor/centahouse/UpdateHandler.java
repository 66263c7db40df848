/*
 * Runs on the given looper and turns download messages into UI. Progress redraws the
 * notification's text and bar. Completion cancels the notification and installs apkFile. Failure
 * cancels it and shows a toast. Both completion and failure stop the service.
 */
package com.cyrotor.centahouse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.util.DialogUtils;

/**
 * 更新下载的进度通知：3 进度（百分比），4 下载完成，5 下载失败
 */
final class UpdateHandler extends Handler {
	static final int PROGRESS = 3;
	static final int FINISHED = 4;
	static final int FAILED = 5;

	final UpdateService service;
	private final Context context;

	UpdateHandler(UpdateService service, Looper looper, Context context) {
		super(looper);
		this.service = service;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PROGRESS:
			// msg.obj must be the Integer percent sent by DownloadThread; the bar's maximum is
			// 100, so 37 fills it 37 percent.
			service.progress = (Integer) msg.obj;
			service.remoteViews.setTextViewText(R.id.update_text, "正在下载：" + service.progress + "%");
			service.remoteViews.setProgressBar(R.id.update_progress, 100, service.progress, false);
			// The notification is reposted under the same id, so it updates in place rather than
			// stacking.
			service.notification.contentView = service.remoteViews;
			service.notificationManager.notify(service.notificationId, service.notification);
			break;
		case FINISHED:
			service.notificationManager.cancel(service.notificationId);
			// apkFile was set by the download thread before it sent FINISHED.
			UpdateService.installApk(service.apkFile, context);
			service.stopSelf();
			break;
		case FAILED:
			service.notificationManager.cancel(service.notificationId);
			DialogUtils.showToast(context, "下载更新失败，请稍后重试");
			service.stopSelf();
			break;
		}
	}
}
