/*
 * Read-only list of system messages, showing each item's title, content and creation time. No
 * click handling is set, so the rows respond to nothing.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.MsgSystemVo;

import java.util.List;

/**
 * 系统消息
 */
public class MsgSystemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MsgSystemVo> mData;

    public MsgSystemAdapter(Context context, List<MsgSystemVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never called with it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Every bind sets all three text fields, so a recycled row keeps no text from its previous
        // item.
        MsgSystemVo vo = mData.get(position);
        viewHolder.mTvTitle.setText(vo.getTitle());
        viewHolder.mTvContent.setText(vo.getContent());
        // The time is shown as supplied, with no date formatting here.
        viewHolder.mTvTime.setText(vo.getCreate_time());
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvTime;

        public ContentViewHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
