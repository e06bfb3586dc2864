/*
 * Lists the user's report records. Each BlackVo is bound into a fragment_black_item row that shows
 * the breed, the price with its unit, the reported nickname, the report type, the report date and
 * a handling status. The adapter keeps the caller's list by reference, only reads it, and handles
 * no clicks.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BlackVo;

import java.util.List;

public class BlackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BlackVo> mData;

    public BlackAdapter(Context context, List<BlackVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so binding never touches a null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_black_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BlackVo vo = mData.get(position);

        viewHolder.mTvBreed.setText(vo.getBreed());
        // Price and unit are joined as plain text, so price "3.5" with price_type "株" shows
        // "3.5元/株". A null field is printed as the text "null", because Java string concatenation
        // turns null into that word.
        viewHolder.mTvPrice.setText(vo.getPrice()+"元/"+vo.getPrice_type());
        viewHolder.mTvName.setText(vo.getNickName());
        viewHolder.mTvType.setText("举报类型："+vo.getType());
        viewHolder.mTvTime.setText("举报日期："+vo.getCreate_time());
        // Status "1" is shown as unhandled (未处理), and any other value as handled (已处理).
        // getStatus() must not be null, because equals is called on it.
        if (vo.getStatus().equals("1")){
            viewHolder.mTvStatus.setText("未处理");
        }else {
            viewHolder.mTvStatus.setText("已处理");
        }
    }

    /**
     * Looks up the six text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvBreed;
        private TextView mTvPrice;
        private TextView mTvName;
        private TextView mTvType;
        private TextView mTvTime;
        private TextView mTvStatus;

        public ContentViewHolder(View view) {
            super(view);
            mTvBreed = view.findViewById(R.id.tv_breed);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvName = view.findViewById(R.id.tv_name);
            mTvType = view.findViewById(R.id.tv_type);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvStatus = view.findViewById(R.id.tv_status);
        }
    }
}
