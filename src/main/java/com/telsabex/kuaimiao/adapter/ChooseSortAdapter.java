/*
 * Lists chosen sort names, each row with a delete icon, and passes taps on the row or on the icon
 * to one optional listener. The listener gets the item and the position captured at bind time. The
 * adapter never edits the list itself, so removing an entry and notifying the change is up to the
 * listener's owner.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SortChooseVo;
import com.telsabex.kuaimiao.view.AutoScrollTextView;

import java.util.List;

public class ChooseSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SortChooseVo> mData;

    /**
     * While null, both the delete icon and the row ignore taps.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * onItemDelete fires from the row's delete icon and onItemClick from anywhere else on the row.
     */
    public interface OnItemClickListener {
        void onItemDelete(View view, SortChooseVo sort, int pos);

        void onItemClick(View view, SortChooseVo sort, int pos);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public ChooseSortAdapter(Context context, List<SortChooseVo> list) {
        super();
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_choose_sort, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        // Final so both listeners capture this row's item; listeners are replaced on every bind,
        // so a recycled row reports its current entry.
        final SortChooseVo vo = mData.get(position);
        contentViewHolder.mTvSortName.setText(vo.getName());
        // The icon's own listener takes its taps, so deleting does not also fire onItemClick.
        contentViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDelete(v, vo, position);
                }
            }
        });
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView mTvSortName;
        private ImageView mIvDelete;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvSortName = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_name);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
