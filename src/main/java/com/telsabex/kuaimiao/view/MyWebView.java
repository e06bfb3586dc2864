package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the news detail page, declared in its layout.
 */
public class MyWebView extends com.tencent.smtt.sdk.WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
