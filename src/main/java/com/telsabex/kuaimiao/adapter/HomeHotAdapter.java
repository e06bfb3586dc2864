/*
 * Binds HotVo entries to RecyclerView rows that show a cover image, loaded from the server base
 * URL plus the entry's image_head path. A row tap passes the entry to a listener registered
 * through setOnItemClickListener, and nothing happens while no listener is set.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.HotVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class HomeHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HotVo> mData;
    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(HotVo hotVo);
    }


    public HomeHotAdapter(Context context, List<HotVo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before data is loaded.
        return mData == null ? 0 : mData.size();
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_hot_item, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final HotVo vo = mData.get(position);
        // The cover uses the same display options from Constant as the avatars in the other home
        // lists.
        ImageLoader.getInstance().displayImage("http://www.api.example/" + vo.getImage_head(), viewHolder.mIvCover, Constant.head_options);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps
                // on rows that are already shown.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCover;
        private ImageView mIvHot;

        /**
         * Both image views are looked up once per inflated row, and holders are reused by the
         * RecyclerView.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_hot_cover);
            mIvHot = (ImageView) itemView.findViewById(R.id.iv_hot);
        }
    }
}
