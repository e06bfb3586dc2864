/*
 * Shows an alphabetical breed list and supports jumping to a letter. Each BreedVo's name fills one
 * row, and getPositionForSection finds the first row whose letters start with a given uppercase
 * character. Row taps go to the registered listener with the item and its position. updateList
 * swaps in a new list and rebinds every row, which is how a filtered or re-sorted list gets
 * displayed.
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

public class BreedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BreedVo> mData;
    private BreedAdapter.onItemClickListener mListener;

    public BreedAdapter(Context context, List<BreedVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void updateList(List<BreedVo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Returns the first character of the item's letters as its char code, without changing case.
     * letters must be non-empty, or charAt throws.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Scans from the top and returns the first row whose uppercased first letter equals section,
     * or -1 if no row matches. For example, with letters "bai" at row 4 and no earlier B, section
     * 'B' (66) returns 4. The scan takes time in proportion to the list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(BreedAdapter.onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_breed_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BreedVo vo = mData.get(position);

        viewHolder.mTvContent.setText(vo.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and without one taps are ignored. position is the
                // value captured when the row was bound, and updateList's full rebind keeps it
                // current after a list swap.
                if (mListener != null) {
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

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
