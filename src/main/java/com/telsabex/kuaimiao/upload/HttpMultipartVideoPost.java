package com.telsabex.kuaimiao.upload;

import android.content.Context;

import java.io.File;

/**
 * Uploads one video to the backend, like HttpMultipartPost; the file name is taken from the
 * local path. On success the callback gets the server's path of the video.
 */
public class HttpMultipartVideoPost {

    private Context context;
    private byte[] data;
    private String path;
    private Callback callback;

    public HttpMultipartVideoPost(Context context, byte[] data, String path, Callback callback) {
        this.context = context;
        this.data = data;
        this.path = path;
        this.callback = callback;
    }

    public void execute() {
        HttpMultipartPost.upload(context, data, new File(path).getName(), "video/mp4", new HttpMultipartPost.Callback() {
            @Override
            public void onCom(String url) {
                callback.onCom(url);
            }

            @Override
            public void onCom(int progress, String url) {
                callback.onCom(progress, url);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public interface Callback {
        void onCom(String url);

        void onCom(int progress, String url);

        void onFail(String msg);
    }
}
