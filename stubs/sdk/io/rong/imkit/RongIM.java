// Stand-in for the RongCloud IM kit's RongIM (the SDK is not served): no IM server. A
// process-wide instance that records the behaviour and send listeners, message templates (by their
// @ProviderTag type) and message types (by their @MessageTag value); connect() succeeds on the main
// looper as the user the token was issued for (the part before its first '.': the replacement
// server issues "<user id>.<nonce>"; a token without one is incorrect); startGroupChat() opens the
// app's rong://<package>/conversation/group?targetId=..&title=.. screen. It keeps each
// conversation's messages (type + target id) in memory; sendMessage() passes a message through
// the send listener's onSend, stores it as sent by the connected user and tells onSent;
// receiveMessage() delivers what another user sent: its bytes decoded by the type registered under
// its tag (none registered: dropped), stored and shown in the open views of its conversation.
// It shows no names or portraits, so group and user infos are not kept.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imkit.widget.provider.ProviderTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public static final class SentMessageErrorCode {
        private final int value;
        private final String message;

        public SentMessageErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener behaviorListener;
    private static final Map<Class<?>, MessageProvider<?>> templates = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final List<ConversationFragment> openViews = new ArrayList<>();
    private volatile String currentUserId;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No server is asked, so only onTokenIncorrect or onSuccess can follow; the kit
                // checks the token with its IM server.
                int dot = token.indexOf('.');
                if (dot <= 0) {
                    callback.onTokenIncorrect();
                    return;
                }
                INSTANCE.status = ConnectionStatus.CONNECTED;
                INSTANCE.currentUserId = token.substring(0, dot);
                callback.onSuccess(INSTANCE.currentUserId);
            }
        });
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The conversation's messages, oldest first (a live list). */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + "/" + targetId;
        if (!conversations.containsKey(key)) conversations.put(key, new ArrayList<Message>());
        return conversations.get(key);
    }

    /** Sends as the kit does: onSend may swap or drop the message; the one sent is stored and onSent told. Null when dropped. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        OnSendMessageListener listener = sendMessageListener;
        // The message counts as sent at once and onSent runs before this returns; the kit sends
        // over the network and reports the outcome later.
        Message message = new Message(type, targetId, currentUserId, content, Message.SentStatus.SENT, System.currentTimeMillis());
        if (listener != null) message = listener.onSend(message);
        if (message == null) return null;
        getHistoryMessages(message.getConversationType(), message.getTargetId()).add(message);
        if (listener != null) listener.onSent(message, null);
        return message;
    }

    /**
     * Delivers a message another user sent, as the IM server would: the bytes it encoded, decoded
     * by the type registered under its @MessageTag value. Null (nothing stored) when none is.
     */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent sent) {
        Class<? extends MessageContent> decoder = messageTypes.get(sent.getClass().getAnnotation(MessageTag.class).value());
        if (decoder == null) return null;
        MessageContent content;
        try {
            content = decoder.getConstructor(byte[].class).newInstance((Object) sent.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(decoder.getName() + " has no (byte[]) constructor", e);
        }
        Message message = new Message(type, targetId, senderUserId, content, Message.SentStatus.SENT, System.currentTimeMillis());
        getHistoryMessages(type, targetId).add(message);
        for (ConversationFragment view : new ArrayList<>(openViews)) view.onReceived(message);
        return message;
    }

    /** A conversation view tells when it shows (true) and when it goes (false). */
    public void setShown(ConversationFragment view, boolean shown) {
        if (shown) openViews.add(view);
        else openViews.remove(view);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    /** Registers the template that draws the messages of its @ProviderTag type (a later one replaces it). */
    public static void registerMessageTemplate(MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        templates.put(tag.messageContent(), provider);
    }

    /** The template registered for this message type, or null. */
    public static MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    /** Registers a custom message class under its @MessageTag value. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        messageTypes.put(tag.value(), type);
    }

    /** Nothing to refresh: the stand-in shows no group names or portraits. */
    public void refreshGroupInfoCache(Group group) {
    }

    /** Nothing to refresh: the stand-in shows no user names or portraits. */
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void startGroupChat(Context context, String groupId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", groupId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
