/*
 * Builds a three-tab pager of collection lists, with back closing the screen. The fragments and
 * titles are given to FragmentAdapter in matching order, so position 0 is 供应 with
 * CollectSellFragment, 1 is 求购 with CollectBuyFragment and 2 is 店铺 with CollectShopFragment.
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
import com.telsabex.kuaimiao.fragment.CollectBuyFragment;
import com.telsabex.kuaimiao.fragment.CollectSellFragment;
import com.telsabex.kuaimiao.fragment.CollectShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：供应、求购、店铺三个标签页
 */
public class MyCollectActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private String[] titles = {"供应", "求购", "店铺"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        // Unselected tabs use gray_light text and the selected tab uses main_green.
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        mFragmentList.add(CollectSellFragment.newInstance());
        mFragmentList.add(CollectBuyFragment.newInstance());
        mFragmentList.add(CollectShopFragment.newInstance());
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        // Fixed mode spreads the three tabs over the full width instead of letting them scroll.
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        // Linking after setAdapter keeps tab selection and page swipes in step.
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
