/*
 * Shows a personal ranking screen with two swipeable pages, each an OrderPersonFragment built in
 * onCreate with TYPE_YEAR or TYPE_MONTH. The fragments go into a list that is handed with the
 * titles array to FragmentAdapter, which backs the ViewPager. The TabLayout is then tied to that
 * pager so tab taps and swipes stay in step. The back icon and the header's text button both close
 * the activity through onClick.
 */
package com.telsabex.kuaimiao.activity;

import android.graphics.drawable.Drawable;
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
import com.telsabex.kuaimiao.fragment.OrderPersonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ...排行榜之-个人排行榜
 */
public class OrderPersonActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Period codes passed to OrderPersonFragment.newInstance to choose which ranking a page shows.
     */
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;
    private TabLayout mTlTop;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private OrderPersonFragment mYearFragment;
    private OrderPersonFragment mMonthFragment;

    /**
     * Tab titles, in the same order as mFragmentList: index 0 labels the year page and index 1 the
     * month page.
     */
    private String[] titles = {"年榜","月榜"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_layout);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("个人排行榜");
        mIvBack.setOnClickListener(this);

        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setText("组织");
        Drawable drawable= getResources().getDrawable(R.mipmap.ic_more);
        // setCompoundDrawables only draws drawables that have bounds
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvMore.setCompoundDrawables(drawable,null,null,null);
        mTvMore.setOnClickListener(this);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);

        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light),getResources().getColor(R.color.black));

        // Each period gets its own fragment instance, so the two pages can hold different data.
        mYearFragment = OrderPersonFragment.newInstance(TYPE_YEAR);
        mMonthFragment = OrderPersonFragment.newInstance(TYPE_MONTH);

        mFragmentList.add(mYearFragment);
        mFragmentList.add(mMonthFragment);

        // The adapter takes the fragment list and titles together, so page i is shown with
        // titles[i].
        mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),mFragmentList,titles);
        mPageVp.setAdapter(mFragmentAdapter);

        // Page 0 is the year fragment, so the screen opens on the year ranking.
        mPageVp.setCurrentItem(0);

        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));

        // setupWithViewPager links the tabs and the pager in both directions, so selecting a tab
        // moves the pager and a swipe moves the tab indicator.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.iv_back:
                finish();
                break;
            // The text button also just calls finish(), returning to whichever screen started this
            // one.
            case R.id.tv_more:
                finish();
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
