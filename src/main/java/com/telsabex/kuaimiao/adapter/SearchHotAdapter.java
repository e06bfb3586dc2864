/*
 * Binds SearchVo items to rows showing each item's name, and reports a tapped row's item and
 * position to the listener set through setOnItemClickListener. The list given to the constructor
 * is held, not copied, so the caller changes it and then notifies the adapter.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SearchVo;

import java.util.List;

/**
 * 热门搜索
 */
public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SearchVo> mData;
    private onItemClickListener mListener;

    public SearchHotAdapter(Context context, List<SearchVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final SearchVo vo = mData.get(position);
        // Only the name is shown; a null name leaves the row's text empty.
        viewHolder.mTvContent.setText(vo.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the item and the position it had when bound are passed; with no listener
                // set the tap is ignored.
                if (mListener != null) {
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public ContentViewHolder(View view) {
            super(view);
            // The holder looks its TextView up once, when the row view is created, rather than on
            // every bind.
            mTvContent = (TextView) view.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener {
        void onItemClick(SearchVo vo, int pos);
    }
}
