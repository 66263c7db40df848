// Stand-in for the JPush SDK's JPushInterface (the SDK is not served): no push connection;
// init() makes getRegistrationID() return a stable id derived from this device's ANDROID_ID,
// and init and each resume/pause are counted in public static fields so tests can see them. The
// ACTION_/EXTRA_ values are this stand-in's own (prefix "cn.jpush.android.api.JPushInterface.").
// When a run asks (the deliver*/openNotification methods), it plays the push service: it
// broadcasts the event to the app's receivers (action, the app's package as category and target)
// with the SDK's extras; a delivered notification keeps its id and extras until it is opened.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class JPushInterface {
    private static final String P = "cn.jpush.android.api.JPushInterface.";
    public static final String ACTION_REGISTRATION_ID = P + "ACTION_REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = P + "ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = P + "ACTION_NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = P + "ACTION_NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = P + "ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = P + "ACTION_CONNECTION_CHANGE";
    /** String extra. */
    public static final String EXTRA_REGISTRATION_ID = P + "EXTRA_REGISTRATION_ID";
    /** String extra. */
    public static final String EXTRA_MESSAGE = P + "EXTRA_MESSAGE";
    /** String extra holding a JSON object. */
    public static final String EXTRA_EXTRA = P + "EXTRA_EXTRA";
    /** int extra. */
    public static final String EXTRA_NOTIFICATION_ID = P + "EXTRA_NOTIFICATION_ID";
    /** boolean extra. */
    public static final String EXTRA_CONNECTION_CHANGE = P + "EXTRA_CONNECTION_CHANGE";

    /** What the app has told the SDK (read by tests). */
    public static volatile boolean initialized;
    public static volatile int resumeCount, pauseCount;

    private JPushInterface() {
    }

    /**
     * The body is empty here; the JPush SDK uses this call to turn its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * This only sets the flag, whereas the SDK's init starts its push service and registers with
     * the JPush server.
     */
    public static void init(Context context) {
        initialized = true;
    }

    /** "" before init(); afterwards a 20-hex-digit id stable for this device and app. */
    public static String getRegistrationID(Context context) {
        if (!initialized) return "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (androidId == null ? "" : androidId) + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 20);
    }

    /**
     * These calls are only counted here; in the SDK they feed its usage statistics.
     */
    public static void onResume(Context context) {
        resumeCount++;
    }

    public static void onPause(Context context) {
        pauseCount++;
    }

    private static final Map<Integer, Bundle> notifications = new ConcurrentHashMap<>();
    private static int lastNotificationId;

    /** The app is told its registration id. */
    public static void deliverRegistration(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        broadcast(context, ACTION_REGISTRATION_ID, extras);
    }

    /** A custom message arrives; extra is its JSON object text ("" for none). */
    public static void deliverMessage(Context context, String message, String extra) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extra);
        broadcast(context, ACTION_MESSAGE_RECEIVED, extras);
    }

    /** A notification arrives; returns its id, for openNotification. */
    public static synchronized int deliverNotification(Context context, String extra) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, ++lastNotificationId);
        extras.putString(EXTRA_EXTRA, extra);
        notifications.put(lastNotificationId, extras);
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, extras);
        return lastNotificationId;
    }

    /** The user opens a delivered notification (no broadcast for an unknown or already opened id). */
    public static void openNotification(Context context, int id) {
        Bundle extras = notifications.remove(id);
        if (extras != null) broadcast(context, ACTION_NOTIFICATION_OPENED, extras);
    }

    public static void deliverConnectionChange(Context context, boolean connected) {
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_CONNECTION_CHANGE, connected);
        broadcast(context, ACTION_CONNECTION_CHANGE, extras);
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        context.sendBroadcast(new Intent(action).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(extras));
    }
}
