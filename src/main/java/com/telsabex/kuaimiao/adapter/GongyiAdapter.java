/*
 * Binds GongyiVo entries to RecyclerView rows showing a title, an items text, a creation time and
 * a number, with no images. Each row is inflated once in onCreateViewHolder, and its TextViews are
 * cached in ContentViewHolder. onBindViewHolder then refills those views as rows scroll into view.
 * Clicking a row passes its entry to the listener given to setOnItemClickListener, if one is set.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.GongyiVo;
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

/**
 *     公益
 */
public class GongyiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext ;
    private List<GongyiVo> mData ;
    private GongyiAdapter.onItemClickListener mListener ;

    public GongyiAdapter(Context context, List<GongyiVo> data){
        this.mContext = context ;
        this.mData = data ;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(GongyiAdapter.onItemClickListener listener){
        this.mListener = listener ;
    }

    @Override
    public GongyiAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gongyi_item, parent, false);
        return new GongyiAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Safe to cast, since every holder this adapter creates is a ContentViewHolder.
            GongyiAdapter.ContentViewHolder contentHolder = (GongyiAdapter.ContentViewHolder) holder;
            GongyiVo vo = mData.get(position);
            contentHolder.mTvTitle.setText(vo.getTitle());
            contentHolder.mTvItems.setText(vo.getItems());
            // The stored time is in seconds and is multiplied by 1000 to give milliseconds; for
            // example, "1500000000" becomes 1500000000000 before formatSimpleDateTime. An
            // unparsable string throws while the row is bound.
            contentHolder.mTvTime.setText(DateUtils.formatSimpleDateTime(Long.parseLong(vo.getCreate_time())*1000));
            contentHolder.mTvNumber.setText(vo.getNumber());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The entry is fetched again at click time, using the position captured when
                    // this row was bound.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvTime;
        private TextView mTvItems;
        private TextView mTvNumber;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvItems = (TextView) itemView.findViewById(R.id.tv_items);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

    public interface onItemClickListener{
        void onItemClick(GongyiVo vo);
    }
}
