// Stand-in for the RongCloud IM kit's RongIM (the SDK is not served): no IM server. A
// process-wide instance that records listeners, templates, message types, group and user infos;
// connect() succeeds on the main looper with the token as the user id; startGroupChat() opens the
// app's rong://<package>/conversation/group?targetId=..&title=.. screen. It keeps each
// conversation's messages (type + target id) in memory; sendMessage() passes a message through
// the send listener's onSend, stores it as sent by the connected user and tells onSent.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
    private static final List<Object> templates = new ArrayList<>();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, List<Message>> conversations = new HashMap<>();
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
                INSTANCE.status = ConnectionStatus.CONNECTED;
                INSTANCE.currentUserId = token;
                if (callback != null) callback.onSuccess(token);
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
        Message message = new Message(type, targetId, currentUserId, content, Message.SentStatus.SENT, System.currentTimeMillis());
        if (listener != null) message = listener.onSend(message);
        if (message == null) return null;
        getHistoryMessages(message.getConversationType(), message.getTargetId()).add(message);
        if (listener != null) listener.onSent(message, null);
        return message;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** Records a message item provider (any object here: the kit draws nothing). */
    public static void registerMessageTemplate(Object provider) {
        templates.add(provider);
    }

    /** Registers a custom message class under its @MessageTag value. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        messageTypes.put(tag.value(), type);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) groups.put(group.getId(), group);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) users.put(userInfo.getUserId(), userInfo);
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
