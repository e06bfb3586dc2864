/*
 * Lists SortVo categories. Each row shows the category name and, when the item's isF() flag is
 * set, a more icon and a collapsible four-column grid of its SortSon children served by a
 * SortSonAdapter. Taps on the name go to onItemClick. Taps on a child travel from the nested
 * adapter to onItemSonClick of the same listener. The more icon switches the child grid between
 * VISIBLE and GONE, and that state lives only in the views.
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
import com.telsabex.kuaimiao.bean.SortSon;
import com.telsabex.kuaimiao.bean.SortVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SortVo> mData;
    /**
     * These three fields are replaced on each bind and hold the objects of the row bound last;
     * each nested grid keeps its own manager and adapter through the RecyclerView it was set on.
     */
    private SortSonAdapter mSortSonAdapter ;
    private FullyGridLayoutManager mManager;
    private ArrayList<SortSon> mListSonItems;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SortVo vo, int position);
        void onItemSonClick(View view, SortSon son, int position);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public SortAdapter(Context context, List<SortVo> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sort, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Rows are never recycled, so the expanded or collapsed state, kept only in the child
        // grid's visibility, stays with its own row and is not carried into another category when
        // views are reused.
        holder.setIsRecyclable(false);
        final SortVo vo = mData.get(position);
        // A new list is filled from vo.getList() on each bind, so each nested adapter owns its
        // list while still sharing the SortSon objects and their select flags with the SortVo.
        mListSonItems = new ArrayList<>();

        viewHolder.mTvSortName.setText(vo.getName());
        // Without the flag the child grid gets no adapter at all and only the more icon is hidden.
        if (vo.isF()){
            viewHolder.mIvSortMore.setVisibility(View.VISIBLE);
            mListSonItems.addAll(vo.getList());
            mManager = new FullyGridLayoutManager(mContext,4);
            mSortSonAdapter = new SortSonAdapter(mContext,mListSonItems);
            viewHolder.mRvSortSon.setLayoutManager(mManager);
            viewHolder.mRvSortSon.setAdapter(mSortSonAdapter);
            mSortSonAdapter.notifyDataSetChanged();
            mSortSonAdapter.setOnItemClickListener(new SortSonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, SortSon vo, int position) {
                    if (onItemClickListener != null){
                        // Child taps are passed through unchanged, so the position is the index
                        // inside that category's children, not the category's own index.
                        onItemClickListener.onItemSonClick(view,vo,position);
                    }
                }
            });

        }else {
            viewHolder.mIvSortMore.setVisibility(View.GONE);
        }
        viewHolder.mIvSortMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Toggles by current visibility: a VISIBLE grid collapses and shows the open icon, a GONE
        // grid expands and shows the close icon, and an INVISIBLE grid is left as it is.
        viewHolder.mIvSortMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.mRvSortSon.getVisibility() == View.VISIBLE){
                    viewHolder.mIvSortMore.setImageResource(R.mipmap.ic_sort_open);
                    viewHolder.mRvSortSon.setVisibility(View.GONE);
                }else if (viewHolder.mRvSortSon.getVisibility() == View.GONE){
                    viewHolder.mIvSortMore.setImageResource(R.mipmap.ic_sort_close);
                    viewHolder.mRvSortSon.setVisibility(View.VISIBLE);
                }
            }
        });
        viewHolder.mTvSortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(view,vo,position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvSortName;
        private ImageView mIvSortMore;
        private RecyclerView mRvSortSon ;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvSortName = (TextView) itemView.findViewById(R.id.tv_sort_name);
            mIvSortMore = (ImageView) itemView.findViewById(R.id.iv_sort_more);
            mRvSortSon = (RecyclerView) itemView.findViewById(R.id.rv_s_sort);
        }
    }

}
