package com.telsabex.kuaimiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.OrderPersonAdapter;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

/**
 * 个人排行榜 ("type": year or month), shown with OrderPersonAdapter. The code names no request for its rows, so
 * the list stays null, which the adapter shows as empty.
 */
public class OrderPersonFragment extends Fragment {

    public static OrderPersonFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        OrderPersonFragment fragment = new OrderPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_person_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new OrderPersonAdapter(getActivity(), null));
        return view;
    }
}
