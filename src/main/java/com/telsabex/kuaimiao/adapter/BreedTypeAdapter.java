/*
 * Shows breed specifications as a multi-select list. Each row shows a BreedTypeVo's spec name and
 * a checked or unchecked icon taken from its B_select flag. Tapping a row flips that flag and
 * redraws the list. The selection lives in the BreedTypeVo objects of the caller's own list, so
 * the caller reads the user's choices back from that same list.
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
import com.telsabex.kuaimiao.bean.BreedTypeVo;

import java.util.List;

public class BreedTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BreedTypeVo> mData;
    private onItemClickListener mListener;

    public BreedTypeAdapter(Context context, List<BreedTypeVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_breed_type_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BreedTypeVo vo = mData.get(position);

        viewHolder.mTvContent.setText(vo.getSpecs_name());
        // The icon is set in both branches, because a recycled row otherwise keeps the previous
        // row's image.
        if (vo.isB_select()){
            viewHolder.mIvChoose.setImageResource(R.mipmap.ic_type_choose);
        }else {
            viewHolder.mIvChoose.setImageResource(R.mipmap.ic_type_no_choose);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only this item's flag, so several rows can be selected at once. For
                // example, tapping an unselected row sets its flag to true, and the rebind then
                // shows ic_type_choose.
                if (vo.isB_select()){
                    vo.setB_select(false);
                }else {
                    vo.setB_select(true);
                }
                // Redraws every row rather than just the tapped one. This keeps all icons in step
                // with their flags, at a cost that grows with the list size.
                notifyDataSetChanged();
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private ImageView mIvChoose;

        public ContentViewHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_msg_content);
            mIvChoose = view.findViewById(R.id.iv_type_select);
        }
    }

    public interface onItemClickListener {
        void onItemClick(BreedTypeVo vo, int position);
    }
}
