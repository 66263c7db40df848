// Stand-in for the WeChat Open SDK's WXWebpageObject (the SDK is not served): a web-page link to
// share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
