/*
 * Shows the team search layout only; no views are bound and nothing is loaded.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;

import com.telsabex.kuaimiao.R;

/**
 * 搜索组织
 */
public class SearchTeamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_team_layout);
    }
}
