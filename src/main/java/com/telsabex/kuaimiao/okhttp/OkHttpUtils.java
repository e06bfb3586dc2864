/*
 * Sends form POSTs through one shared OkHttpClient and delivers every result on the main thread.
 * PostFormBuilder gathers the url and fields, build() rewrites the url with serverUrl into a
 * Request, and RequestCall.execute enqueues it. Both the success path and the failure path post to
 * mHandler, which is bound to the main looper. serverUrl is also used on its own to point image
 * URLs at the same server.
 */
package com.telsabex.kuaimiao.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.MyApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST to the backend: post().url(..).addParams(k, v).build().execute(callback).
 * The request runs on okhttp's threads; the callback is called on the main thread.
 */
public class OkHttpUtils {

    /**
     * A single client is shared by every call, so its connection pool and dispatcher threads are
     * reused.
     */
    private static final OkHttpClient mClient = new OkHttpClient();
    /**
     * The Handler is bound to the main looper, so its runnables run on the UI thread whichever
     * thread posts them.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Returns url with its scheme, host and port taken from R.string.server_url; path and query
     * are kept. A url that is not http(s), e.g. "file:///android_asset/a.html", comes back unchanged.
     */
    public static String serverUrl(String url) {
        // HttpUrl.parse returns null for malformed or non-http(s) text, and a null url skips
        // parsing. In both cases the input is returned as is.
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (target == null) {
            return url;
        }
        HttpUrl server = HttpUrl.get(MyApplication.getInstance().getString(R.string.server_url));
        return target.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
                .toString();
    }

    public static class PostFormBuilder {
        private String url;
        private FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public RequestCall build() {
            // url(..) must be called first: serverUrl passes a null or non-http url through
            // unchanged, and Request.Builder.url then rejects it.
            return new RequestCall(new Request.Builder().url(serverUrl(url)).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        public RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            // enqueue returns at once, and the callback below runs on an OkHttp dispatcher thread.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(call, e, callback);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx status counts as a failure. For example, a 404 reaches onError
                        // as "request failed, response code is: 404".
                        if (!response.isSuccessful()) {
                            sendError(call, new IOException("request failed, response code is: " + response.code()), callback);
                            return;
                        }
                        // The body is read here on the background thread because string() blocks
                        // on the network. Only the finished text is handed to the main thread.
                        final String body = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The id passed to the callback is always 0.
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        sendError(call, e, callback);
                    } finally {
                        // The finally block closes the response on every path, including the early
                        // return and the exception, which frees the connection.
                        response.close();
                    }
                }
            });
        }

        private static void sendError(final Call call, final Exception e, final StringCallback callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
