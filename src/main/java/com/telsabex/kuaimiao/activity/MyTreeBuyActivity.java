/*
 * Switches one container between two MyReleaseBuyMiaoFragment instances, created with the
 * arguments 2 and 3. It hides both and then shows the chosen one, adding it on first use.
 * mPosition records the visible tab and is saved in onSaveInstanceState. After recreation the
 * fragments are found again by their tags "buying" and "end", and the saved tab is shown.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.fragment.MyReleaseBuyMiaoFragment;

/**
 * 我的求购列表页 (counterpart of MyTreeSellActivity): requests in progress (status 2) and ended
 * ones (status 3).
 */
public class MyTreeBuyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvBack;
    //求购中标题
    private TextView mTvTree;
    //已结束标题
    private TextView mTvShop;
    private FragmentManager manager;
    private MyReleaseBuyMiaoFragment mBuyingFragment;
    private MyReleaseBuyMiaoFragment mEndFragment;
    /**
     * Tab indices shared by showOrHideFragment, setSelect and the saved "position".
     */
    public static final int FRAGMENT_TREE = 0;
    public static final int FRAGMENT_SHOP = 1;
    /**
     * Starts at -1 so the first showOrHideFragment call never returns early.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tree_buy_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTree = (TextView) findViewById(R.id.tv_tree);
        mTvTree.setOnClickListener(this);
        mTvShop = (TextView) findViewById(R.id.tv_shop);
        mTvShop.setOnClickListener(this);
        manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The manager has brought the fragments back; only the references are looked up.
            mBuyingFragment = (MyReleaseBuyMiaoFragment) manager.findFragmentByTag("buying");
            mEndFragment = (MyReleaseBuyMiaoFragment) manager.findFragmentByTag("end");
            // Falls back to the first tab when no position was saved.
            showOrHideFragment(savedInstanceState.getInt("position", FRAGMENT_TREE));
        } else {
            showOrHideFragment(FRAGMENT_TREE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tree:
                showOrHideFragment(FRAGMENT_TREE);
                break;
            case R.id.tv_shop:
                showOrHideFragment(FRAGMENT_SHOP);
                break;
        }
    }

    /**
     * Returns at once if the tab is already showing. Each fragment is created only when its tab is
     * first chosen. Example: the first call with 0 adds "buying". Tapping the second tab hides it
     * and adds "end". Tapping back hides "end" and shows the existing "buying".
     */
    private void showOrHideFragment(int position) {
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        FragmentTransaction transaction = manager.beginTransaction();
        if (null != mBuyingFragment) {
            transaction.hide(mBuyingFragment);
        }
        if (null != mEndFragment) {
            transaction.hide(mEndFragment);
        }
        setSelect(position);
        // Any position other than FRAGMENT_TREE selects the ended list.
        if (position == FRAGMENT_TREE) {
            if (null != mBuyingFragment) {
                transaction.show(mBuyingFragment);
            } else {
                mBuyingFragment = MyReleaseBuyMiaoFragment.newInstance(2);
                transaction.add(R.id.fl_container, mBuyingFragment, "buying");
            }
        } else {
            if (null != mEndFragment) {
                transaction.show(mEndFragment);
            } else {
                mEndFragment = MyReleaseBuyMiaoFragment.newInstance(3);
                transaction.add(R.id.fl_container, mEndFragment, "end");
            }
        }
        // commitAllowingStateLoss also commits after the state has been saved; such a change can
        // be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置标题样式的选择器
     */
    private void setSelect(int i) {
        // The chosen title turns white on the selected background; the other turns green on the
        // unselected one.
        mTvTree.setTextColor(getResources().getColor(i == FRAGMENT_TREE ? R.color.white : R.color.main_green));
        mTvTree.setBackground(getResources().getDrawable(i == FRAGMENT_TREE ? R.drawable.bg_title_select : R.drawable.bg_title_no_select));
        mTvShop.setTextColor(getResources().getColor(i == FRAGMENT_SHOP ? R.color.white : R.color.main_green));
        mTvShop.setBackground(getResources().getDrawable(i == FRAGMENT_SHOP ? R.drawable.bg_title_select : R.drawable.bg_title_no_select));
    }
}
