package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class Tools {

    /**
     * Shares a link. With a platform name (Wechat.NAME, WechatMoments.NAME) it goes to that
     * platform; with null the user picks where to send it.
     */
    public static void share(Context context, String platform, String title, String text, String url) {
        if (platform == null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
            context.startActivity(Intent.createChooser(intent, title));
            return;
        }
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        plat.share(params);
    }

    /** Bytes the bitmap takes in memory. */
    public static int getBitmapsize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /** A phone number as the lists show it, its 4th to 7th digits hidden; one shorter than that (or none yet) as it is. */
    public static String hideTel(String tel) {
        return tel == null || tel.length() < 7 ? tel : tel.substring(0, 3) + "****" + tel.substring(7);
    }
}
