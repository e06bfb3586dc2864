/*
 * Shows a list of BreedVo entries in a RecyclerView, one text row per entry holding its name. The
 * caller passes in the list and may register an onItemClickListener. onCreateViewHolder inflates
 * the row layout. onBindViewHolder fills in the name and sends a tap anywhere on the row to the
 * listener, along with the entry and its position.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BreedVo;

import java.util.List;

public class NewsTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, so edits to it reach the rows at the next bind. A
     * null list gives zero rows.
     */
    private List<BreedVo> mData;
    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private onItemClickListener mListener;

    public NewsTypeAdapter(Context context, List<BreedVo> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_breed_item, parent, false);
        return new NewsTypeAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder only ever returns ContentViewHolder.
        final NewsTypeAdapter.ContentViewHolder contentHolder = (NewsTypeAdapter.ContentViewHolder) holder;
        final BreedVo vo = mData.get(position);
        contentHolder.mTvContent.setText(vo.getName());
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Hands over the entry captured at bind time together with the position it was
                    // bound at.
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;


        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    /**
     * Callback that receives the tapped BreedVo and its adapter position.
     */
    public interface onItemClickListener {
        void onItemClick(BreedVo item, int pos);
    }
}
