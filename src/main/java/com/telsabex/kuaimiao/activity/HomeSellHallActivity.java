/*
 * Shows sell listings that match a keyword in two tabs, and lets the user narrow them with a
 * filter drawer. Both tabs are HomeSellFragment instances, of types 1 and 2, built with the "keys"
 * extra from the intent. The right-hand drawer collects a name, a price range, an address returned
 * by ChooseAddressActivity and breed types returned by ChooseTypeActivity. Commit packs these into
 * a SellSelectEvent posted on EventBus, and reset empties them. The filter values live in fields
 * between commits, and the breed list is shared with the drawer's adapter, so changing the list in
 * place and notifying redraws it.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;
import com.telsabex.kuaimiao.adapter.SellBreedTypeAdapter;
import com.telsabex.kuaimiao.bean.BreedTypeVo;
import com.telsabex.kuaimiao.event.SellSelectEvent;
import com.telsabex.kuaimiao.fragment.HomeSellFragment;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeSellHallActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private LinearLayout mLlSelect;
    private DrawerLayout mDl;
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private HomeSellFragment mMiaoFragment;
    private HomeSellFragment mCaiFragment;
    /**
     * Order matters: indexes 0 and 1 line up with titles for the tab labels.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private String[] titles = {"苗木", "资材"};

    private FragmentAdapter mFragmentAdapter;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlType;
    private EditText mEtName;
    private EditText mEtLowPrice;
    private EditText mEtHighPrice;
    private TextView mTvReSet;
    private TextView mTvCommit;
    private TextView mTvSearch;
    private RelativeLayout mRlDraw;
    private TextView mTvBreedAddress;
    /**
     * Breed types chosen in ChooseTypeActivity; each item's specsId, low and high go into mType on
     * commit.
     */
    private List<BreedTypeVo> mList;
    private FullyLinearLayoutManager manager;
    private RecyclerView mRvType;
    private SellBreedTypeAdapter adapter;
    /**
     * Request codes that onActivityResult uses to tell the address reply from the type reply.
     */
    public static final int CODE_ADDRESS = 1001;
    public static final int CODE_TYPE = 1003;
    /**
     * Filter values sent on commit, where an empty string means no filter. The three address
     * fields are set only by the address reply and the others only by commit, and all of them stay
     * until reset.
     */
    String mName = "";
    String mPro = "";
    String mCity = "";
    String mArea = "";
    String mLow = "";
    String mHigh = "";
    String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sell_hall_layout);

        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mLlSelect = (LinearLayout) findViewById(R.id.ll_select);
        mLlSelect.setOnClickListener(this);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtLowPrice = (EditText) findViewById(R.id.et_low_price);
        mEtHighPrice = (EditText) findViewById(R.id.et_high_price);
        mTvReSet = (TextView) findViewById(R.id.tv_reSet);
        mTvReSet.setOnClickListener(this);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mDl = (DrawerLayout) findViewById(R.id.dl);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mRlDraw = (RelativeLayout) findViewById(R.id.rl_draw);
        mRlDraw.setOnClickListener(this);
        mRlType = (RelativeLayout) findViewById(R.id.rl_type_title);
        mRlType.setOnClickListener(this);
        mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        mRlAddress.setOnClickListener(this);
        mTvBreedAddress = (TextView) findViewById(R.id.tv_address);
        mRvType = (RecyclerView) findViewById(R.id.rv_type);
        manager = new FullyLinearLayoutManager(HomeSellHallActivity.this);
        adapter = new SellBreedTypeAdapter(HomeSellHallActivity.this, mList);
        mRvType.setLayoutManager(manager);
        mRvType.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new SellBreedTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedTypeVo vo, int pos) {

            }

            @Override
            public void onItemDelete(BreedTypeVo vo, int pos) {
                // Removes by position, and only if vo is still in the list; the list redraws even
                // when nothing was removed.
                if (vo != null) {
                    if (mList.contains(vo)) {
                        mList.remove(pos);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        this.mTlTop = (TabLayout) findViewById(R.id.tl_top);
        this.mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));
        // getStringExtra gives null when the intent has no "keys" extra, and that null is passed
        // to both fragments.
        String keys = getIntent().getStringExtra("keys");
        mMiaoFragment = HomeSellFragment.newInstance(1, keys);
        mCaiFragment = HomeSellFragment.newInstance(2, keys);
        mFragmentList.add(mMiaoFragment);
        mFragmentList.add(mCaiFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        this.mTlTop.setTabMode(TabLayout.MODE_FIXED);
        this.mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        this.mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // Ties tab selection and page swipes together in both directions.
        this.mTlTop.setupWithViewPager(mPageVp);
        this.mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);

        mDl.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_select:
                // The filter drawer is the panel on the right edge.
                mDl.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_search:
                // Finishing here means that pressing back on the new search screen does not return
                // to this hall.
                startActivity(new Intent(HomeSellHallActivity.this, HomeSearchActivity.class));
                finish();
                break;
            case R.id.rl_address:
                Intent addressIntent = new Intent(HomeSellHallActivity.this, ChooseAddressActivity.class);
                startActivityForResult(addressIntent, CODE_ADDRESS);
                break;
            case R.id.rl_type_title:
                Intent typeIntent = new Intent(HomeSellHallActivity.this, ChooseTypeActivity.class);
                startActivityForResult(typeIntent, CODE_TYPE);
                break;
            case R.id.tv_commit:
                // A box left empty keeps its previous value, so an emptied name box still sends
                // the last committed name until reset.
                if (!TextUtils.isEmpty(mEtName.getText().toString())) {
                    mName = mEtName.getText().toString();
                }
                if (!TextUtils.isEmpty(mEtLowPrice.getText().toString())) {
                    mLow = mEtLowPrice.getText().toString();
                }
                if (!TextUtils.isEmpty(mEtHighPrice.getText().toString())) {
                    mHigh = mEtHighPrice.getText().toString();
                }

                String temp = "";
                // Builds specsId:low:high for each breed type, comma separated. Example: entries
                // (3, 10, 20) and (5, 1, 2) give "3:10:20,5:1:2,", and the trailing comma is cut
                // below to leave "3:10:20,5:1:2". An empty list gives an empty string.
                for (int i = 0; i < mList.size(); i++) {
                    temp += mList.get(i).getSpecsId() + ":" + mList.get(i).getLow() + ":" + mList.get(i).getHigh() + ",";
                }
                mType = temp.endsWith(",") ? temp.substring(0, temp.length() - 1) : temp;

                // Sends the whole filter at once to whatever listens on the default EventBus; this
                // activity runs no query itself.
                EventBus.getDefault().post(new SellSelectEvent(mName, mPro, mCity, mArea, mLow, mHigh, mType));

                if (mDl != null) {
                    mDl.closeDrawer(Gravity.RIGHT);
                }
                break;
            // Reset clears the stored values, the form, the breed list and the address label. It
            // posts no event, so the shown results keep the last committed filter until the next
            // commit.
            case R.id.tv_reSet:
                mName = "";
                mPro = "";
                mCity = "";
                mArea = "";
                mLow = "";
                mHigh = "";
                mType = "";

                if (!TextUtils.isEmpty(mEtName.getText().toString())) {
                    mEtName.setText("");
                }
                if (!TextUtils.isEmpty(mEtLowPrice.getText().toString())) {
                    mEtLowPrice.setText("");
                }
                if (!TextUtils.isEmpty(mEtHighPrice.getText().toString())) {
                    mEtHighPrice.setText("");
                }
                if (mList != null) {
                    mList.clear();
                }
                adapter.notifyDataSetChanged();
                mTvBreedAddress.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply is handled whenever data is non-null, whatever the result code.
        switch (requestCode) {
            case CODE_ADDRESS:
                if (data != null) {
                    String pro = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String area = data.getStringExtra("area");
                    // Picking "全国" stores it as the province with an empty city and area, so the
                    // event carries no narrower region. Any other province is stored with its city
                    // and area and shown as one space-separated label.
                    if (!pro.equals("全国")) {
                        mPro = pro;
                        mCity = city;
                        mArea = area;
                        mTvBreedAddress.setText(pro + " " + city + " " + area);
                    } else {
                        mPro = "全国";
                        mCity = "";
                        mArea = "";
                        mTvBreedAddress.setText("全国");
                    }
                    Log.i("hxx", pro + city + area);
                }
                break;
            case CODE_TYPE:
                if (data != null) {
                    // The returned list replaces the whole current selection rather than adding to
                    // it.
                    List<BreedTypeVo> temp = (List<BreedTypeVo>) data.getSerializableExtra("type_list");
                    if (mList != null) {
                        mList.clear();
                    }
                    mList.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
