/*
 * Builds a two-tab pager for publishing a buy request and ties it to a TabLayout through
 * setupWithViewPager. Both fragments are created up front, with the numbers 1 and 2 and the same
 * optional BuyVo from the launching intent. FragmentAdapter receives them with titles in matching
 * order.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.fragment.ReleaseBuyCaiFragment;
import com.telsabex.kuaimiao.fragment.ReleaseBuyMiaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布求购（苗木、资材两个标签页）
 */
public class ReleaseBuyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ReleaseBuyMiaoFragment mBuyMiaoFragment;
    private ReleaseBuyCaiFragment mBuyCaiFragment;
    /**
     * Must match the order of mFragmentList: index 0 is the nursery-stock form, 1 the materials
     * form.
     */
    private String[] titles = {"苗木", "资材"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_buy_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        // Unselected tab text is gray and the selected one green.
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        // Both forms get the request to publish again ("vo"), or null for a new one.
        mBuyMiaoFragment = ReleaseBuyMiaoFragment.newInstance(1, (BuyVo) getIntent().getSerializableExtra("vo"));
        mBuyCaiFragment = ReleaseBuyCaiFragment.newInstance(2, (BuyVo) getIntent().getSerializableExtra("vo"));
        mFragmentList.add(mBuyMiaoFragment);
        mFragmentList.add(mBuyCaiFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        // Called after the adapter is set, so the tabs are built from the pager's pages.
        mTlTop.setupWithViewPager(mPageVp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
