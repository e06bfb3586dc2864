/*
 * Reads a top-up amount and hands it, with an empty order number, to Billing.pay. The result
 * message is always shown, and the screen closes only on a successful payment. The only check
 * before paying is that the field is not empty.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.util.ToastUtil;

import standin.billing.Billing;

/**
 * 钱包充值: pays the entered amount through the payment service.
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtMoney;
    private TextView mTvPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                // Only an empty field is stopped here, with a prompt and no payment; any other
                // entered text goes to the payment call as the amount.
                if (TextUtils.isEmpty(mEtMoney.getText().toString())) {
                    ToastUtil.showToast(this, "请输入充值金额");
                    return;
                }
                // A top-up has no order of its own in the app; the payment service credits the wallet.
                Billing.pay(this, "", mEtMoney.getText().toString(), new Billing.Callback() {
                    @Override
                    public void onResult(boolean paid, String message) {
                        ToastUtil.showToast(ChargeActivity.this, message);
                        // When paid is false the screen stays open with the amount still entered,
                        // so the user can try again.
                        if (paid) {
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
