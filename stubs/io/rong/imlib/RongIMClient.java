/*
 * Stand-in for the Rong Cloud IM client library (no registry serves it): only the nested types the app
 * uses with RongIM.connect().
 */
package io.rong.imlib;

public class RongIMClient {

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Connection errors; the stand-in has no network, so it never reports one. */
    public enum ErrorCode {
    }
}
