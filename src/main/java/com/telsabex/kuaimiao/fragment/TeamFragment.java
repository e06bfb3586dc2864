/*
 * Shows a list of TeamVo rows in a RecyclerView. It uses FullyLinearLayoutManager so that every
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
import com.telsabex.kuaimiao.adapter.TeamAdapter;
import com.telsabex.kuaimiao.bean.TeamVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 公益组织列表, shown with TeamAdapter. The code names no request for its rows, so
 * the list stays empty.
 */
public class TeamFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_team);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // A new empty ArrayList is passed instead of null, so the adapter gets a real list of size
        // 0 and shows no rows.
        recyclerView.setAdapter(new TeamAdapter(getActivity(), new ArrayList<TeamVo>()));
        return view;
    }
}
