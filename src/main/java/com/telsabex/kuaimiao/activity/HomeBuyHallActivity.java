/*
 * Sets up a two-tab pager of HomeBuyFragment pages, type 1 and type 2, both created with the
 * "keys" search text from the intent and the other three arguments empty. The search button
 * replaces this screen with HomeSearchActivity, and the address button opens ChooseAddressActivity
 * for a result. The returned province, city and area update the address label and are posted on
 * the default EventBus as a ChooseAddressEvent.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;
import com.telsabex.kuaimiao.event.ChooseAddressEvent;
import com.telsabex.kuaimiao.fragment.HomeBuyFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购大厅: two HomeBuyFragment pages (苗木, 资材) that share the search keys from the intent. The
 * area filter publishes the chosen region as a ChooseAddressEvent.
 */
public class HomeBuyHallActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvSearch;
    private TextView mTvAddress;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab titles by position: 苗木 for the type-1 page, 资材 for the type-2 page.
     */
    private String[] titles = {"苗木", "资材"};
    private FragmentAdapter mFragmentAdapter;
    /**
     * Request code for ChooseAddressActivity, matched again in onActivityResult.
     */
    public static final int CODE_ADDRESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_buy_hall_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddress.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        // Null when the caller sets no "keys" extra; both pages receive the same value.
        String keys = getIntent().getStringExtra("keys");
        mFragmentList.add(HomeBuyFragment.newInstance(1, keys, "", "", ""));
        mFragmentList.add(HomeBuyFragment.newInstance(2, keys, "", "", ""));
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.setupWithViewPager(mPageVp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                startActivity(new Intent(HomeBuyHallActivity.this, HomeSearchActivity.class));
                // Finishing here means backing out of the search screen does not come back to this
                // hall.
                finish();
                break;
            case R.id.tv_address:
                startActivityForResult(new Intent(HomeBuyHallActivity.this, ChooseAddressActivity.class), CODE_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked; a return without data
        // leaves the label and the pages unchanged.
        if (requestCode == CODE_ADDRESS && data != null) {
            // For 浙江, 杭州, 西湖 the label reads "浙江 杭州 西湖"; for 全国 it is just "全国".
            String pro = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            // "全国" comes back with an empty city and area, as in the sell hall.
            mTvAddress.setText("全国".equals(pro) ? pro : pro + " " + city + " " + area);
            // Both pages are registered for this event and reload with the new region.
            EventBus.getDefault().post(new ChooseAddressEvent(pro, city, area));
        }
    }
}
