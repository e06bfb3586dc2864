/*
 * Shows a list of SportVo rows in a RecyclerView. It uses FullyLinearLayoutManager so that every
 * row is laid out inside an enclosing scroll view.
 */
package com.telsabex.kuaimiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.SportAdapter;
import com.telsabex.kuaimiao.bean.SportVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 作业地址列表, shown with SportAdapter. The code names no request for its rows, so
 * the list stays empty.
 */
public class ZySportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zy_sport_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_sport);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // The adapter is given a fresh empty ArrayList rather than null, so its count is 0 and the
        // list starts blank.
        recyclerView.setAdapter(new SportAdapter(getActivity(), new ArrayList<SportVo>()));
        return view;
    }
}
