/*
 * Supplies one row, inflated from fragment_discuss_item, for each DiscussVo in the caller's list;
 * a null list gives no rows. A listener whose callback takes a ShowVo can be stored through
 * setOnItemClickListener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.DiscussVo;
import com.telsabex.kuaimiao.bean.ShowVo;

import java.util.List;

public class DiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setOnItemClickListener; may stay null.
     */
    private onItemClickListener mListener;
    private Context mContext;
    private List<DiscussVo> mData;

    public interface onItemClickListener {
        void onShowItemClick(ShowVo show);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public DiscussAdapter(Context context, List<DiscussVo> list) {
        super();
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discuss_item, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        //时间
        private TextView mTvTime;
        //评论内容
        private TextView mTvContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
