/*
 * Lists ConnectModel entries as plain rows showing the worker, a formatted time and the content
 * text. It attaches no click handling, and a null list gives an empty list.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.ConnectModel;
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

public class ConnectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ConnectModel> mData;

    public ConnectAdapter(Context context, List<ConnectModel> list) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_layout, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        ConnectModel vo = mData.get(position);
        contentViewHolder.mTvName.setText(vo.getWorker());
        // getTime is in seconds; multiplying by 1000L keeps the product in long, because seconds
        // above 2147483 times 1000 would exceed the int range.
        contentViewHolder.mTvStart.setText(DateUtils.formatPayDateTime(vo.getTime() * 1000L));
        contentViewHolder.mTvContent.setText(vo.getContent());
    }

    /**
     * Finds the three text views once per inflated row.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvStart, mTvContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvStart = (TextView) itemView.findViewById(R.id.tv_start);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
