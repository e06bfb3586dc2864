/*
 * Shows a screen with a back arrow and two swipeable pages, a hot-items fragment and a
 * nearby-items fragment, under a fixed top tab bar. onCreate inflates the layout and then initView
 * creates both fragments, puts them in list order behind a FragmentAdapter on the ViewPager, and
 * links the TabLayout to that pager. Tapping the back arrow closes the activity.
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
import com.telsabex.kuaimiao.fragment.HomeHotFragment;
import com.telsabex.kuaimiao.fragment.HomeNearFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门
 */
public class HomeHotActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private HomeHotFragment mHotFragment;
    private HomeNearFragment mNearFragment;
    /**
     * Must stay the same length and order as mFragmentList, because both are handed to the adapter
     * together and titles[0] and titles[1] are read directly below.
     */
    private String[] titles=new String[]{"热门","附近"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_hot_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);

        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        mHotFragment = HomeHotFragment.newInstance();
        mNearFragment = HomeNearFragment.newInstance();
        // The hot fragment is added first, so page 0, which setCurrentItem(0) selects, is the hot
        // list.
        mFragmentList.add(mHotFragment);
        mFragmentList.add(mNearFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // Once linked, swiping a page selects its tab and tapping a tab scrolls the pager to that
        // page.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view with this listener, so no other case is needed.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
