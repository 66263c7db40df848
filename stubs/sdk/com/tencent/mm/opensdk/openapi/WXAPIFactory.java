// Stand-in for the WeChat Open SDK's WXAPIFactory (the SDK is not served). WeChat is not on this
// device: isWXAppInstalled() is false and sendReq() sends nothing (false); registerApp() records
// the app id (true unless empty). handleIntent() delivers a log-in response when the intent
// carries this stand-in's extras: "wxstub.resp" = "auth", "wxstub.errCode" (int, default 0),
// "wxstub.code", "wxstub.state" -> SendAuth.Resp to onResp, returns true; otherwise false.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi();
    }

    private static final class StubApi implements IWXAPI {
        private String registeredAppId;

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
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
