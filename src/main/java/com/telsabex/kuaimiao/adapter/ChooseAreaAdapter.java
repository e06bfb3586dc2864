/*
 * Shows a list of AreaVo names in a RecyclerView, with one TextView row per item, and highlights
 * at most one row in green. The caller picks the highlighted index through setSelectPosition and
 * registers a listener. Tapping a row passes that row's AreaVo and bound position back to the
 * listener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.AreaVo;

import java.util.List;

public class ChooseAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<AreaVo> mData;

    private ChooseAreaAdapter.onItemClickListener mListener;
    /**
     * The value -1 matches no adapter position, so every row starts gray until an index is set.
     */
    private int selectPosition = -1;

    /**
     * This only stores the index and does not call notify, so rows show the new colour the next
     * time they are bound.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public ChooseAreaAdapter(Context context, List<AreaVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(ChooseAreaAdapter.onItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_area_item, parent, false);
        return new ContentViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ContentViewHolder mViewHolder = (ContentViewHolder) holder;

        // The list is held by the same reference the caller passed in, so the caller's own edits
        // to it are what this reads.
        final AreaVo vo = mData.get(position);

        mViewHolder.mTvContent.setText(vo.getName());
        // A recycled holder is recoloured on every bind, so a stale highlight cannot linger. For
        // example, with selectPosition 2, only the row at position 2 is main_green.
        if (selectPosition == position) {
            mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.main_green));
        } else {
            mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        }
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still gets clicks,
                // and a null listener makes taps do nothing.
                if (mListener != null) {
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

    public interface onItemClickListener {
        public void onItemClick(AreaVo mArea, int position);
    }
}
