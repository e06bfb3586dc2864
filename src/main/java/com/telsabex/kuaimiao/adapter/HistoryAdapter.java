/*
 * Binds HistoryVo entries to RecyclerView rows that each show one content text. onCreateViewHolder
 * inflates the history item layout and caches its TextView in ContentViewHolder. onBindViewHolder
 * writes the entry's content into that view and sets a click handler. The handler forwards the
 * entry to the listener registered through setOnItemClickListener, if any.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.HistoryVo;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext ;
    private List<HistoryVo> mData ;
    private HistoryAdapter.onItemClickListener mListener ;

    public HistoryAdapter(Context context, List<HistoryVo> data){
        this.mContext = context ;
        this.mData = data ;
    }

    public void setOnItemClickListener(HistoryAdapter.onItemClickListener listener){
        this.mListener = listener ;
    }

    @Override
    public int getItemCount() {
        // Treating a null list as empty lets the adapter be created before data arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public HistoryAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_history_item, parent, false);
        return new HistoryAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HistoryAdapter.ContentViewHolder contentHolder = (HistoryAdapter.ContentViewHolder) holder;
        // The entry is kept in a final local, so a click reports the entry bound to this row
        // rather than looking it up again.
        final HistoryVo vo = mData.get(position);
        contentHolder.mTvContent.setText(vo.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on a row has no effect.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener{
        void onItemClick(HistoryVo vo);
    }
}
