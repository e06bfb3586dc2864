/*
 * Shows a menu of three rows, and each row opens its own message screen. onCreateView inflates the
 * layout and registers this fragment as the click listener of all three rows. onClick then picks
 * the activity by the clicked view's id. The fragment keeps no state beyond references to its
 * views.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.MsgHotActivity;
import com.telsabex.kuaimiao.activity.MsgSellActivity;
import com.telsabex.kuaimiao.activity.MsgSystemActivity;

/**
 * 消息: the message centre, with entries to the system messages, the hot notices and the
 * marketing messages.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MessageFragment";
    private View mRootView;
    private RelativeLayout mRlSystem;
    private RelativeLayout mRlHot;
    private RelativeLayout mRlSell;

    /**
     * An empty Bundle is attached so that getArguments() returns non-null, even though no value is
     * put in it.
     */
    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field. Each new onCreateView call replaces it, together with
        // the three row references.
        mRootView = inflater.inflate(R.layout.fragment_message_layout, container, false);
        mRlSystem = (RelativeLayout) mRootView.findViewById(R.id.rl_msg_system);
        mRlSystem.setOnClickListener(this);
        mRlHot = (RelativeLayout) mRootView.findViewById(R.id.rl_msg_hot);
        mRlHot.setOnClickListener(this);
        mRlSell = (RelativeLayout) mRootView.findViewById(R.id.rl_msg_sell);
        mRlSell.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three rows falls through and does nothing. The Intent is built
        // from getActivity(), so a click is handled only while the fragment is attached.
        switch (v.getId()) {
            case R.id.rl_msg_system://系统消息
                startActivity(new Intent(getActivity(), MsgSystemActivity.class));
                break;
            case R.id.rl_msg_hot://热点
                startActivity(new Intent(getActivity(), MsgHotActivity.class));
                break;
            case R.id.rl_msg_sell://营销
                startActivity(new Intent(getActivity(), MsgSellActivity.class));
                break;
        }
    }
}
