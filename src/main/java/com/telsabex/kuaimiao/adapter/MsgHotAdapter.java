/*
 * Hot-news list. Each MsgHotVo fills a title, intro, time and a thumbnail, and the thumbnail path
 * is joined to the server_url string before the loader fetches it with the news image options. A
 * tap on a row passes the item to the registered listener.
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
import com.telsabex.kuaimiao.bean.MsgHotVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

/**
 * 热点消息
 */
public class MsgHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MsgHotVo> mData;
    private onItemClickListener mListener;

    public MsgHotAdapter(Context context, List<MsgHotVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_hot, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final MsgHotVo vo = mData.get(position);
        viewHolder.mTvTitle.setText(vo.getTitle());
        viewHolder.mTvIntro.setText(vo.getIntro());
        // The creation time is shown as the item supplies it; nothing here reformats it.
        viewHolder.mTvTime.setText(vo.getCreate_time());
        // String concatenation turns a null image path into the text "null", so the loader then
        // receives server_url followed by "null".
        ImageLoader.getInstance().displayImage(mContext.getString(R.string.server_url) + vo.getImage_path(), viewHolder.mIvImg, Constant.news_options);
        // The listener captures the item bound now, so recycled rows always report their current
        // item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time; without a listener, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;
        private TextView mTvTitle;
        private TextView mTvIntro;
        private TextView mTvTime;

        public ContentViewHolder(View view) {
            super(view);
            mIvImg = (ImageView) view.findViewById(R.id.iv_img);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Receives the tapped hot-news item.
     */
    public interface onItemClickListener {
        void onItemClick(MsgHotVo vo);
    }
}
