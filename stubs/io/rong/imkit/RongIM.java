/*
 * Stand-in for the Rong Cloud IM kit (no registry serves it). The chat cloud and its chat screens are
 * not rebuilt: connect() answers with the user id that the token names (the text before its first '@',
 * or the whole token), user info is kept in memory, and startPrivateChat() sends the conversation intent
 * (ACTION_VIEW, rong://<package>/conversation/private?targetId=..&title=..) that the kit's chat screen takes.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private boolean messageAttachedUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread: onTokenIncorrect() for an empty token, else onSuccess(user id).
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (TextUtils.isEmpty(token) || token.startsWith("@")) {
                    callback.onTokenIncorrect();
                    return;
                }
                int at = token.indexOf('@');
                callback.onSuccess(at < 0 ? token : token.substring(0, at));
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            synchronized (userInfoCache) {
                userInfoCache.put(userInfo.getUserId(), userInfo);
            }
        }
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("RongIM", "no chat screen for " + uri);
        }
    }
}
