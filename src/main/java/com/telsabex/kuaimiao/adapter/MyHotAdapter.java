/*
 * Shows the user's MyHotVo posts in a RecyclerView. onCreateViewHolder inflates one item layout
 * for each holder, ContentViewHolder caches its views, and onBindViewHolder fills them from the
 * item at the given position. A tap on a whole row goes to an optional onItemClickListener, which
 * is read only when the tap happens, so it can be set before or after the list is shown.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.MyHotVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

/**
 * 我的热帖
 */
public class MyHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MyHotVo> mData;

    public MyHotAdapter(Context mContext, List<MyHotVo> mData) {
        this.mContext = mContext;

        // The list is kept by reference, not copied, so the caller's changes to it show up once
        // the adapter is told to refresh.
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached and mData.get is
        // never called on null.
        return mData == null ? 0 : mData.size();
    }
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_hot_item, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final MyHotVo vo = mData.get(position);
        // The image path is appended to a fixed base address, so a path of "a/b.jpg" loads the
        // base plus "a/b.jpg" into mIvHead with the shared news display options.
        ImageLoader.getInstance().displayImage("http://www.tree-market.example/" + vo.getImage_path(), viewHolder.mIvHead, Constant.news_options);
        viewHolder.mTvTitle.setText(vo.getTitle());
        viewHolder.mTvContent.setText(vo.getIntro());
        // Counts get a text suffix: a calls value of 5 shows as "5人联系", and a looks value of 12
        // shows as "12人浏览".
        viewHolder.mTvCount.setText(vo.getCalls() + "人联系");
        viewHolder.mTvScanner.setText(vo.getLooks() + "人浏览");
        viewHolder.mTvTime.setText(vo.getCreate_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (mListener != null) {
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }


    public interface onItemClickListener {
        void onItemClick(MyHotVo vo);

    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvTime;
        private TextView mTvCount;
        private TextView mTvScanner;

        public ContentViewHolder(View view) {
            super(view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            // Title and intro go into views whose ids read as a user name and a tree name. The
            // mapping is fixed here, so renaming layout ids means changing these lines.
            mTvTitle = (TextView) view.findViewById(R.id.tv_user_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_tree_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvCount = (TextView) view.findViewById(R.id.tv_count);
            mTvScanner = (TextView) view.findViewById(R.id.tv_scanner);
        }
    }
}
