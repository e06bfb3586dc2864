/*
 * Shows a screen with a back arrow and two swipeable pages, a sell-history fragment and a
 * buy-history fragment, switched by a fixed top tab bar. onCreate inflates the layout and calls
 * initView, which builds both fragments and hands them, with the titles array, to a
 * FragmentAdapter on the ViewPager. It then ties the TabLayout to that pager so the tabs and the
 * pages move together. The layout inflated is the same one HomeHotActivity uses.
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
import com.telsabex.kuaimiao.fragment.HomeBuyHistoryFragment;
import com.telsabex.kuaimiao.fragment.HomeSellHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求
 */
public class HomeHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager mPageVp;
    private ImageView mIvBack;
    private TabLayout mTlTop;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private HomeSellHistoryFragment mSellFragment;
    private HomeBuyHistoryFragment mBuyFragment;
    /**
     * Index order matches mFragmentList: entry 0 labels the sell fragment and entry 1 labels the
     * buy fragment.
     */
    private String[] titles=new String[]{"供应","求购"};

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
        mSellFragment = HomeSellHistoryFragment.newInstance();
        mBuyFragment = HomeBuyHistoryFragment.newInstance(2);
        mFragmentList.add(mSellFragment);
        mFragmentList.add(mBuyFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // From this call TabLayout builds its tabs from the pager adapter and keeps the selected
        // tab and the current page in step in both directions.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
