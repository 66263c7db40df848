/*
 * Receives push broadcasts from the JPush SDK and logs each one with a readable dump of its
 * extras. It acts only when the user opens a notification. Then it does nothing if the app is not
 * running, brings MainAct forward if another package is in front, and otherwise opens
 * PushResultAct on top. Every other action is only logged.
 */
package com.cyrotor.centahouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.util.ActivityStarter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息Receiver
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Formats each extra as "\nkey:..., value:...". It uses getInt for the notification id,
	 * getBoolean for the connection flag and getString for the rest. The JSON extra is expanded
	 * into one line per JSON key, e.g. {"a":"1"} gives "key:<extra key>, value: [a - 1]".
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		 
		for (String key :bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				// An empty extra string is logged and adds nothing to the dump. A string that
				// fails to parse is logged as an error and skipped, so the dump is still returned.
				if(bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty())
					Log.i("JPush", "This message has no Extra data");
				else{
					try {
						JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
						Iterator<String> it = json.keys();
						
						while(it.hasNext()){
							String myKey = it.next().toString();
							sb.append("\nkey:" + key + ", value: [" +
							myKey + " - " + json.optString(myKey) + "]");
						}
					}catch(JSONException e){
						Log.e("JPush", "Get message extra JSON error!");
					}
				}
			}
			else
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without extras is read as an empty bundle.
		Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// When the app is not running, opening the notification starts nothing.
			if (ActivityStarter.isAppRunning(context) == false)
				return;
			if (ActivityStarter.isTopPackage(context, context.getPackageName()) == false) {
				try {
					Intent i = new Intent();
					i.setClass(context, MainAct.class);
					// A start from a receiver's context needs NEW_TASK. CLEAR_TOP makes an
					// existing MainAct come forward with the activities above it removed.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityStarter.startActivity(context, i);
				} catch (Exception e) {
				}
			} else {
				// Any failure to start the activity is swallowed, so the receiver returns
				// normally.
				try {
					Intent i = new Intent();
					i.setClass(context, PushResultAct.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityStarter.startActivity(context, i);
				} catch (Exception e) {
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Read from the intent directly, and false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
