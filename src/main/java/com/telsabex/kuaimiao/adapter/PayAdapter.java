/*
 * Shows PayModel records as rows with a name, an amount, a start time and an end time. There is no
 * click handling. Binding only copies fields into four text views and formats the two timestamps
 * through DateUtils.formatPayDateTime.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.PayModel;
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference. A null list gives zero rows.
     */
    private List<PayModel> mData;


    public PayAdapter(Context context, List<PayModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_layout, parent, false);
        return new PayAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PayAdapter.ContentViewHolder contentHolder = (PayAdapter.ContentViewHolder) holder;
        PayModel vo = mData.get(position);
        contentHolder.mTvName.setText(vo.getName());
        contentHolder.mTvAmount.setText(vo.getMoney());
        // Start and end are multiplied by 1000L, so they are read as seconds and turned into
        // milliseconds. The long factor keeps the product from overflowing int. For example,
        // 1500000000 becomes 1500000000000.
        contentHolder.mTvStart.setText(DateUtils.formatPayDateTime(vo.getStartTime()*1000L));
        contentHolder.mTvEnd.setText(DateUtils.formatPayDateTime(vo.getEndTime()*1000L));

    }

    /**
     * Holds the four text views, found once per inflated row so that rebinding does not repeat
     * findViewById.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvAmount;
        private TextView mTvEnd;
        private TextView mTvStart;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            mTvStart = (TextView) itemView.findViewById(R.id.tv_start);
            mTvEnd= (TextView) itemView.findViewById(R.id.tv_end);
        }
    }
}
