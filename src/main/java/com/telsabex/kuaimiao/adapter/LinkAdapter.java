/*
 * Lists link entries, showing each LinkVo's url as text. A tap on a row passes the whole LinkVo to
 * the registered listener, which decides what to open.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.LinkVo;

import java.util.List;

/**
 * 新闻列表中的链接
 */
public class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<LinkVo> mData;
    private onItemClickListener mListener;

    public LinkAdapter(Context context, List<LinkVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_url, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final LinkVo vo = mData.get(position);
        // The url is shown exactly as stored, with no prefix or formatting added.
        viewHolder.mTvLink.setText(vo.getUrl());
        // The listener captures the LinkVo bound to this row, so a recycled row reports the item
        // it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check happens at click time, so taps made before a listener is set are
                // ignored.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvLink;

        public ContentViewHolder(View view) {
            super(view);
            mTvLink = (TextView) view.findViewById(R.id.tv_link);
        }
    }

    /**
     * Receives the tapped LinkVo.
     */
    public interface onItemClickListener {
        void onItemClick(LinkVo vo);
    }
}
