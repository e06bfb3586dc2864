/*
 * Lists discussion entries in a RecyclerView with one layout per entry, showing the commenter
 * label, HTML-rendered content, an avatar and a like icon. onBindViewHolder reads each entry's
 * is_good flag to choose the icon and to decide which callback of the optional onItemClickListener
 * a tap on that icon fires.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.DiscussVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class NewsDiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DiscussVo> mData;
    private Context mContext;

    /**
     * Optional; while it is null, taps on the like icon are ignored.
     */
    private onItemClickListener mListener;

    /**
     * Keeps the caller's list reference; a null list gives zero rows.
     */
    public NewsDiscussAdapter(Context context, List<DiscussVo> data) {
        this.mContext = context;
        this.mData = data;
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the row gets its layout params from the
        // RecyclerView, which then attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_discuss_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        final DiscussVo vo = mData.get(position);
        // The label is the Chinese word for user followed by the entry's phone field.
        contentHolder.mTvName.setText("用户" + vo.getTel());
        // Html.fromHtml renders any markup in the content as styled text.
        contentHolder.mTvContent.setText(Html.fromHtml(vo.getContent()));
        ImageLoader.getInstance().displayImage(vo.getImage_head(), contentHolder.mIvHead, Constant.head_options);
        // The string "2" selects the unliked icon, and a tap then requests a like. Every other
        // value shows the liked icon, and a tap requests cancelling. is_good must be non-null
        // because equals is called on it.
        if (vo.getIs_good().equals("2")) {
            contentHolder.mIvZan.setImageResource(R.mipmap.ic_news_zan);
            // Each bind replaces the icon's listener, so a recycled icon always reports the entry
            // it now shows.
            contentHolder.mIvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemZanClick(vo);
                }
            });
        } else {
            contentHolder.mIvZan.setImageResource(R.mipmap.ic_has_zan);
            contentHolder.mIvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemCancelZanClick(vo);
                }
            });
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private TextView mTvContent;
        private TextView mTvName;
        private ImageView mIvZan;

        public ContentViewHolder(View view) {
            super(view);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mIvZan = (ImageView) view.findViewById(R.id.iv_zan);
        }
    }


    /**
     * Receives the tapped entry. The adapter does not change is_good itself, so the caller must
     * update the data and notify the adapter for the icon to flip.
     */
    public interface onItemClickListener {
        void onItemZanClick(DiscussVo vo);

        void onItemCancelZanClick(DiscussVo vo);
    }
}
