/*
 * Stand-in for a ShareSDK platform (no registry serves it). WeChat itself is not reached: the signed-in
 * WeChat identity is read from the System properties "wechat.openid", "wechat.nickname" and
 * "wechat.headimgurl". showUser() answers onComplete with the keys "openid", "nickname" and "headimgurl"
 * when "wechat.openid" is set, else onCancel (the user backed out of WeChat). share() answers onComplete,
 * or onError when the params hold nothing to share. Listeners are called on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 1;
    public static final int ACTION_SHARE = 2;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        final String openid = System.getProperty("wechat.openid");
        final PlatformActionListener l = listener;
        if (TextUtils.isEmpty(openid)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (l != null) l.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            });
            return;
        }
        final HashMap<String, Object> res = new HashMap<>();
        res.put("openid", openid);
        res.put("nickname", System.getProperty("wechat.nickname", ""));
        res.put("headimgurl", System.getProperty("wechat.headimgurl", ""));
        db.setUserId(openid);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        deliver(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (params == null || (TextUtils.isEmpty(params.getTitle()) && TextUtils.isEmpty(params.getText())
                        && TextUtils.isEmpty(params.getUrl()))) {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
                } else {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
