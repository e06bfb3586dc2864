/*
 * Full-screen page viewer built on the SDK's WebView. The "url" extra is passed through
 * OkHttpUtils.serverUrl before loading, and the back icon closes the screen.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页: shows the page of the "url" extra (agreement, help, ads and links).
 */
public class WebAdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_ad_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_content);
        // The extra is read only here in onCreate, so the page is loaded once per creation of the
        // activity.
        mWebView.loadUrl(OkHttpUtils.serverUrl(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
