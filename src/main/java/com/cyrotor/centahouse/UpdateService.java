/*
 * Downloads an app update in the background while showing progress in a status-bar notification.
 * It installs the resulting APK only if it matches the running app. start passes the download URL
 * as the "url" extra. onStartCommand posts the notification, seeds an UpdateHandler on the current
 * looper with progress 0 and starts a DownloadThread for that URL. installApk checks package name
 * and signatures before handing the file to the system installer through a content URI.
 */
package com.cyrotor.centahouse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.util.DialogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.client.HttpClient;

/**
 * 软件更新服务
 */

public class UpdateService extends Service {
    Notification notification;
    NotificationManager notificationManager;
    RemoteViews remoteViews;
    UpdateHandler updateHandler;
    File apkFile = null;
    // 标识是否正在下载中
    boolean downloading = false;
    // 当前进度
    int progress = 0;
    // 每个notification有唯一的ID，这样才能对其进行更新操作
    int notificationId = 1234;
    // 下载用的工具
    HttpClient httpClient;

    /**
     * A null URL shows a toast and starts nothing.
     */
    public static final void start(Context context, String url) {
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent serviceIntent = new Intent(context, UpdateService.class);
            serviceIntent.putExtras(bundle);
            context.startService(serviceIntent);
        } else {
            DialogUtils.showToast(context, "更新地址有误，请及时联系开发者。。。");
        }
    }

    // 打开安装界面安装下载的apk
    static void installApk(File file, Context context) {
        // A mismatching or unreadable archive returns quietly, so no installer opens.
        if (!matchesInstalledPackage(file, context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when starting an activity from a non-activity context; the read
        // grant lets the installer open the provider URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(UpdateFileProvider.getUri(context, file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 校验安装包的包名和签名与当前应用一致
    private static boolean matchesInstalledPackage(File file, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry at least one signature and declare the same package name
        // as this app.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates don't matter, but both
            // sides must hold exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Forwards the older entry point to onStartCommand, so both paths share one
        // implementation.
        onStartCommand(intent, Service.START_NOT_STICKY, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null client is treated as a download already under way, so a second start only
        // shows a toast.
        if (httpClient != null) {
            DialogUtils.showToast(this, "已经在更新中了...");
        } else {
            // 创建状态更新消息通知
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification = new Notification();

            // 设置通知在状态栏显示的图标
            notification.icon = android.R.drawable.stat_sys_download;
            // 状态栏滚动显示的文字
            notification.tickerText = getString(R.string.app_name) + "更新";
            // 设置通知显示的时间
            notification.when = System.currentTimeMillis();
            // 使用默认灯光
            notification.defaults = Notification.DEFAULT_LIGHTS;

            // 更新的进度条
            remoteViews = new RemoteViews(getPackageName(), R.layout.__update);
            // The custom layout becomes the notification body; remoteViews keeps a reference to
            // it.
            notification.contentView = remoteViews;
            // The tap target is an empty intent, flagged immutable.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            // 设置点击通知时的PendingIntent
            notification.setLatestEventInfo(this, "", "", contentIntent);
            // 把状态栏的通知加进来
            notificationManager.notify(notificationId, notification);

            // 在当前线程中新建handler
            updateHandler = new UpdateHandler(this, Looper.myLooper(), this);
            // The handler runs on the looper of the thread calling onStartCommand; the first
            // message reports progress 0.
            Message msg = updateHandler.obtainMessage(UpdateHandler.PROGRESS, Integer.valueOf(0));
            updateHandler.sendMessage(msg);

            // 启动下载线程
            Bundle bd = intent.getExtras();
            // Relies on the extras bundle that start puts on the intent. START_NOT_STICKY means
            // the service is not restarted with a null intent after being killed.
            String url = bd.getString("url");
            new DownloadThread(this, url).start();
        }

        return Service.START_NOT_STICKY;
    }
}
