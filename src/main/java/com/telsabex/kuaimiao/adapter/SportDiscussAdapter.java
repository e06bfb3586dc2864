/*
 * Binds DiscussVo comments into rows with avatar, name, date, HTML-formatted content and a reply
 * button. The reply button shows the number of nested replies when there are any, and passes the
 * whole DiscussVo to onCopyItemClick of the registered listener. The avatar opens
 * UserCenterActivity for the commenter.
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

public class SportDiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DiscussVo> mData;
    private onItemClickListener mListener;
    public interface onItemClickListener{
        void onCopyItemClick(DiscussVo vo);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }
    public void setOnItemClickListener(onItemClickListener listener){
        mListener = listener;
    }
    public SportDiscussAdapter(Context context, List<DiscussVo> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sport_discuss_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder mHolder = (ContentViewHolder) holder;
        final DiscussVo vo = mData.get(position);
        // create_time is in seconds and is scaled by 1000 in long arithmetic before DateUtils
        // formats it.
        mHolder.mTvTime.setText(DateUtils.formatYearDateTime(vo.getCreate_time() * 1000l));
        mHolder.mTvName.setText(vo.getName());
        // The content is parsed as HTML, so tags in it become styled text instead of showing
        // literally.
        mHolder.mTvContent.setText(Html.fromHtml(vo.getContent()));

        // With 2 replies, for example, the button reads the label followed by "(2)" and gets the
        // bg_discuss background. A null or empty list shows the bare label.
        if (vo.getList() != null && vo.getList().size() > 0){
            mHolder.mTvCopyNum.setText("回复("+vo.getList().size()+")");
            mHolder.mTvCopyNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg_discuss));
        }else {
            mHolder.mTvCopyNum.setText("回复");
        }

        ImageLoader.getInstance().displayImage(vo.getAvatar(),mHolder.mIvHead, Constant.head_options);

        mHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,UserCenterActivity.class);
                // The user id is converted with String.valueOf before it is put, so the extra is
                // stored as a String.
                intent.putExtra("id",String.valueOf(vo.getUser_id()));
                mContext.startActivity(intent);
            }
        });

        mHolder.mTvCopyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    // The whole tapped comment is passed, so the listener can reach its reply list
                    // and ids.
                    mListener.onCopyItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName,mTvTime,mTvCopy,mTvCopyNum,mTvContent;
        private CircleImageView mIvHead;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvCopy = (TextView) itemView.findViewById(R.id.tv_copy);
            mTvCopyNum = (TextView) itemView.findViewById(R.id.tv_copy_num);
        }
    }
}
