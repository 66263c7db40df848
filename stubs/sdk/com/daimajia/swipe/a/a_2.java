// Stand-in for the swipeable IM conversation-list adapter the app names com.daimajia.swipe.a.a_2
// (not served; no readable name known): a plain ConversationListAdapter.
package com.daimajia.swipe.a;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class a_2 extends ConversationListAdapter {
    public a_2(Context context) {
        super(context);
    }
}
