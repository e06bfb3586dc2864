/*
 * Shows a two-page ranking screen: a ViewPager holds a year and a month OrderFragment, built from
 * the TYPE_YEAR and TYPE_MONTH codes, and a TabLayout labelled from titles switches between them.
 * The back icon closes the screen, and the top-right text opens OrderPersonActivity.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;
import com.telsabex.kuaimiao.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private OrderFragment mYearFragment;
    private OrderFragment mMonthFragment;
    /**
     * Codes passed to OrderFragment.newInstance: 1 builds the year page and 2 builds the month
     * page.
     */
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    /**
     * Titles are matched to pages by index, so titles[0] labels the first entry of mFragmentList,
     * the year page; reordering one without the other mislabels the tabs.
     */
    private String[] titles = new String[]{"年榜", "月榜"};
    private FragmentAdapter mFragmentAdapter;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_layout);
        //标题
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("组织排行榜");
        mIvBack.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setText("个人");
        mTvMore.setCompoundDrawables(getResources().getDrawable(R.mipmap.ic_more),null,null,null);
        mTvMore.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light),
                getResources().getColor(R.color.black));
        mYearFragment=OrderFragment.newInstance(OrderActivity.TYPE_YEAR);
        mMonthFragment =OrderFragment.newInstance(OrderActivity.TYPE_MONTH);
        // The order in which fragments are added here sets the page order, which must match
        // titles.
        mFragmentList.add(mYearFragment);
        mFragmentList.add(mMonthFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // setupWithViewPager links tab taps to page swipes and fills the tabs from the adapter's
        // page titles.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: iv_back finishes the activity and tv_more starts
        // OrderPersonActivity with an explicit intent.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent();
                intent.setClass(this,OrderPersonActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
