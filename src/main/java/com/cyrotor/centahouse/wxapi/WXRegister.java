package com.cyrotor.centahouse.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.DialogUtils;

/**
 * 将weixin应用注册到微信。
 */
public class WXRegister extends BroadcastReceiver {

	/**
	 * Builds a fresh API object instead of the shared one in WeChatHelper and reports the
	 * registration result in a dialog.
	 */
	public void onReceive(Context context, Intent intent) {
		String appId = WeChatHelper.WECHAT_APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		
		boolean registered = api.registerApp(appId);
		// A dialog needs a window context, so this works only when the receiving context can host
		// one.
		if (!registered) DialogUtils.showCloseDialog(context, "微信注册失败", null);
		else DialogUtils.showCloseDialog(context, "微信注册成功", null);
	}
}
