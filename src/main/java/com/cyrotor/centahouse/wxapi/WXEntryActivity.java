/*
 * Receives WeChat callbacks. Each launch or new intent is handed to the shared API, which calls
 * back onReq or onResp. Only authorization responses carrying this app's state are processed: an
 * accepted one leaves its code in the static authCode field, and a failed one shows a toast. Every
 * response ends the activity.
 */
package com.cyrotor.centahouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.util.DataUtils;

/**
 * 处理微信回调。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set only on a successful authorization; nothing here clears it.
	 */
	public static String authCode;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// IWXAPI 是第三方app和微信通信的openapi接口
		wxApi = WeChatHelper.getWxApi(this);

		// 处理回调
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 在当前的activity中接收新的intent
		setIntent(intent);
		// The intent is stored first so that getIntent returns it from now on.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {

		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp wxResp = (SendAuth.Resp) resp;
			// 只处理本应用发起的授权
			if (!WeChatHelper.WECHAT_STATE.equals(wxResp.state)) {
				finish();
				return;
			}
			// e stays empty only for ERR_OK, so success ends silently; denial and cancel share one
			// message.
			String e = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				e = "微信授权失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				e = "微信授权失败";
				break;
			case BaseResp.ErrCode.ERR_OK:
				authCode = wxResp.code;
				break;
			default:
				e = "微信授权遇未知错误";
				break;
			}

			finish();
			if (!DataUtils.isEmptyString(e)) Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
			return;
		}

		finish();
	}

}
