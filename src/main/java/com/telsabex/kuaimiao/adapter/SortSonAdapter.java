/*
 * Renders SortSon children as selectable tags, one AutoScrollTextView each. A tap flips the item's
 * own select flag and restyles the tag, then passes the view, the item and the bound position to
 * the listener. SortAdapter registers that listener to forward child taps to its own callback.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SortSon;
import com.telsabex.kuaimiao.view.AutoScrollTextView;

import java.util.List;

public class SortSonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SortSon> mData;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SortSon vo, int position);
    }
    @Override
    public int getItemCount() {
        // Null data yields no tags.
        return mData == null ? 0 : mData.size();
    }

    public SortSonAdapter(Context context, List<SortSon> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_son_sort, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Kept final so the click handler toggles this exact SortSon; the object is the same one
        // held in the parent SortVo's list, so its flag is visible there too.
        final SortSon vo = mData.get(position);
        viewHolder.mTvSortName.setText(vo.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected flag is stored on the SortSon itself, so it survives rebinds and
                // the listener can read it. Selecting shows white text on the green background;
                // deselecting restores the search_name text colour and background.
                if (!vo.isSelect()){
                    vo.setIsSelect(true);
                    viewHolder.mTvSortName.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.mTvSortName.setBackgroundResource(R.drawable.bg_title_select);
                }else {
                    vo.setIsSelect(false);
                    viewHolder.mTvSortName.setTextColor(mContext.getResources().getColor(R.color.search_name));
                    viewHolder.mTvSortName.setBackgroundResource(R.drawable.search_name_bg);
                }
                // The listener runs after the flag has changed, so calling isSelect() inside it
                // returns the new state.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(view,vo,position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView mTvSortName;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvSortName = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }

}
