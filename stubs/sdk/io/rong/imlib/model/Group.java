// Stand-in for the RongCloud IM SDK's Group (the SDK is not served): id, name and portrait of a
// group chat.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id, name;
    private final Uri portrait;

    public Group(String id, String name, Uri portrait) {
        this.id = id;
        this.name = name;
        this.portrait = portrait;
    }

    public String getId() {
        return id;
    }
}
