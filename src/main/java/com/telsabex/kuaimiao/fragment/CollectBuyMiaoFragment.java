/*
 * Hosts the supply and purchase collection lists as swipeable pages under a fixed two-tab bar.
 * initView runs from onActivityCreated, after onCreateView has inflated the layout. It builds a
 * CollectSellFragment and a CollectBuyFragment, hands them with the titles to FragmentAdapter on
 * the child fragment manager, and connects the TabLayout to the ViewPager.
 */
package com.telsabex.kuaimiao.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：收藏--买苗求购fragment
 */

public class CollectBuyMiaoFragment extends Fragment {
	private ViewPager mPageVp;
	private TabLayout mTlTop;

	private View mRootView;
	private CollectSellFragment mCollectSellFragment;
	private CollectBuyFragment mCollectBuyFragment;
	private List<Fragment> mFragmentList = new ArrayList<>();
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Titles are indexed in the same order as mFragmentList: index 0 is the supply page and index
	 * 1 the purchase page.
	 */
	private String[] titles = {"供应", "求购"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(
				R.layout.fragment_collect_tree_layout, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public static CollectBuyMiaoFragment newInstance() {
		Bundle bundle = new Bundle();
		CollectBuyMiaoFragment newFragment = new CollectBuyMiaoFragment();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	private void initView() {
		mPageVp = (ViewPager) mRootView.findViewById(R.id.id_page_vp);
		mTlTop = (TabLayout) mRootView.findViewById(R.id.tl_top);
		// The first color is used for unselected tabs and the second for the selected tab.
		mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light),
				getResources().getColor(R.color.main_green));
		mCollectSellFragment = CollectSellFragment.newInstance();
		mCollectBuyFragment = CollectBuyFragment.newInstance();
		// Clearing first keeps exactly two pages if initView runs again for a recreated view.
		mFragmentList.clear();
		mFragmentList.add(mCollectSellFragment);
		mFragmentList.add(mCollectBuyFragment);
		// The child fragment manager ties the two pages to this fragment's own lifecycle.
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList, titles);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		mTlTop.setTabMode(TabLayout.MODE_FIXED);
		mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
		mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
		mTlTop.setupWithViewPager(mPageVp);
		mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);
	}
}
