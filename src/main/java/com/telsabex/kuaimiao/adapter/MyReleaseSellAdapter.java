/*
 * Lists the user's sale posts (SellVo), each with an edit action, a list/unlist action, an
 * optional delete action and a selection icon. The status given at construction decides which
 * action each row offers. Every tap is passed to onItemClickListener together with the item bound
 * to that row. The selection state is stored on each SellVo and redrawn from it on every bind, so
 * it stays correct as holders are recycled.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

/**
 * 我的发布出售
 */
public class MyReleaseSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Only the value 2 switches rows to the unlist layout; any other value shows the list-for-sale
     * layout with delete.
     */
    private int status = 0;
    private List<SellVo> mData;

    public MyReleaseSellAdapter(Context mContext, List<SellVo> mData, int status) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_release_sell_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final SellVo vo=mData.get(i);
        // The head image path is appended to a fixed base address and loaded into mIvHead with the
        // shared head display options.
        ImageLoader.getInstance().displayImage("http://www.tree-market.example/" + vo.getImage_head(), viewHolder.mIvHead, Constant.head_options);
        viewHolder.mTvTime.setText(vo.getCreate_time() );
        viewHolder.mTvTreeName.setText(vo.getBreed());
        viewHolder.mTvTreeDes.setText(vo.getSpecsDes());
        // Only province and city are shown here, joined by a space, e.g. "P C".
        viewHolder.mTvTreeAddress.setText(vo.getProvince()+" "+ vo.getCity());
        // The price and its unit are joined by a currency suffix and a slash: a price of 30 with
        // price_type "T" shows as "30元/T".
        viewHolder.mTvTreePrice.setText(vo.getPrice()+"元/"+ vo.getPrice_type());
        // Edit is offered in every status, so this listener is set before the status branch.
        viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mListener != null) {
                   mListener.onItemEdit(vo);
               }
            }
        });
        // With status 2 the button shows the unlist label and calls onItemDownSell, and the delete
        // view is hidden.
        if (status == 2) {
            viewHolder.mTvToSell.setText("下架");
            viewHolder.mTvDelete.setVisibility(View.GONE);
            viewHolder.mTvToSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemDownSell(vo);
                    }
                }
            });

        } else {
            // For any other status the button shows the list label and calls onItemUpSell, and
            // delete is made visible again, since a recycled holder may have been hidden by an
            // earlier bind.
            viewHolder.mTvToSell.setText("上架");
            viewHolder.mTvToSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemUpSell(vo);
                    }
                }
            });
            viewHolder.mTvDelete.setVisibility(View.VISIBLE);
            viewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemDelete(vo);
                    }
                }
            });
        }
        // The icon is restored from the item's flag on each bind, so scrolling does not carry one
        // row's selection to another.
        if (vo.is_select()) {
            viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_has);
        }else {
            viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_no);
        }
        viewHolder.mIvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap flips the flag on the item and redraws only this icon. No adapter
                // notification is sent.
                if (vo.is_select()) {
                    vo.setIs_select(false);
                    viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_no);
                } else {
                    vo.setIs_select(true);
                    viewHolder.mIvSelect.setImageResource(R.mipmap.ic_select_has);
                }

            }
        });

    }


    /**
     * The callbacks get the SellVo bound to the tapped row; the adapter itself performs no action
     * on the data.
     */
    public interface onItemClickListener {
        void onItemUpSell(SellVo vo);

        void onItemEdit(SellVo vo);

        void onItemDownSell(SellVo vo);

        void onItemDelete(SellVo vo);

    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;
        private TextView mTvTreeName;
        private TextView mTvTime;
        private TextView mTvTreeDes;
        private TextView mTvTreeAddress;
        private TextView mTvTreePrice;
        private TextView mTvEdit;
        private TextView mTvToSell;
        private TextView mTvDelete;
        private ImageView mIvSelect;
        public ContentViewHolder(View view) {
            super(view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvTreeName = (TextView) view.findViewById(R.id.tv_tree_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvTreeDes = (TextView) view.findViewById(R.id.tv_tree_des);
            mTvTreeAddress = (TextView) view.findViewById(R.id.tv_tree_address);
            mTvTreePrice = (TextView) view.findViewById(R.id.tv_tree_price);
            mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
            mTvToSell = (TextView) view.findViewById(R.id.tv_to_sell);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mIvSelect = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
