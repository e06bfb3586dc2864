/*
 * Shows NumberVo entries in a RecyclerView as rows with a round avatar. Binding loads each avatar
 * through the shared ImageLoader from a fixed host prefix plus the entry's avatar path, using
 * Constant.head_options. A tap on the avatar opens UserCenterActivity for the entry's user_id. A
 * tap elsewhere on the row goes to the optional onItemClickListener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.UserCenterActivity;
import com.telsabex.kuaimiao.bean.NumberVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied. A null list yields zero rows.
     */
    private List<NumberVo> mData;
    private onItemClickListener mListener;

    public NumberAdapter(Context context, List<NumberVo> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_number_item, parent, false);
        return new NumberAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NumberAdapter.ContentViewHolder contentHolder = (NumberAdapter.ContentViewHolder) holder;
        final NumberVo vo = mData.get(position);

        // The avatar value is treated as a path relative to the fixed host. For example, "a/b.png"
        // is loaded from the prefix followed by "a/b.png".
        ImageLoader.getInstance().displayImage("http://www.media-host.example/" + vo.getAvatar(), contentHolder.mIvHead, Constant.head_options);

        contentHolder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from mContext, the context given to the constructor, not the
                // parent view's context.
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The user id travels as a string extra under the key "id". For example, user_id
                // 42 becomes "42".
                intent.putExtra("id", String.valueOf(vo.getUser_id()));
                mContext.startActivity(intent);
            }
        });

        // The avatar has its own listener, so a tap on it opens the user page and does not reach
        // this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Fetches the entry again from mData by the bound position instead of using
                    // vo.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;


        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_head);

        }
    }

    public interface onItemClickListener {
        /**
         * Callback that receives only the tapped entry, with no position.
         */
        void onItemClick(NumberVo item);
    }
}
