package com.telsabex.kuaimiao.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView inside a ScrollView: it is measured with all its rows
 * (auto-measure lays out every row when the height is unbounded), so every item shows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
