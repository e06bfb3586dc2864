/*
 * Shows a ZySportFragment inside the rl_content container. setContentView runs first so that
 * container exists when the fragment transaction is committed.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.fragment.ZySportFragment;

/**
 * 作业地址图
 */

public class ZYSportActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zy_sport_layout);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            ZySportFragment fragment = new ZySportFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content,fragment).commit();
        }
    }
}
