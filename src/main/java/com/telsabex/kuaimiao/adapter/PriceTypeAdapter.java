/*
 * Shows a list of TypeVo entries as single text rows holding each entry's title. The caller
 * supplies the list and may register an onItemClickListener. Binding sets the title and makes the
 * whole row report the entry and its position to that listener when tapped.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.TypeVo;

import java.util.List;

public class PriceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The list is kept by reference. A null list yields zero rows.
     */
    private List<TypeVo> mData;
    private onItemClickListener mListener;

    public PriceTypeAdapter(Context context, List<TypeVo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_price_type_item, parent, false);
        return new PriceTypeAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder only ever returns ContentViewHolder.
        final PriceTypeAdapter.ContentViewHolder contentHolder = (PriceTypeAdapter.ContentViewHolder) holder;
        final TypeVo vo = mData.get(position);
        contentHolder.mTvContent.setText(vo.getTitle());
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the entry and position captured at bind time. Nothing is sent if no
                    // listener is set.
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;


        public ContentViewHolder(View itemView) {
            super(itemView);
            // Reuses the tv_msg_content id from the row layout to show the title.
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener {
        /**
         * Callback that receives the tapped TypeVo and its adapter position.
         */
        void onItemClick(TypeVo item, int pos);
    }
}
