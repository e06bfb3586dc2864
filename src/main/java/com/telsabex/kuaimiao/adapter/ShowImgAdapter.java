/*
 * Shows one post's ImageVo list as image tiles, each loaded through the shared ImageLoader with
 * Constant.news_options from a fixed host prefix joined with the item's filepath. A tile click
 * reports that ImageVo to the listener registered with setOnItemClickListener, if there is one.
 * ShowAdapter creates one of these for every row it binds.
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
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class ShowImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ImageVo> mData;
    private onItemClickListener mListener;
    public interface onItemClickListener{
        void onItemClick(ImageVo vo);
    }
    @Override
    public int getItemCount() {
        // Null data yields zero tiles instead of a crash.
        return mData == null ? 0 : mData.size();
    }
    public void setOnItemClickListener(onItemClickListener listener){
        mListener = listener;
    }
    public ShowImgAdapter(Context context, List<ImageVo> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_show_img_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder mHolder = (ContentViewHolder) holder;
        ImageVo vo = mData.get(position);
        // The filepath is appended to the prefix as is, with no separator added, so a value like
        // "a/b.jpg" becomes prefix + "a/b.jpg".
        ImageLoader.getInstance().displayImage("http://www.imagehost.example/" +vo.getFilepath(), mHolder.mIvBg, Constant.news_options);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped silently until a listener has been set.
                if (mListener != null){
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvBg ;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }

}
