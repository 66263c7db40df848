package com.cyrotor.centahouse.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DialogUtils;

/**
 * 将weixin应用注册到微信。
 */
public class WXRegister extends BroadcastReceiver {

	/**
	 * Builds a fresh API object instead of the shared one in WeChatHelper and reports the
	 * registration result.
	 */
	public void onReceive(Context context, Intent intent) {
		String appId = WeChatHelper.WECHAT_APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		
		boolean registered = api.registerApp(appId);
		// A receiver context has no window for a dialog, so the result is shown as a toast.
		if (!registered) DialogUtils.showToast(context, "微信注册失败");
		else DialogUtils.showToast(context, "微信注册成功");
	}
}
