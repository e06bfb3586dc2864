/*
 * Shows the sport detail layout with no added behaviour.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;

import com.telsabex.kuaimiao.R;

public class SportDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_detail_layout);
    }
}
