// Stand-in for the RongCloud IM SDK's UserInfo (the SDK is not served): id, name and portrait of
// a chat user, Parcelable.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK's UserInfo, there is no getName or getPortraitUri, so only code in this package
 * reads name and portrait.
 */
public class UserInfo implements Parcelable {
    final String id, name;
    final Uri portrait;

    public UserInfo(String id, String name, Uri portrait) {
        this.id = id;
        this.name = name;
        this.portrait = portrait;
    }

    public String getUserId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portrait == null ? null : portrait.toString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            String id = in.readString(), name = in.readString(), portrait = in.readString();
            return new UserInfo(id, name, portrait == null ? null : Uri.parse(portrait));
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
