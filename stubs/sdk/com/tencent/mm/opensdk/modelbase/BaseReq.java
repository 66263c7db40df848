// Stand-in for the WeChat Open SDK's BaseReq (the SDK is not served): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
