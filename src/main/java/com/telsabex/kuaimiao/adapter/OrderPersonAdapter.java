/*
 * Lists OrderVo entries, skipping the first three, as rows with a logo, name, intro, rank and
 * duration in hours, using the fragment_order_person_item layout. The adapter position and the
 * data index always differ by three. getItemCount subtracts three, and binding and clicks read
 * position + 3. A tap on a row passes that entry to the optional onItemClickListener.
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

public class OrderPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held as given by the caller. A null list, or one with three or fewer entries, shows no rows.
     */
    private List<OrderVo> mData;
    private onItemClickListener mListener;

    public OrderPersonAdapter(Context context, List<OrderVo> data) {
        mContext = context;
        mData = data;
    }

    // The first three entries are not part of this list.
    @Override
    public int getItemCount() {
        // Example: a list of 5 gives 2 rows; three or fewer give none.
        return mData == null || mData.size() < 3 ? 0 : mData.size() - 3;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_person_item, parent, false);
        return new OrderPersonAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderPersonAdapter.ContentViewHolder contentHolder = (OrderPersonAdapter.ContentViewHolder) holder;
        // Row n shows data index n + 3. For example, with 5 entries, rows 0 and 1 show indices 3
        // and 4.
        OrderVo vo = mData.get(position + 3);

        contentHolder.mTvName.setText(vo.getName());
        contentHolder.mTvIntro.setText(vo.getIntro());
        // Shows the data index as the rank. For example, row 1 shows "4".
        contentHolder.mTvPos.setText((position + 3) + "");
        // Uses the logo string directly as the image address and loads it with
        // Constant.head_options.
        ImageLoader.getInstance().displayImage(vo.getLogo(), contentHolder.mIvLogo, Constant.head_options);
        // Adds the hours suffix to the duration. For example, 2 shows as "2小时".
        contentHolder.mTvTime.setText(vo.getDuration()+"小时");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Looks up the entry again with the same +3 offset, so the listener gets the
                    // entry that is on screen.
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
