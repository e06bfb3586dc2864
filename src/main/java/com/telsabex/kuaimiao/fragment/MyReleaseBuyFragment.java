/*
 * Shows two tabs in a ViewPager, each holding a MyReleaseBuyMiaoFragment built with one of the two
 * type constants and the status passed to newInstance. initView creates the child fragments, hands
 * them with the titles to a FragmentAdapter on the child fragment manager, and links the TabLayout
 * to the pager.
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

public class MyReleaseBuyFragment extends Fragment {


    public static final String TAG = "MyReleaseBuyFragment";
    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private View mRootView;
    /**
     * The two pages: the first is built with TYPE_TREE and the second with TYPE_CAI.
     */
    private MyReleaseBuyMiaoFragment mReleaseTreeFragment, mReleaseCaiFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private String[] titles = {"苗木","资材"};
    public static final int TYPE_TREE = 1;
    public static final int TYPE_CAI = 2;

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

    /**
     * Stores the status that both child pages receive; initView reads it, so the fragment has to
     * be created here or getArguments() is null.
     */
    public static MyReleaseBuyFragment newInstance(int status){
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        MyReleaseBuyFragment fragment = new MyReleaseBuyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        mPageVp = (ViewPager) mRootView.findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) mRootView.findViewById(R.id.tl_top);
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));

        mReleaseTreeFragment = MyReleaseBuyMiaoFragment.newInstance(TYPE_TREE, getArguments().getInt("status"));
        mReleaseCaiFragment = MyReleaseBuyMiaoFragment.newInstance(TYPE_CAI, getArguments().getInt("status"));

        // The list is a field, so it is cleared first so that running initView again does not
        // stack more pages.
        mFragmentList.clear();
        mFragmentList.add(mReleaseTreeFragment);
        mFragmentList.add(mReleaseCaiFragment);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);

        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        // Ties tab selection and page swiping together, so picking a tab shows the matching child
        // fragment.
        mTlTop.setupWithViewPager(mPageVp);
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);

    }


}
