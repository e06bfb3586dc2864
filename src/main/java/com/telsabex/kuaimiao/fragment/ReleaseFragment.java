/*
 * Shows the publishing landing page: the top image opens the VIP chooser, and two rows open the
 * buy or sell release screens, each tagged with a "release" extra. initView wires these three
 * click targets once in onActivityCreated, while initData runs there and again on every onResume.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.ReleaseBuyActivity;
import com.telsabex.kuaimiao.activity.ReleaseSellActivity;

/**
 * The three views' clicks all go to this class's onClick.
 */
public class ReleaseFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "ReleaseFragment";

    View mRootView;
    private LinearLayout mLlReleaseBuy;
    private LinearLayout mLlReleaseSell;
    private ImageView mIvTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_release_layout, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // initData is also called from onResume, so whatever it loads is loaded twice on first
        // display.
        initData();
    }

    /**
     * 初始化
     */
    private void initView() {
        mIvTop=(ImageView)mRootView.findViewById(R.id.iv_top);
        mIvTop.setOnClickListener(this);
        mLlReleaseBuy = (LinearLayout) mRootView.findViewById(R.id.ll_release_buy);
        mLlReleaseBuy.setOnClickListener(this);
        mLlReleaseSell = (LinearLayout) mRootView.findViewById(R.id.ll_release_sell);
        mLlReleaseSell.setOnClickListener(this);
    }

    /**
     * Sets an empty Bundle so getArguments returns a bundle rather than null.
     */
    public static ReleaseFragment newInstance() {
        Bundle bundle = new Bundle();
        ReleaseFragment fragment = new ReleaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, for example after a release activity closes.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                startActivity(new Intent(getActivity(), ChooseVipActivity.class));
                break;
            case R.id.ll_release_buy:
                Intent buy = new Intent(getActivity(), ReleaseBuyActivity.class);
                // The "release" int extra is 1 for buy and 2 for sell.
                buy.putExtra("release", 1);
                startActivity(buy);
                break;
            case R.id.ll_release_sell:
                Intent sell = new Intent(getActivity(), ReleaseSellActivity.class);
                sell.putExtra("release", 2);
                startActivity(sell);
                break;
        }
    }

    private void phoneHandler(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in through a "tel:" URI; the
        // user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    private void initData() {

    }
}
