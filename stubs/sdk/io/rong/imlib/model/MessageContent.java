// Stand-in for the RongCloud IM SDK's MessageContent (the SDK is not served): base of message
// bodies; subclasses encode themselves to bytes. Carries the sender's UserInfo, written to and
// read from JSON as {"id","name","portrait"}.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The user info as JSON, or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.id == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.id);
            json.putOpt("name", userInfo.name);
            if (userInfo.portrait != null) json.put("portrait", userInfo.portrait.toString());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null || !json.has("id")) return null;
        String portrait = json.optString("portrait", null);
        return new UserInfo(json.optString("id"), json.optString("name", null),
                portrait == null ? null : Uri.parse(portrait));
    }
}
