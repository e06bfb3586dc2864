/*
 * Hosts TeamFragment in the rl_content container under a title bar with back and search buttons.
 * Back closes the screen and the more icon opens SearchTeamActivity. It extends FragmentActivity
 * directly, so the title bar is set up here instead of through BaseActivity.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.fragment.TeamFragment;

public class TeamActivity extends FragmentActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack, mIvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_layout);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("公益组织");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mIvMore = findViewById(R.id.iv_more);
        mIvMore.setVisibility(View.VISIBLE);
        mIvMore.setOnClickListener(this);

        TeamFragment teamFragment = new TeamFragment();
        // Adds a new fragment on every onCreate; the list content itself comes from TeamFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, teamFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                // Search opens on top, so returning from it lands back on this list.
                startActivity(new Intent(this, SearchTeamActivity.class));
                break;
        }
    }
}
