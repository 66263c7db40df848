// Stand-in for the RongCloud IM SDK's Group (the SDK is not served): a group chat's info (id,
// name, portrait), given to RongIM.refreshGroupInfoCache; the stand-in shows no group infos, so
// it keeps none of them.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    /**
     * All three arguments are dropped, unlike the SDK's Group, which keeps them.
     */
    public Group(String id, String name, Uri portrait) {
    }
}
