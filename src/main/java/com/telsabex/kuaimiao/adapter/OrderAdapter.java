/*
 * Lists OrderVo entries from the fourth one onward as ranked rows, each with a logo, name, intro,
 * rank number and duration in hours. Each row position is offset by three against the data.
 * getItemCount drops three entries, and both onBindViewHolder and the click handler read index
 * position + 3. A row tap hands the entry to the optional onItemClickListener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.OrderVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference. The count and every lookup assume its first three entries are shown
     * somewhere other than these rows.
     */
    private List<OrderVo> mData;
    private onItemClickListener mListener;

    public OrderAdapter(Context context, List<OrderVo> data) {
        mContext = context;
        mData = data;
    }

    // The first three entries are not part of this list.
    @Override
    public int getItemCount() {
        // Example: 10 orders give 7 rows; three or fewer give none.
        return mData == null || mData.size() < 3 ? 0 : mData.size() - 3;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_item, parent, false);
        return new OrderAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderAdapter.ContentViewHolder contentHolder = (OrderAdapter.ContentViewHolder) holder;
        // Row 0 shows mData.get(3), row 1 shows mData.get(4), and so on, which matches the count
        // of size minus three.
        OrderVo vo = mData.get(position + 3);

        contentHolder.mTvName.setText(vo.getName());
        contentHolder.mTvIntro.setText(vo.getIntro());
        // The rank shown is the data index. For example, row 0 (the fourth entry) displays "3".
        contentHolder.mTvPos.setText((position + 3) + "");
        // The logo value is passed to ImageLoader as is, with no host prefix added.
        ImageLoader.getInstance().displayImage(vo.getLogo(), contentHolder.mIvLogo, Constant.head_options);
        // Appends the hours suffix to the raw duration. For example, 5 shows as "5小时".
        contentHolder.mTvTime.setText(vo.getDuration()+"小时");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Applies the same +3 shift as the bind, so the entry reported matches the row
                    // that was tapped.
                    mListener.onItemClick(mData.get(position + 3));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvIntro;
        private TextView mTvPos;
        private TextView mTvTime;
        /**
         * Found by the id iv_head and used here to show the order's logo.
         */
        private CircleImageView mIvLogo;


        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvPos = (TextView) itemView.findViewById(R.id.tv_pos);
            mTvName = (TextView) itemView.findViewById(R.id.tv_title);
            mTvIntro = (TextView) itemView.findViewById(R.id.tv_intro);
            mIvLogo = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public interface onItemClickListener {
        void onItemClick(OrderVo item);
    }
}
