/*
 * Shows the wallet balance passed in by the caller, and routes taps to the promotion rules, top-up
 * and payment history screens.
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
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private TextView mTvMoneyLeft;
    private TextView mTvAuth;
    private RelativeLayout mRlCharge;
    private RelativeLayout mRlPayHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMoneyLeft = (TextView) findViewById(R.id.tv_money_left);
        // The "money" extra is displayed as given with the yuan suffix, without parsing or
        // formatting; a missing extra shows as "null元" through string concatenation.
        mTvMoneyLeft.setText(getIntent().getStringExtra("money") + "元");
        mTvAuth = (TextView) findViewById(R.id.tv_user_auth);
        mTvAuth.setOnClickListener(this);
        mRlCharge = (RelativeLayout) findViewById(R.id.rl_charge);
        mRlCharge.setOnClickListener(this);
        mRlPayHistory = (RelativeLayout) findViewById(R.id.rl_pay_history);
        mRlPayHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row opens its own screen on top of this one; nothing here reloads the balance when
        // the user returns.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_user_auth://推广规则
                startActivity(new Intent(MyWalletActivity.this, AppServiceActivity.class));
                break;
            case R.id.rl_charge://充值
                startActivity(new Intent(MyWalletActivity.this, ChargeActivity.class));
                break;
            case R.id.rl_pay_history://支付记录
                startActivity(new Intent(MyWalletActivity.this, PayMoneyHistoryActivity.class));
                break;
        }
    }
}
