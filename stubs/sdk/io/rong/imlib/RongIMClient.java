// Stand-in for the RongCloud IM SDK's RongIMClient (the SDK is not served): only the nested
// callback and status types the app uses.
package io.rong.imlib;

public class RongIMClient {
    private RongIMClient() {
    }

    /**
     * Empty here, unlike the SDK's ErrorCode, which lists error codes.
     */
    public enum ErrorCode { }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }
    }

    public abstract static class ConnectCallback {
        /** Called with the current user id (a String). */
        public abstract void onSuccess(Object userId);

        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }
}
