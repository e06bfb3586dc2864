package com.telsabex.kuaimiao.okhttp.callback;

import okhttp3.Call;

/**
 * Reply of a request as text. Both methods run on the main thread.
 */
public abstract class StringCallback {

    /**
     * The request failed: no connection, or the server answered with an HTTP error status.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * The body of the server's reply.
     */
    public abstract void onResponse(String response, int id);
}
