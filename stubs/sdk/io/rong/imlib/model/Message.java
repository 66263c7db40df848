// Stand-in for the RongCloud IM SDK's Message (the SDK is not served): a message envelope
// (conversation, target, sender, time, send status) around a MessageContent.
package io.rong.imlib.model;

public class Message {
    /**
     * Only two states here. The SDK's SentStatus also has SENDING, RECEIVED and READ.
     */
    public enum SentStatus { SENT, FAILED }

    /**
     * The fields are fixed at construction, while the SDK's Message has setters.
     */
    private final Conversation.ConversationType conversationType;
    private final String targetId, senderUserId;
    private final MessageContent content;
    private final SentStatus sentStatus;
    private final long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content, SentStatus sentStatus, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentStatus = sentStatus;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    /** Milliseconds since the epoch. */
    public long getSentTime() {
        return sentTime;
    }
}
