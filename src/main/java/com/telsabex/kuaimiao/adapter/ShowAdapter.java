/*
 * Binds a list of ShowVo posts into RecyclerView rows. Each row shows the poster's name, title,
 * post time and round avatar, above a nested three-column grid of the post's images. Every bind
 * builds a new FullyGridLayoutManager and ShowImgAdapter from that row's image list, so the nested
 * grid follows the item now bound to the row. Tapping the avatar starts UserCenterActivity with
 * the poster's user id in the "id" extra.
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
import com.telsabex.kuaimiao.bean.ShowVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class ShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ShowVo> mData;
    /**
     * Overwritten on every bind, so this ends up referring only to the nested image adapter of the
     * row bound last.
     */
    private ShowImgAdapter adapter;
    private FullyGridLayoutManager manager;
    private onItemClickListener mListener;
    public interface onItemClickListener{
        void onShowItemClick(ShowVo vo);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built and attached before data
        // arrives.
        return mData == null ? 0 : mData.size();
    }
    public void setOnItemClickListener(onItemClickListener listener){
        mListener = listener;
    }
    public ShowAdapter(Context context, List<ShowVo> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_show_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder mHolder = (ContentViewHolder) holder;
        final ShowVo vo = mData.get(position);
        // A fresh manager is needed per bind because a RecyclerView layout manager can be attached
        // to only one RecyclerView at a time.
        manager = new FullyGridLayoutManager(mContext,3);
        adapter = new ShowImgAdapter(mContext,vo.getList());
        mHolder.mRvData.setLayoutManager(manager);
        mHolder.mRvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mHolder.mTvName.setText(vo.getName());
        mHolder.mTvTitle.setText(vo.getTitle());
        // create_time is in seconds. Multiplying by the long literal converts it to milliseconds
        // in long arithmetic, e.g. 1500000000 becomes 1500000000000 without int overflow.
        mHolder.mTvTime.setText(DateUtils.formatSimpleDateTime(vo.getCreate_time() * 1000l));
        ImageLoader.getInstance().displayImage(vo.getAvatar(),mHolder.mIvHead, Constant.head_options);

        mHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,UserCenterActivity.class);
                // The id comes from the final item captured at bind time, so the tap opens the
                // user of the post shown in this row.
                intent.putExtra("id",vo.getUser_id());
                mContext.startActivity(intent);
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle,mTvName,mTvTime;
        private CircleImageView mIvHead;
        private RecyclerView mRvData;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mRvData = (RecyclerView) itemView.findViewById(R.id.rv_data);
        }
    }
}
