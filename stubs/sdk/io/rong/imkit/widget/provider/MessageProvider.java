// Stand-in for the RongCloud IM kit's message template (the SDK is not served): what an app's
// template does for the kit, for the message type its @ProviderTag names. The stand-in
// ConversationFragment makes a message's view with newView, fills it with bindView and gives it
// the one-line getContentSummary as its description.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.MessageContent;

public abstract class MessageProvider<T extends MessageContent> {
    public abstract View newView(Context context, ViewGroup group);

    /**
     * The SDK's bindView also receives the position and the UI message.
     */
    public abstract void bindView(View view, T content);

    public abstract CharSequence getContentSummary(T content);
}
