/*
 * Shows discussion entries with their time, author, HTML content, avatar and a reply button
 * labelled with the reply count. Tapping the avatar opens UserCenterActivity for the author
 * directly, while tapping the reply button goes to the optional onItemClickListener. The adapter
 * keeps no state beyond the list, Context and listener it is given.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.UserCenterActivity;
import com.telsabex.kuaimiao.bean.DiscussVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class NewsDiscussReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DiscussVo> mData;
    private Context mContext;

    /**
     * Optional; while it is null, taps on the reply button are ignored.
     */
    private onItemClickListener mListener;

    /**
     * Keeps the caller's list reference; a null list gives zero rows.
     */
    public NewsDiscussReplyAdapter(Context context, List<DiscussVo> data) {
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
        // Inflates against parent without attaching, so the row takes its layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_discuss_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        final DiscussVo vo = mData.get(position);
        // create_time is in seconds, and multiplying by 1000L forces long arithmetic, so e.g.
        // 3,000,000 seconds becomes 3,000,000,000 ms instead of overflowing int.
        contentHolder.mTvTime.setText(DateUtils.formatYearDateTime(vo.getCreate_time() * 1000L));
        contentHolder.mTvName.setText(vo.getName());
        // Html.fromHtml renders any markup in the content as styled text.
        contentHolder.mTvContent.setText(Html.fromHtml(vo.getContent()));
        // A non-null, non-empty reply list shows the reply label with the count in brackets, e.g.
        // two replies give 回复(2), plus the bg_discuss background. Otherwise only the plain label
        // is set and the background is not changed.
        if (vo.getList() != null && vo.getList().size() > 0) {
            contentHolder.mTvCopyNum.setText("回复(" + vo.getList().size() + ")");
            contentHolder.mTvCopyNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg_discuss));
        } else {
            contentHolder.mTvCopyNum.setText("回复");
        }
        // The avatar value is used as the full image address, with Constant.head_options as the
        // display settings.
        ImageLoader.getInstance().displayImage(vo.getAvatar(), contentHolder.mIvHead, Constant.head_options);
        contentHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The author's user id is sent as a String under the "id" key.
                intent.putExtra("id", String.valueOf(vo.getUser_id()));
                mContext.startActivity(intent);
            }
        });
        // Reply-button taps hand the whole entry to the listener, which can then use its reply
        // list.
        contentHolder.mTvCopyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onCopyItemClick(vo);
            }
        });
    }

    /**
     * Finds each view once when the holder is created, so binds do not repeat findViewById.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private TextView mTvContent;
        private TextView mTvTime;
        private TextView mTvName;
        private TextView mTvCopy;
        private TextView mTvCopyNum;

        public ContentViewHolder(View view) {
            super(view);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvCopy = (TextView) view.findViewById(R.id.tv_copy);
            mTvCopyNum = (TextView) view.findViewById(R.id.tv_copy_num);
        }
    }


    /**
     * Callback fired when the reply button of an entry is tapped.
     */
    public interface onItemClickListener {
        void onCopyItemClick(DiscussVo vo);
    }
}
