// Stand-in for the RongCloud IM kit's ConversationFragment (the SDK is not served): the
// conversation of its rong:// URI as a plain list of its messages (kept by RongIM, received ones
// added as they come): a message of a registered template's type drawn by that template (its
// summary as the view's description), a text message as its text; a tap on one goes to the
// behaviour listener's onMessageClick. Below, an input bar: a RongExtension holding an EditText
// and a "发送" button, with the ids named "rc_extension" and "rc_edit_text" in the app's resources
// (when the app defines them). The button sends the typed text as a TextMessage through
// RongIM.sendMessage and shows it.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private LinearLayout messages;
    private Conversation.ConversationType type;
    private String targetId;

    public ConversationFragment() {
    }

    /** rong://<package>/conversation/<type>?targetId=<id> */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // The SDK's ConversationType also has other types, such as CHATROOM.
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        messages = new LinearLayout(context);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        for (Message message : RongIM.getInstance().getHistoryMessages(type, targetId)) show(message);
        RongExtension extension = new RongExtension(context);
        // The ids are looked up in the app's resources and are NO_ID when the app has none. The
        // SDK's fragment inflates its own layout, which defines rc_extension itself.
        extension.setId(appId(context, "rc_extension"));
        LinearLayout bar = new LinearLayout(context);
        final EditText editText = new EditText(context);
        editText.setId(appId(context, "rc_edit_text"));
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.trim().isEmpty()) return;
                editText.setText("");
                show(RongIM.getInstance().sendMessage(type, targetId, new TextMessage(text, null)));
            }
        });
        bar.addView(send);
        extension.addView(bar);
        root.addView(extension, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIM.getInstance().setShown(this, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().setShown(this, false);
        super.onDestroyView();
    }

    /** A message another user sent: shown when it belongs to this conversation. */
    public void onReceived(Message message) {
        if (message.getConversationType() == type && message.getTargetId().equals(targetId)) show(message);
    }

    @SuppressWarnings("unchecked")
    private void show(final Message message) {
        if (message == null) return;
        MessageContent content = message.getContent();
        MessageProvider<MessageContent> template = (MessageProvider<MessageContent>) RongIM.getMessageTemplate(content.getClass());
        View view;
        if (template != null) {
            view = template.newView(messages.getContext(), messages);
            template.bindView(view, content);
            // The summary becomes the view's description here. The SDK uses it for the
            // conversation list's last-message preview.
            view.setContentDescription(template.getContentSummary(content));
        } else if (content instanceof TextMessage) {
            view = new TextView(messages.getContext());
            ((TextView) view).setText(((TextMessage) content).getContent());
        } else {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) listener.onMessageClick(v.getContext(), v, message);
            }
        });
        // Only the bound view is added. The SDK's list also shows each message with the sender's
        // portrait and the time.
        messages.addView(view);
    }

    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
