/*
 * Purchase-request list. Each BuyVo fills breed, quantity, spec description, planting location and
 * time. A pin badge shows only when top_days is not "0", and a row tap passes the BuyVo to the
 * registered listener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BuyVo;

import java.util.List;

/**
 * 求购
 */
public class QiugouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BuyVo> mData;
    private onItemClickListener mListener;

    public QiugouAdapter(Context context, List<BuyVo> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qiugou, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BuyVo vo = mData.get(position);
        viewHolder.mTvTreeName.setText(vo.getBreed());
        viewHolder.mTvTreeCount.setText(vo.getNum());
        viewHolder.mTvTreeDes.setText(vo.getSpecsDes());
        // The location reads "用苗地:" followed by province, city and area separated by spaces; a
        // missing part shows as "null".
        viewHolder.mTvTreeAddress.setText("用苗地:" + vo.getProvince() + " " + vo.getCity() + " " + vo.getArea());
        viewHolder.mTvTime.setText(vo.getCreate_time());
        // top_days is compared as the string "0". Any other value, null included, shows the badge;
        // for example, "3" shows "置顶：3天", while null shows "置顶：null天".
        if (!"0".equals(vo.getTop_days())) {
            viewHolder.mTvDays.setText("置顶：" + vo.getTop_days() + "天");
            viewHolder.mTvDays.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility, so a recycled holder that last showed a pinned item
            // does not keep its badge.
            viewHolder.mTvDays.setVisibility(View.GONE);
        }
        // The listener captures the item bound now, and the null check runs at click time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTreeName;
        private TextView mTvTreeCount;
        private TextView mTvTreeDes;
        private TextView mTvTreeAddress;
        private TextView mTvTime;
        private TextView mTvDays;

        public ContentViewHolder(View view) {
            super(view);
            mTvTreeName = (TextView) view.findViewById(R.id.tv_tree_name);
            mTvTreeCount = (TextView) view.findViewById(R.id.tv_tree_count);
            mTvTreeDes = (TextView) view.findViewById(R.id.tv_tree_des);
            mTvTreeAddress = (TextView) view.findViewById(R.id.tv_tree_address);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvDays = (TextView) view.findViewById(R.id.tv_days);
        }
    }

    /**
     * Receives the tapped purchase request.
     */
    public interface onItemClickListener {
        void onItemClick(BuyVo vo);
    }
}
