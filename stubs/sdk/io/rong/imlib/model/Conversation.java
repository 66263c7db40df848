// Stand-in for the RongCloud IM SDK's Conversation (the SDK is not served): only its
// conversation-type enum; getName() is the lower-case name used in rong:// URIs.
package io.rong.imlib.model;

public class Conversation {
    private Conversation() {
    }

    public enum ConversationType {
        /**
         * The SDK also has other conversation types, such as CHATROOM.
         */
        PRIVATE(1), GROUP(2);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
