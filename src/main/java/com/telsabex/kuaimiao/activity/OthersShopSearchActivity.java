/*
 * Hosts two search fragments in a ViewPager under a TabLayout, both created from the same "id"
 * string extra of the launching intent. initView builds the fragment list, hands it with the two
 * titles to FragmentAdapter, then binds the tabs to the pager so tab taps and page swipes stay in
 * step. The only click handled is the back icon, which closes the screen.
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
import com.telsabex.kuaimiao.fragment.MyGongyingSearchFragment;
import com.telsabex.kuaimiao.fragment.MyQiugouSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class OthersShopSearchActivity extends BaseFragmentActivity implements View.OnClickListener{

    private MyGongyingSearchFragment mGongyingFragment;
    private MyQiugouSearchFragment mQiugouFragment;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab titles, in the same order as the fragments added to mFragmentList; FragmentAdapter
     * receives both, so index 0 of each belongs together.
     */
    private String[] titles = {"供应", "求购"};
    private ImageView mIvBack;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_shop_search_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        // The first colour is for unselected tab text, the second for the selected tab.
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        // getStringExtra returns null when the intent has no "id" extra, and that value goes to
        // both fragments as it is.
        mGongyingFragment = MyGongyingSearchFragment.newInstance(getIntent().getStringExtra("id"));
        mQiugouFragment = MyQiugouSearchFragment.newInstance(getIntent().getStringExtra("id"));
        mFragmentList.add(mGongyingFragment);
        mFragmentList.add(mQiugouFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // setupWithViewPager links tabs and pager both ways and fills the tabs from the adapter's
        // page titles.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
