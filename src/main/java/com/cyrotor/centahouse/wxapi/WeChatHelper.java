/*
 * Wraps the WeChat SDK for sharing and login. One lazily built API object is kept in a static
 * field and reused by sharing, login and WXEntryActivity. Login sends WECHAT_STATE, which
 * WXEntryActivity checks on the response. Sharing goes from the menu to ShareChoiceListener and
 * then to shareWebpage, which downloads the thumbnail off the main thread before sending.
 */
package com.cyrotor.centahouse.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.pullmenu.PullUpGridMenu;
import com.cyrotor.pullmenu.ShareItem;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.widget.JsonNode;

import java.net.URL;

public final class WeChatHelper {

	/**
	 * Stores the four values under the keys that ShareChoiceListener reads back.
	 */
	public static final JsonNode buildShareParams(String title, String url, String thumUrl, String description) {
		JsonNode params = new JsonNode();
		params.putValue("title", title);
		params.putValue("url", url);
		params.putValue("thumUrl", thumUrl);
		params.putValue("description", description);
		return params;
	}

	static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String WECHAT_STATE = "com.cyrotor.centahouse";

	/**
	 * 发消息到微信、登录微信、接收微信登录的回调共用此实例。
	 */
	public static IWXAPI sharedApi = null;

	/**
	 * 获取共用的IWXAPI，首次调用时创建并注册。
	 */
	public static final IWXAPI getWxApi(Context context) {
		// Created and registered only on the first call, with that call's context; contexts passed
		// later are ignored.
		if (sharedApi == null) {
			sharedApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
			sharedApi.registerApp(WECHAT_APP_ID);
		}
		return sharedApi;
	}

	/**
	 * 在链接后附加邀请码图片ID与分享标记。
	 */
	public static String buildInviteUrl(String urlStr) {
		if (urlStr == null) urlStr = "";
		String format = urlStr.indexOf("?") > 0 ? "%s&" : "%s?";
		return String.format(
				format + "mycodeimageid=%s&isshare=1",
				urlStr,
				App.getSettingOrEmpty("MyInvitationCodeImageID"));
	}

	/**
	 * 发送图文网页到指定会话(WXSceneSession)或朋友圈(WXSceneTimeline)
	 * 分享。
	 *
	 * @param thumbPath 缩略图的网络地址，加载失败时使用应用图标。
	 * @param toTimeline 是否为朋友圈发送动作。
	 */
	public static void shareWebpage(final Context context, String urlStr, final String thumbPath, String title, String desc, final boolean toTimeline)  {

		// 准备内容
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = urlStr;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;

		// 获取网络图片：在后台线程下载，下载完在主线程发送
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// 允许在下载线程中下载缩略图
				if ( Build.VERSION.SDK_INT > 9) { // Build.VERSION_CODES.GINGERBREAD
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				Bitmap bmp;
				try {
					// Any exception, such as a bad URL or an image that fails to decode, falls
					// back to the bundled 150-pixel launcher icon.
					URL url = new URL(thumbPath);
					Bitmap sourceBmp = BitmapFactory.decodeStream(url.openStream());
					// Scaled to 150×150; the source is recycled only when scaling produced a
					// separate bitmap.
					bmp = Bitmap.createScaledBitmap(sourceBmp, 150, 150, true);
					if (bmp != sourceBmp) sourceBmp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_150);
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				msg.setThumbImage(bmp);

				// 准备请求
				String transaction = "webpage" + System.currentTimeMillis();
				IWXAPI wxApi = getWxApi(context);
				// This check runs only after the download, so when the client is missing the
				// fetched thumbnail is dropped along with the message.
				if (!wxApi.isWXAppInstalled()) {
					Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
					return;
				}

				// 发送
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = transaction;
				req.message = msg;
				req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(req);
			}
		}.execute();
	}

	public static void shareMenu(BaseActivity ctx, final JsonNode params) {
		 // Plain menu: timeline posts keep the title without the description.
		 showShareDialog(ctx, params, false);
	}

	/**
	 * 带对话框分享的菜单。
	 *
	 * @param attachDescToTitle 朋友圈时，标题是否要附上描述
	 */
	public static void showShareDialog(final BaseActivity ctx, final JsonNode params, final boolean attachDescToTitle) {
		// Menu positions 0 and 1 map to chat and timeline in ShareChoiceListener.onIndexSelected.
		ShareItem[] shareItems = {
			ShareItem.create(ctx, 1000, 0),
			ShareItem.create(ctx, 1001, 1),
		};
		PullUpGridMenu menu = new PullUpGridMenu(ctx, ctx.getPullUpView(), "分享到...", shareItems);
		menu.listener = new ShareChoiceListener(params, ctx, attachDescToTitle);
		menu.show();
	}

	/**
	 * 发起微信授权登录。
	 * 需要等待回调。
	 */
	public static final void loginWithWeChat(Context context) {
		IWXAPI wxApi = getWxApi(context);
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		// 发送微信登录请求，回调在WXEntryActivity中处理
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WXEntryActivity ignores any auth response whose state differs from this value.
		req.state = WECHAT_STATE;
		wxApi.sendReq(req);
	}

}
