/*
 * Binds each PayVipVo to a row by its position, with no click handling. The pay_status string
 * decides which label goes in front of the price. Fixed labels are put in front of the create time
 * and the order number.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.PayVipVo;

import java.util.List;

/**
 * Lists PayVipVo orders, showing the name, the payment state with the price, the order time and the order number.
 */
public class PayVipHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference. A null list gives zero rows.
     */
    private List<PayVipVo> mData;

    public PayVipHistoryAdapter(Context context, List<PayVipVo> data) {
        mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pay_vip_history_item, parent, false);
        return new PayVipHistoryAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PayVipHistoryAdapter.ContentViewHolder contentHolder = (PayVipHistoryAdapter.ContentViewHolder) holder;
        PayVipVo vo = mData.get(position);
        contentHolder.mTvName.setText(vo.getName());
        // Compares text, so only the exact string "1" counts as unpaid. Any other value, such as
        // "2" or "01", takes the paid branch.
        if(vo.getPay_status().equals("1")){
            contentHolder.mTvPrice.setText("未支付" + vo.getPrice());
        }else{
            contentHolder.mTvPrice.setText("已支付" + vo.getPrice());
        }

        // The label is joined directly to the raw value. For example, order number A100 shows as
        // "订单号码：A100".
        contentHolder.mTvTime.setText("下单时间:"+ vo.getCreate_time());
        contentHolder.mTvOrder.setText("订单号码：" + vo.getOrder_number());

    }

    /**
     * Holds references to the four text views, found once per inflated row.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvPrice;
        private TextView mTvTime;
        private TextView mTvOrder;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvOrder = (TextView) itemView.findViewById(R.id.tv_order);
        }
    }
}
