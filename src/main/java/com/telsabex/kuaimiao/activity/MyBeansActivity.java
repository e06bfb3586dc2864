/*
 * Shows the bean balance handed in by the caller and opens PayHistoryActivity for either the
 * reward or the consumption records. Nothing is fetched here; the balance text is the "beans"
 * extra followed by 颗.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;

/**
 * 快喵豆: the bean balance passed as "beans", and the bean records (PayHistoryActivity).
 */
public class MyBeansActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvBeans;
    private RelativeLayout mRlReward;
    private RelativeLayout mRlConsume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_beans_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvBeans = (TextView) findViewById(R.id.tv_beans);
        // A "beans" extra of "35" is shown as "35颗".
        mTvBeans.setText(getIntent().getStringExtra("beans") + "颗");
        mRlReward = (RelativeLayout) findViewById(R.id.rl_reward);
        mRlReward.setOnClickListener(this);
        mRlConsume = (RelativeLayout) findViewById(R.id.rl_consume);
        mRlConsume.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_reward://奖励记录
                Intent reward = new Intent(MyBeansActivity.this, PayHistoryActivity.class);
                // Type 1 asks PayHistoryActivity for reward records; the consumption row passes 2
                // to the same screen.
                reward.putExtra("type", 1);
                startActivity(reward);
                break;
            case R.id.rl_consume://消费记录
                Intent consume = new Intent(MyBeansActivity.this, PayHistoryActivity.class);
                consume.putExtra("type", 2);
                startActivity(consume);
                break;
        }
    }
}
