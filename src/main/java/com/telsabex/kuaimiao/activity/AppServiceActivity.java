/*
 * Shows the service contact screen: back closes it, and the call button opens the dialer with the
 * number from the service_tel string resource already filled in.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telsabex.kuaimiao.R;

/**
 * 客服中心: the service's phone number, and a button that opens the dialer with it
 */
public class AppServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_service_layout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_call:
                // ACTION_DIAL only fills in the number, and the user still places the call, so no
                // call permission is involved.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.service_tel))));
                break;
        }
    }
}
