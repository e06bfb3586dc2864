/*
 * Hosts two tabs of sale listings in one container, showing only one at a time. Each tab is a
 * MyReleaseSellMiaoFragment: argument 2 for the tree tab and argument 3 for the produce tab.
 * onCreate builds the views, then takes one of two paths: it shows the tree tab, or it reattaches
 * the fragments found by tag and reselects the saved tab. Last, it applies the intent's "index"
 * extra. showOrHideFragment is the single switch point: it hides both fragments, restyles the
 * titles through setSelect, and shows or lazily adds the chosen fragment. mPosition records the
 * visible tab and is written into the saved state.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.fragment.MyReleaseSellMiaoFragment;
import com.telsabex.kuaimiao.manager.ScreenManager;

/**
 * 出售苗木列表页
 */
public class MyTreeSellActivity extends BaseFragmentActivity implements View.OnClickListener {

    //返回按钮
    private ImageView mIvBack;
    //传来的position
    private int index;
    //界面position
    private int mPosition = -1;
    //树木标题
    private TextView mTvTree;
    //蔬菜标题
    private TextView mTvShop;
    //fragmentManager
    private FragmentManager manager;
    //树木的fragment
    private MyReleaseSellMiaoFragment mRelSellTreeFragment;
    //蔬果的fragment
    private MyReleaseSellMiaoFragment mRelSellCaiFragment;
    //fragment
    public static final int FRAGMENT_TREE = 0;
    /**
     * These constants are also the values used in mPosition, the "index" extra and the saved
     * "position" key, and they pick the branch in showOrHideFragment and setSelect.
     */
    public static final int FRAGMENT_SHOP = 1;

