/*
 * Shows the member's avatar and a tier badge, both taken from intent extras, and links to the VIP
 * payment history and VIP selection screens.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.view.CircleImageView;

/**
 * 我的VIP
 */
public class MyVipActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private RelativeLayout mRlUpVip;
    private RelativeLayout mRlBuyVip;
    private CircleImageView mIvHead;
    private ImageView mIvHeadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRlBuyVip = (RelativeLayout) findViewById(R.id.rl_buy_vip);
        mRlBuyVip.setOnClickListener(this);
        mRlUpVip = (RelativeLayout) findViewById(R.id.rl_up_vip);
        mRlUpVip.setOnClickListener(this);

        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mIvHeadType = (ImageView) findViewById(R.id.iv_head_type);

        String memberType = getIntent().getStringExtra("member_type");
        // Tiers are tested in order from 1 to 4. Each matches either the Chinese tier name
        // (bronze, silver, gold, diamond) or any string containing that digit, so "12" picks tier
        // 1; anything else gets the default drawable. The "member_type" extra must be present,
        // since equals is called on it directly.
        if (memberType.equals("青铜") || memberType.contains("1")) {
            mIvHeadType.setImageResource(R.mipmap.ic_head_1);
        } else if (memberType.equals("白银") || memberType.contains("2")) {
            mIvHeadType.setImageResource(R.mipmap.ic_head_2);
        } else if (memberType.equals("黄金") || memberType.contains("3")) {
            mIvHeadType.setImageResource(R.mipmap.ic_head_3);
        } else if (memberType.equals("钻石") || memberType.contains("4")) {
            mIvHeadType.setImageResource(R.mipmap.ic_head_4);
        } else {
            mIvHeadType.setImageResource(R.drawable.bg_def_h);
        }

        // The avatar URL is a fixed server base joined with the "head_url" path extra. Universal
        // Image Loader fetches it asynchronously into the circular view.
        ImageLoader.getInstance().displayImage("http://www.treemarket.example/" + getIntent().getStringExtra("head_url"), mIvHead);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_buy_vip:
                // The buy row opens the payment history, and the up row opens the tier choice
                // screen.
                startActivity(new Intent(MyVipActivity.this,PayVipHistoryActivity.class));
                break;
            case R.id.rl_up_vip:
                startActivity(new Intent(MyVipActivity.this,ChooseVipActivity.class));
                break;
        }
    }
}
