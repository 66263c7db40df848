// Stand-in for the RongCloud IM SDK's RichContentMessage (the SDK is not served): the kit's own
// rich (card) message; the app only tests for it with instanceof.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    @Override
    public byte[] encode() {
        // A fixed empty JSON object, while the SDK's version encodes its title, text and URLs.
        return "{}".getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
