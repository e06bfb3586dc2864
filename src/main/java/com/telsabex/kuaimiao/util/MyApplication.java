/*
 * Keeps a static reference to the running application and sets up the global image loader at
 * startup. Its downloader rewrites each network image URL to the configured server before
 * fetching. getInstance() returns null until onCreate has run, and OkHttpUtils.serverUrl relies on
 * it being set.
 */
package com.telsabex.kuaimiao.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first, so code that runs later in startup can already call
        // getInstance().
        instance = this;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new ServerImageDownloader(this))
                .build();
        // Universal Image Loader must be initialised before any displayImage call, or that call
        // fails.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Name of the process the caller runs in, or null if it isn't found.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                // The caller's own pid is matched against the running processes. If no entry
                // matches, or the list is unavailable, the method falls through to null.
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * Fetches every http(s) image from the backend set in R.string.server_url.
     */
    private static class ServerImageDownloader extends BaseImageDownloader {

        ServerImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // The loader only sends http(s) URIs to this method, so file, asset and drawable
            // images are left untouched. serverUrl also returns non-http text unchanged.
            return super.getStreamFromNetwork(OkHttpUtils.serverUrl(imageUri), extra);
        }
    }
}
