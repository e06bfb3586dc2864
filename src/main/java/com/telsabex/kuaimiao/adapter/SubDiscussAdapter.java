/*
 * Shows discussion replies as a list, one row per SubDisVo. onCreateViewHolder inflates the row
 * layout and keeps its four views in a ContentViewHolder, and onBindViewHolder fills them from the
 * entry at that position. Tapping the avatar opens UserCenterActivity for that entry's user, using
 * the context passed to the constructor. The constructor stores the caller's list as is, so the
 * caller changes it and notifies the adapter itself.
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
import com.telsabex.kuaimiao.bean.ShowVo;
import com.telsabex.kuaimiao.bean.SubDisVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class SubDiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SubDisVo> mData;
    private onItemClickListener mListener;

    public SubDiscussAdapter(Context mContext, List<SubDisVo> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sub_discuss_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        final SubDisVo vo = mData.get(position);
        // create_time is treated as seconds and multiplied by 1000L to get milliseconds in long
        // arithmetic; 1500000000 becomes 1500000000000, which would overflow an int.
        contentHolder.mTvTime.setText(DateUtils.formatYearDateTime(vo.getCreate_time() * 1000L));
        contentHolder.mTvName.setText(vo.getName());
        // Content is parsed as HTML, so its markup shows as styled text and not as raw tags.
        contentHolder.mTvContent.setText(Html.fromHtml(vo.getContent()));
        ImageLoader.getInstance().displayImage(vo.getAvatar(), contentHolder.mIvHead, Constant.head_options);
        // A new listener is set on every bind, so a recycled holder opens the user of the row it
        // now shows.
        contentHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The user id goes to the activity as a String extra under the key "id".
                intent.putExtra("id", String.valueOf(vo.getUser_id()));
                mContext.startActivity(intent);
            }
        });
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private CircleImageView mIvHead;
        private TextView mTvContent;
        private TextView mTvTime;

        public ContentViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public interface onItemClickListener {
        void onShowItemClick(ShowVo show);
    }
}
