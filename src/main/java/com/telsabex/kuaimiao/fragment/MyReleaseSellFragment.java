/*
 * Shows two tabs in a ViewPager, each a MyReleaseSellMiaoFragment built with this fragment's
 * "status" argument and with TYPE_TREE or TYPE_CAI. onActivityCreated calls initView, which builds
 * both pages, attaches them through FragmentAdapter on the child fragment manager, and links the
 * TabLayout to the pager.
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
 * 我所发布的
 */
public class MyReleaseSellFragment
		extends Fragment {
	public static final String TAG = "MyReleaseSellFragment";
	/**
	 * Type values given to the first and second child page.
	 */
	public static final int TYPE_TREE = 1;
	public static final int TYPE_CAI = 2;

	private View mRootView;
	private ViewPager mPageVp;
	private TabLayout mTlTop;

	private FragmentAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<>();

	private MyReleaseSellMiaoFragment mReleaseSellFragment;
	private MyReleaseSellMiaoFragment mReleaseCaiFragment;

	/**
	 * Tab labels in the same order as the pages added to mFragmentList.
	 */
	private String[] titles = {"苗木","资材"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_collect_tree_layout, container, false);
		return mRootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public static MyReleaseSellFragment newInstance(int status) {
		Bundle args = new Bundle();
		args.putInt("status",status);
		MyReleaseSellFragment fragment = new MyReleaseSellFragment();
		fragment.setArguments(args);
		return fragment;
	}
	private void initView() {
		mPageVp = mRootView.findViewById(R.id.id_page_vp);
		mTlTop = mRootView.findViewById(R.id.tl_top);

		mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light),getResources().getColor(R.color.main_green));

		mReleaseSellFragment = MyReleaseSellMiaoFragment.newInstance(TYPE_TREE, getArguments().getInt("status"));
		mReleaseCaiFragment = MyReleaseSellMiaoFragment.newInstance(TYPE_CAI,getArguments().getInt("status"));

		// mFragmentList is a field that lives as long as the instance, so it is cleared first;
		// otherwise a second initView would add the pages twice.
		mFragmentList.clear();
		mFragmentList.add(mReleaseSellFragment);
		mFragmentList.add(mReleaseCaiFragment);

		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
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
