/*
 * RecyclerView adapter that lists ConnectModel entries, showing the worker name, a formatted time
 * and the content. It holds the caller's list by reference and attaches no click handling.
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

public class BackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ConnectModel> mData;

    public BackAdapter(Context context, List<ConnectModel> mData) {
        this.mContext = context;
        this.mData = mData;

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mData==null ? 0 :mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder=(ContentViewHolder)holder;
        ConnectModel connectModel = mData.get(position);
        contentHolder.mTvName.setText(connectModel.getWorker());
        // getTime is in seconds. The L suffix makes the multiplication long even if getTime
        // returns an int, so 1500000000 becomes 1500000000000 ms instead of wrapping past the int
        // range.
        contentHolder.mTvStart.setText(DateUtils.formatPayDateTime(connectModel.getTime()*1000L));
        contentHolder.mTvContent.setText(connectModel.getContent());

    }
    /**
     * Looks up the three text views once per inflated row so that binding only sets their text.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvStart;
        private TextView mTvContent;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvStart =(TextView)itemView.findViewById(R.id.tv_start);
            mTvContent = (TextView)itemView.findViewById(R.id.tv_content);

        }
    }
}
