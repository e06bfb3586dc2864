/*
 * Lists BreedTypeVo items, each row showing its spec name and two EditTexts whose typed text is
 * written straight back into the item's low and high values, so the caller's list holds the
 * entered range without reading any views. Each holder keeps a link to the item it shows;
 * onBindViewHolder clears it, fills both fields, then sets it again, and the two TextWatchers
 * write only while it is set. Taps on the row and on its delete view go to the listener with the
 * item and its bind-time position.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BreedTypeVo;

import java.util.List;

/**
 * 供应大厅筛选的规格列表：每行填写最低、最高值，可删除
 */
public class SellBreedTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BreedTypeVo> mData;
    private onItemClickListener mListener;

    public SellBreedTypeAdapter(Context context, List<BreedTypeVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sell_breed_type, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BreedTypeVo vo = mData.get(position);
        viewHolder.mTvName.setText(vo.getSpecs_name());
        // 先解除旧条目，避免回填文字时写进上一个条目
        viewHolder.mVo = null;
        // Both setText calls fire their watchers, which find mVo null and write nothing; for
        // example, a holder moved from row 1 to row 4 would otherwise copy row 4's low and high
        // into row 1's item.
        viewHolder.mEtLow.setText(vo.getLow());
        viewHolder.mEtHigh.setText(vo.getHigh());
        // Linked only after both fields are filled, so from here on only the user's own edits
        // reach this item.
        viewHolder.mVo = vo;
        viewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The adapter removes nothing itself; the listener gets the item and the
                    // position it had when this row was bound.
                    mListener.onItemDelete(vo, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private EditText mEtLow;
        private EditText mEtHigh;
        private TextView mTvDelete;
        /**
         * The item both EditTexts write into, or null while the row is being filled in
         * onBindViewHolder.
         */
        private BreedTypeVo mVo;

        public ContentViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_type_name);
            mEtLow = (EditText) view.findViewById(R.id.et_low);
            mEtHigh = (EditText) view.findViewById(R.id.et_high);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            // Each EditText has its own watcher, added once per holder, so an edit in one box
            // changes only low or only high of the linked item.
            mEtLow.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the write while the holder is unlinked during rebinding.
                    if (mVo != null) {
                        mVo.setLow(s.toString());
                    }
                }
            });
            mEtHigh.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mVo != null) {
                        // Stores the text as typed; an empty box gives an empty string, not null,
                        // and nothing checks that it is a number or that it is not below low.
                        mVo.setHigh(s.toString());
                    }
                }
            });
        }
    }

    public interface onItemClickListener {
        void onItemClick(BreedTypeVo vo, int pos);

        void onItemDelete(BreedTypeVo vo, int pos);
    }
}
