/*
 * Lists the user's buy requests (BuyVo) with row actions chosen by the status passed to the
 * constructor. Each bind fills the text from the item and sets the action button and the delete
 * button according to that status. It wires their taps to the onItemClickListener callbacks,
 * passing the bound item. A selection icon flips the item's own is_select flag, so the chosen set
 * is stored in the list data rather than in the views.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BuyVo;

import java.util.List;

public class MyReleaseBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * This value is fixed for the adapter's life. Only the value 2 changes the row layout; any
     * other value, including the default 0, uses the edit layout.
     */
    private int status = 0;
    private List<BuyVo> mData;

    public MyReleaseBuyAdapter(Context mContext, List<BuyVo> mData, int status) {
        this.mContext = mContext;
        this.status = status;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_release_buy_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BuyVo vo=mData.get(i);
        // Both branches set the label, the visibility and the click listener, because a recycled
        // holder keeps whatever the previous bind left. With status 2 the button shows the stop
        // label and calls onItemStopToBuy. With status 0 it shows the edit label and calls
        // onItemReStartToBuy.
        if (status == 2) {
            viewHolder.mTvToBuy.setText("结束求购");
            viewHolder.mTvDelete.setVisibility(View.GONE);
            viewHolder.vLine.setVisibility(View.GONE);
            viewHolder.mTvToBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemStopToBuy(vo);

                    }
                }
            });
        } else {
            viewHolder.mTvToBuy.setText("编辑");
            viewHolder.vLine.setVisibility(View.VISIBLE);
            viewHolder.mTvToBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemReStartToBuy(vo);
                    }
                }
            });
            viewHolder.mTvDelete.setVisibility(View.VISIBLE);
        }
        // This listener is attached for every status, but with status 2 the delete view is hidden
        // and cannot be tapped.
        viewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemDeleteClick(vo);

                }
            }
        });
        viewHolder.mTvTime.setText(vo.getCreate_time() );
        viewHolder.mTvTreeName.setText(vo.getBreed());
        viewHolder.mTvTreeCount.setText(vo.getNum());
        // The location reads as a prefix followed by province, city and area separated by spaces,
        // e.g. "用苗地:P C A".
        viewHolder.mTvTreeAdress.setText("用苗地:"+vo.getProvince()+" "+vo.getCity()+" "+vo.getArea());
        viewHolder.mTvTreeDes.setText(vo.getSpecsDes());
        // The icon is set from the item's flag on every bind, so a reused holder shows this item's
        // selection state rather than the previous item's.
        if (vo.is_select()) {
            viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_has);
        } else {
            viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_no);
        }
        viewHolder.mIvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap flips the flag on the item itself and redraws only this icon. The
                // adapter is not notified, so the selection lives only in the items' flags.
                if (vo.is_select()) {
                    vo.setIs_select(false);
                    viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_no);
                }else {
                    vo.setIs_select(true);
                    viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_has);
                }
            }
        });
    }


    /**
     * Each callback receives the BuyVo captured at bind time rather than a position.
     */
    public interface onItemClickListener {
        void onItemReStartToBuy(BuyVo vo);

        void onItemStopToBuy(BuyVo vo);

        void onItemDeleteClick(BuyVo vo);

    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTreeName;
        private TextView mTvTime;
        private TextView mTvTreeCount;
        private TextView mTvTreeDes;
        private TextView mTvTreeAdress;
        private TextView mTvToBuy;
        private TextView mTvDelete;
        private View vLine;
        private ImageView mIvSelect;

        public ContentViewHolder(View view) {
            super(view);
            mTvTreeName = (TextView) view.findViewById(R.id.tv_tree_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvTreeCount = (TextView) view.findViewById(R.id.tv_tree_count);
            mTvTreeDes = (TextView) view.findViewById(R.id.tv_tree_des);
            mTvTreeAdress = (TextView) view.findViewById(R.id.tv_tree_address);
            mTvToBuy = (TextView) view.findViewById(R.id.tv_to_buy);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            // The divider is kept as a plain View because only its visibility is ever changed.
            vLine = view.findViewById(R.id.v_l);
            mIvSelect = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
