/*
 * Binds a list of RankVo items to rows that show only a rank number, and reports a tapped row's
 * item to the listener set through setOnItemClickListener. The list passed to the constructor is
 * held by reference, not copied, so the caller changes it and then notifies the adapter to refresh
 * the rows.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.RankVo;

import java.util.List;

/**
 * 新闻列表中的排行
 */
public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<RankVo> mData;
    private onItemClickListener mListener;

    public RankAdapter(Context context, List<RankVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_row, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ContentViewHolder.
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final RankVo vo = mData.get(position);
        // The label is the adapter position plus one, so the first row reads 1 and the fifth reads
        // 5; no field of the RankVo is shown.
        viewHolder.mTvPos.setText(String.valueOf(position + 1));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still gets
                // clicks; with none set, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvPos;

        public ContentViewHolder(View view) {
            super(view);
            mTvPos = (TextView) view.findViewById(R.id.tv_pos);
        }
    }

    public interface onItemClickListener {
        void onItemClick(RankVo vo);
    }
}
