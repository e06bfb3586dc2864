/*
 * Personal center screen: when it is created, it only inflates its layout and adds no other
 * behaviour.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;

import com.telsabex.kuaimiao.R;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform throws if an activity's onCreate skips this super call, so it stays before
        // the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_layout);
    }
}
