// Stand-in for the WeChat Open SDK's WXAPIFactory (the SDK is not served). It plays the WeChat app,
// installed on this device and signed in as one WeChat user, whose open id for the calling app is
// derived from the device's ANDROID_ID and the app's package. isWXAppInstalled() is true;
// registerApp() is true unless the app id is empty. sendReq(SendAuth.Req) issues a fresh code
// "<open id>.<nonce>" (the replacement server's WeChat operations read the open id from it, as
// WeChat's code exchange would) and answers as WeChat does: it starts the app's
// <package>.wxapi.WXEntryActivity in a new task with the extras "wxstub.resp" = "auth",
// "wxstub.errCode" (int, 0), "wxstub.code" and "wxstub.state" (the request's). sendReq(
// SendMessageToWX.Req) keeps the request in sentMessages (what was shared: title, description,
// thumbData, the web page's URL, scene). handleIntent() turns those extras into a SendAuth.Resp
// for onResp and returns true; false for any other intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    /** The share requests WeChat has received, oldest first. */
    public static final List<SendMessageToWX.Req> sentMessages = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    /**
     * The appId argument is not kept, unlike the library's API, which holds the id it was created
     * with.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi(context.getApplicationContext());
    }

    private static final class StubApi implements IWXAPI {
        private final Context context;

        StubApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendMessageToWX.Req) return sentMessages.add((SendMessageToWX.Req) req);
            if (!(req instanceof SendAuth.Req)) return false;
            String pkg = context.getPackageName();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = "o" + UUID.nameUUIDFromBytes((androidId + "/" + pkg).getBytes()).toString().replace("-", "");
            context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wxstub.resp", "auth").putExtra("wxstub.errCode", 0)
                    .putExtra("wxstub.code", openId + "." + UUID.randomUUID().toString().substring(0, 8))
                    .putExtra("wxstub.state", ((SendAuth.Req) req).state));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !"auth".equals(intent.getStringExtra("wxstub.resp"))) return false;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wxstub.errCode", 0);
            resp.code = intent.getStringExtra("wxstub.code");
            resp.state = intent.getStringExtra("wxstub.state");
            handler.onResp(resp);
            return true;
        }
    }
}
