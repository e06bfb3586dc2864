package com.telsabex.kuaimiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.OrderAdapter;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

/**
 * 组织排行榜 ("type": year or month), shown with OrderAdapter. The code names no request for its rows, so
 * the list stays null, which the adapter shows as empty.
 */
public class OrderFragment extends Fragment {

    public static OrderFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new OrderAdapter(getActivity(), null));
        return view;
    }
}
