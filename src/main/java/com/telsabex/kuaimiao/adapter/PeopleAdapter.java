/*
 * Shows PeopleVo members as rows with an avatar, name, join time and service duration. Avatars
 * load through the shared ImageLoader from a fixed host prefix plus the member's avatar path.
 * Tapping the avatar opens UserCenterActivity with the member's id as a string extra. Tapping
 * anywhere else on the row calls the optional onItemClickListener with that member.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.UserCenterActivity;
import com.telsabex.kuaimiao.bean.PeopleVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied. A null list gives zero rows.
     */
    private List<PeopleVo> mData;
    /**
     * Null until setOnItemClickListener is called. Row taps are ignored until then.
     */
    private onItemClickListener mListener;

    public PeopleAdapter(Context context, List<PeopleVo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_people_item, parent, false);
        return new PeopleAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PeopleAdapter.ContentViewHolder contentHolder = (PeopleAdapter.ContentViewHolder) holder;
        final PeopleVo vo = mData.get(position);

        contentHolder.mTvPeopleName.setText(vo.getName());
        // Puts the join-time label in front of the raw add_time value as it arrives.
        contentHolder.mTvAddTime.setText("加入组织时间:" + vo.getAdd_time());
        // The duration is shown after its label with no unit suffix, unlike the order rows.
        contentHolder.mTvAllTime.setText("服务时长：" + vo.getDuration());
        // The avatar is a path under the fixed host. For example, "u/7.png" is appended straight
        // to the prefix.
        ImageLoader.getInstance().displayImage("http://www.media-host.example/" + vo.getAvatar(), contentHolder.mIvHead, Constant.head_options);
        contentHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // Passes the member's id (not a user_id field) as a string under "id". For
                // example, 7 becomes "7".
                intent.putExtra("id", String.valueOf(vo.getId()));
                mContext.startActivity(intent);
            }
        });
        // Taps on the avatar are taken by its own listener. Only the rest of the row reaches this
        // one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads mData again at the bound position, so the listener gets the member
                    // from the list.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private TextView mTvPeopleName;
        private TextView mTvAddTime;
        private TextView mTvAllTime;


        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mTvPeopleName = (TextView) itemView.findViewById(R.id.tv_people_name);
            mTvAddTime = (TextView) itemView.findViewById(R.id.tv_people_add_time);
            mTvAllTime = (TextView) itemView.findViewById(R.id.tv_people_all_time);
        }
    }

    public interface onItemClickListener {
        /**
         * Callback that receives the tapped member, with no position.
         */
        void onItemClick(PeopleVo item);
    }
}
