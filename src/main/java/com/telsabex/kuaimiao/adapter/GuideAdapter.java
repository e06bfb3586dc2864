/*
 * Binds GuideVo entries to RecyclerView rows that show only each entry's title. Rows are inflated
 * from the guide item layout, and the single TextView is cached in ContentViewHolder.
 * onBindViewHolder sets that text and a click handler. The handler passes the bound entry to the
 * listener from setOnItemClickListener and does nothing while none is set.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.GuideVo;

import java.util.List;

/**
 * 操作指南
 */
public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext ;
    private List<GuideVo> mData ;
    private GuideAdapter.onItemClickListener mListener ;

    public GuideAdapter(Context context, List<GuideVo> data){
        this.mContext = context ;
        this.mData = data ;
    }

    @Override
    public int getItemCount() {
        // A null list results in zero rows instead of an exception.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(GuideAdapter.onItemClickListener listener){
        this.mListener = listener ;
    }

    @Override
    public GuideAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_guide_item, parent, false);
        return new GuideAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GuideAdapter.ContentViewHolder contentHolder = (GuideAdapter.ContentViewHolder) holder;
        // Held in a final local so the click handler delivers the entry shown when the row was
        // bound.
        final GuideVo vo = mData.get(position);
        contentHolder.mTvContent.setText(vo.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until a listener is registered.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // This id is resolved within the inflated guide item layout, and the title is written
            // into it.
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener{
        void onItemClick(GuideVo vo);
    }
}
