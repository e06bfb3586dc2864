package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.view.View;

import com.telsabex.kuaimiao.R;

/**
 * 客服中心
 */
public class AppServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_service_layout);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
