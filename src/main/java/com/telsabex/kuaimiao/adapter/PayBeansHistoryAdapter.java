/*
 * Sets up a RecyclerView over a list of PayVo entries, with one row per entry inflated from
 * fragment_pay_history_item. The row count comes from the list, and a null list counts as zero.
 * Each holder looks up a content text view and a time text view once when its row is created.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.PayVo;

import java.util.List;

public class PayBeansHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, so additions to it count toward getItemCount at the
     * next refresh.
     */
    private List<PayVo> mData;

    public PayBeansHistoryAdapter(Context context, List<PayVo> data) {
        mContext = context;
        this.mData = data;
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pay_history_item, parent, false);
        return new PayBeansHistoryAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder only returns ContentViewHolder.
        final PayBeansHistoryAdapter.ContentViewHolder contentHolder = (PayBeansHistoryAdapter.ContentViewHolder) holder;

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds references to the row's content and time text views so they are looked up once per
     * inflated row.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView mTvTime;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
        }
    }
}
