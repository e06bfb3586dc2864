/*
 * Shows HotVo entries as image-only rows. onCreateViewHolder inflates fragment_shop_hot_item,
 * onBindViewHolder loads each entry's image_head into the cover view, and a tap on the row is
 * passed to the listener from setOnItemClickListener. The list is kept by reference, and a null
 * list shows no rows.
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

public class HomeShopHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HotVo> mData;
    /**
     * There is a single listener slot, so each setOnItemClickListener call replaces the previous
     * one.
     */
    private onItemClickListener mListener;

    public HomeShopHotAdapter(Context context, List<HotVo> contents) {
        this.mContext = context;
        this.mData = contents;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 创建一个回调接口
     */
    public interface onItemClickListener {
        void onItemClick(HotVo content);
    }

    /**
     * 在activity里面adapter就是调用的这个方法,将点击事件监听传递过来,并赋值给全局的监听
     *
     * @param listener 点击事件监听
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_shop_hot_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
        final HotVo content = mData.get(position);
        // The URL is the server base plus the relative image_head path, loaded with
        // Constant.head_options.
        ImageLoader.getInstance().displayImage(
                "http://www.shop.example/" + content.getImage_head(), contentViewHolder.mIvCover,
                Constant.head_options);

        // mListener is read at tap time, so taps made before a listener is set are ignored.
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(content);
                }
            }
        });
    }

    //内容
    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvCover;
        private ImageView mIvHot;

        public ContentViewHolder(View convertView) {
            super(convertView);
            mIvCover = (ImageView) convertView.findViewById(R.id.iv_hot_cover);
            mIvHot = (ImageView) convertView.findViewById(R.id.iv_hot);
        }

    }

}
