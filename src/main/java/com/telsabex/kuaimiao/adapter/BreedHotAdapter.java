/*
 * Shows a set of popular breeds as name-only rows from fragment_breed_hot_item. A tap on a row
 * goes to the optional listener with the tapped BreedVo and its position. The list is held by
 * reference and never modified here.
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

public class BreedHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BreedVo> mData;
    private onItemClickListener mListener;

    public BreedHotAdapter(Context context, List<BreedVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is ever bound from it.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_breed_hot_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BreedVo vo = mData.get(position);

        viewHolder.mTvContent.setText(vo.getName());

        // mListener is read when the tap happens, not when the row is bound, so a listener set
        // after binding is still used. position is the value captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    /**
     * Caches the row's single name view, so rebinding only sets its text.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public ContentViewHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener {
        void onItemClick(BreedVo vo, int position);
    }
}
