/*
 * Hosts two release-for-sale pages, 苗木 and 资材, in a swipeable ViewPager under a fixed TabLayout,
 * and closes when the back icon is tapped. initView builds both fragments from the same SellVo
 * that arrives in the launching Intent under "vo". It hands them to FragmentAdapter in the same
 * order as titles, then links the tab strip to the pager so that tab taps and swipes stay in step.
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
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.fragment.ReleaseSellCaiFragment;
import com.telsabex.kuaimiao.fragment.ReleaseSellMiaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布出售（苗木、资材两个标签页）
 */

public class ReleaseSellActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Page order matters: index 0 is the Miao page and index 1 the Cai page, matching the titles
     * array passed to the same adapter.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ReleaseSellMiaoFragment mSellMiaoFragment;
    private ReleaseSellCaiFragment mSellCaiFragment;
    /**
     * Tab labels, paired by index with mFragmentList.
     */
    private String[] titles = {"苗木", "资材"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_sell_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        // Both pages read the same "vo" extra and differ only in the first argument, 1 versus 2.
        // If the extra is absent, getSerializableExtra returns null and the cast passes null
        // through.
        mSellMiaoFragment = ReleaseSellMiaoFragment.newInstance(1, (SellVo) getIntent().getSerializableExtra("vo"));
        mSellCaiFragment = ReleaseSellCaiFragment.newInstance(2, (SellVo) getIntent().getSerializableExtra("vo"));
        mFragmentList.add(mSellMiaoFragment);
        mFragmentList.add(mSellCaiFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // Linking the strip to the pager makes a swipe select the matching tab and a tab tap
        // change the page.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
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
