/*
 * Marketing-message list of pushed supply offers. Each SellVo fills breed, price, spec
 * description, stock, location and time text. Three click targets feed one listener: the row and
 * the look button both call onItemLook, and the connect button calls onItemConnect.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SellVo;

import java.util.List;

/**
 * 营销消息（推送的供应信息）
 */
public class MsgSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SellVo> mData;
    private onItemClickListener mListener;

    public MsgSellAdapter(Context context, List<SellVo> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_sell, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final SellVo vo = mData.get(position);
        viewHolder.mTvTreeName.setText(vo.getBreed());
        // Price and unit are joined around "元/"; for example, price 12 with unit X shows "12元/X".
        // A null part appears as the text "null".
        viewHolder.mTvTreePrice.setText(vo.getPrice() + "元/" + vo.getPrice_type());
        viewHolder.mTvTreeDes.setText(vo.getSpecsDes());
        // The stock count follows the fixed "库存量:" label.
        viewHolder.mTvTreeCount.setText("库存量:" + vo.getStore_count());
        // Province and city are separated by one space, and either one shows as "null" when it is
        // missing.
        viewHolder.mTvTreeAddress.setText(vo.getProvince() + " " + vo.getCity());
        viewHolder.mTvTime.setText(vo.getCreate_time());
        // The look and connect buttons take their own clicks, so tapping one of them does not also
        // fire the row listener below.
        viewHolder.mTvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemLook(vo);
                }
            }
        });
        viewHolder.mTvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemConnect(vo);
                }
            }
        });
        // Tapping anywhere else on the row does the same as the look button.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemLook(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTreeName;
        private TextView mTvTreePrice;
        private TextView mTvTreeDes;
        private TextView mTvTreeCount;
        private TextView mTvTreeAddress;
        private TextView mTvTime;
        private TextView mTvLook;
        private TextView mTvConnect;

        public ContentViewHolder(View view) {
            super(view);
            mTvTreeName = (TextView) view.findViewById(R.id.tv_tree_name);
            mTvTreePrice = (TextView) view.findViewById(R.id.tv_tree_price);
            mTvTreeDes = (TextView) view.findViewById(R.id.tv_tree_des);
            mTvTreeCount = (TextView) view.findViewById(R.id.tv_tree_count);
            mTvTreeAddress = (TextView) view.findViewById(R.id.tv_tree_address);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvLook = (TextView) view.findViewById(R.id.tv_look);
            mTvConnect = (TextView) view.findViewById(R.id.tv_connect);
        }
    }

    /**
     * onItemLook handles both row and look-button taps; onItemConnect handles only the connect
     * button.
     */
    public interface onItemClickListener {
        void onItemLook(SellVo vo);

        void onItemConnect(SellVo vo);
    }
}
