/*
 * Shows the town ranking layout; nothing is bound or loaded beyond setting the content view.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;

import com.telsabex.kuaimiao.R;

/**
 * 乡镇排行
 */
public class RankTownActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_town_layout);
    }
}