    //初始化界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_tree_sell_layout);
        ScreenManager.getInstance().pushActivity(this);
        initView(savedInstanceState);
    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            index = intent.getIntExtra("index", 0);
            showOrHideFragment(index);
        }
    }

    //初始化控件，获取FragmentManager
    private void initView(Bundle savedInstanceState) {
        //返回按钮
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        //树木标题
        mTvTree = (TextView) findViewById(R.id.tv_tree);
        mTvTree.setOnClickListener(this);
        //蔬菜标题
        mTvShop = (TextView) findViewById(R.id.tv_shop);
        mTvShop.setOnClickListener(this);
        //获取FragmentManager
        manager = getSupportFragmentManager();
        // With no saved state no fragment exists yet, so the tree tab is added. After recreation
        // the FragmentManager already holds the old fragments, so restore finds them by tag
        // instead of adding new ones.
        if (savedInstanceState == null) {
            //初始化默认的fragment
            setDefaultFragment();
        } else {
            //恢复界面信息
            restore(savedInstanceState);
        }

        // Runs after both branches, so the intent's tab wins over a restored one: a saved position
        // of 1 with an intent index of 0 ends on tab 0. When the index equals the tab already
        // shown, the guard turns this into a no-op.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the tab from a newly delivered intent; a missing extra defaults to 0, the tree
        // tab.
        index = intent.getIntExtra("index", 0);
        showOrHideFragment(index);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //保存界面信息
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key by restore, so the same tab is shown after recreation.
        outState.putInt("position", mPosition);
    }

    //初始化默认的fragment
    private void setDefaultFragment() {
        //设置选择器,index=0,选择的fragment设置为树木的fragment
        setSelect(FRAGMENT_TREE);
        //显示树木的fragment
        showOrHideFragment(0);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_shop:
                showOrHideFragment(FRAGMENT_SHOP);
                break;
            case R.id.tv_tree:
                showOrHideFragment(FRAGMENT_TREE);
                break;
        }
    }

    /**
     * 显示或隐藏fragment
     *
     * @param position
     */
    private void showOrHideFragment(int position) {
        // The guard skips rebuilding the transaction when the requested tab is already current.
        // mPosition starts at -1, so the first call from setDefaultFragment or restore is not skipped.
        if (mPosition == position) {
            return;
        }

        // Stored before setSelect and the switch below, both of which read it.
        mPosition = position;
        //开启一个事务
        FragmentTransaction transaction = manager.beginTransaction();
        //隐藏其他的fragment
        hideFragments(transaction);
        //设置标题
        setSelect(mPosition);
        //根据position显示fragment
        switch (mPosition) {
            case FRAGMENT_TREE:
                if (null != mRelSellTreeFragment) {
                    transaction.show(mRelSellTreeFragment);
                } else {
                    // Created on the first visit only, and added with the tag that restore looks
                    // up. Later visits just show the existing instance, so its views and loaded
                    // data are kept.
                    mRelSellTreeFragment = MyReleaseSellMiaoFragment.newInstance(2);
                    transaction.add(R.id.fl_container, mRelSellTreeFragment, "tree");
                }
                break;
            case FRAGMENT_SHOP:
                if (null != mRelSellCaiFragment) {
                    transaction.show(mRelSellCaiFragment);
                } else {
                    // Same lazy pattern with argument 3 and tag "shop". A position other than 0 or
                    // 1 reaches neither case, so after both are hidden nothing is shown.
                    mRelSellCaiFragment = MyReleaseSellMiaoFragment.newInstance(3);
                    transaction.add(R.id.fl_container, mRelSellCaiFragment, "shop");
                }
                break;
        }

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, for example when onNewIntent arrives while stopped. The cost is
        // that this change may be missing from the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置隐藏
     *
     * @param transaction
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Hiding every existing fragment first is what keeps exactly one visible; fragments not
        // yet created are null and skipped.
        if (null != mRelSellTreeFragment) {
            transaction.hide(mRelSellTreeFragment);
        }

        if (null != mRelSellCaiFragment) {
            transaction.hide(mRelSellCaiFragment);
        }
    }

    /**
     * 设置标题样式的选择器
     */
    public void setSelect(int i) {
        //树木标题设置未选择样式
        mTvTree.setTextColor(getResources().getColor(R.color.main_green));
        mTvTree.setBackground(getResources().getDrawable(R.drawable.bg_title_no_select));
        //蔬菜标题设置未选择样式
        mTvShop.setTextColor(getResources().getColor(R.color.main_green));
        mTvShop.setBackground(getResources().getDrawable(R.drawable.bg_title_no_select));

        // Both titles were reset to the unselected look above, so a value outside 0 and 1 leaves
        // both unselected.
        switch (i) {
            case FRAGMENT_TREE:
                mTvTree.setBackground(getResources().getDrawable(R.drawable.bg_title_select));
                mTvTree.setTextColor(getResources().getColor(R.color.white));
                break;
            case FRAGMENT_SHOP:
                mTvShop.setTextColor(getResources().getColor(R.color.white));
                mTvShop.setBackground(getResources().getDrawable(R.drawable.bg_title_select));
                break;
        }
    }

    /**
     * 恢复界面
     *
     * @param savedInstanceState
     */
    private void restore(Bundle savedInstanceState) {
        // The fields are null in a recreated activity, so the fragments the FragmentManager
        // restored are re-bound by the tags used in showOrHideFragment. Without this, showing a
        // tab would add a second copy over the old one.
        Fragment findFragment = getSupportFragmentManager().findFragmentByTag("tree");
        if (null != findFragment) {
            mRelSellTreeFragment = (MyReleaseSellMiaoFragment) findFragment;
        }
        Fragment findFragment1 = getSupportFragmentManager().findFragmentByTag("shop");
        if (null != findFragment1) {
            mRelSellCaiFragment = (MyReleaseSellMiaoFragment) findFragment1;
        }
        //显示选中的fragment
        int position = savedInstanceState.getInt("position", 0);
        // mPosition is still -1 here, so the guard lets the saved tab through; a missing key falls
        // back to 0.
        showOrHideFragment(position);
    }
}
