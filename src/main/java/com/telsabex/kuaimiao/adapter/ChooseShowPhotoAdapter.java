/*
 * Shows a grid of up to nine picked photos and forwards taps on a tile or its delete label to an
 * optional listener. The caller owns the list, and the adapter keeps that reference. Binding a
 * tile strips surrounding quotes from the stored path, loads that path unchanged with the shared
 * ImageLoader, and hides the delete label for the placeholder entry. The cleaned path and the
 * bind-time position go to onChoose or onDelete.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class ChooseShowPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onItemClickListener mListener;
    private Context mContext;
    private List<ImageVo> mData;

    /**
     * Asset address of the placeholder tile; an entry matching it after quote stripping gets no
     * delete label.
     */
    public static final String defaultUrl="assets://defaultRes/ic_bus_card.png";

    public interface onItemClickListener {
        void onChoose(View view, String filePath, int position);

        void onDelete(View view, String filePath, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public ChooseShowPhotoAdapter(Context context, List<ImageVo> list) {
        super();
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        //图秀最多显示九张图片
        int count = mData.size();
        // The cap is fixed, whatever the member type; twelve entries show 9 tiles, and the rest of
        // the list is never bound.
        if (count > 9) {
            count = 9;
        }
        return mData == null ? 0 : count;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_choose_layout, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        ImageVo vo = mData.get(position);
        Log.i("hxx", "url--------" + vo.getFilepath());
        String url = vo.getFilepath();
        // Each end is trimmed on its own, so "\"b.png\"" becomes b.png.
        if (url.startsWith("\"")) {
            url = url.substring(1);
        }
        if (url.endsWith("\"")) {
            url = url.substring(0, url.length() - 1);
        }
        // The path is passed without any base address, so each entry must already be a full
        // address the loader can resolve, like the asset placeholder.
        ImageLoader.getInstance().displayImage(url, contentViewHolder.mIvImg, Constant.options);
        // Both branches are needed because a recycled tile would otherwise keep the previous row's
        // label visibility.
        if (url.equals(defaultUrl)) {
            contentViewHolder.mTvDelete.setVisibility(View.GONE);
        } else {
            contentViewHolder.mTvDelete.setVisibility(View.VISIBLE);
        }
        // Final copy so the listeners report the cleaned path.
        final String showUrl = url;
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChoose(v, showUrl, position);
                }
            }
        });
        contentViewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the label do nothing.
                if (mListener != null) {
                    mListener.onDelete(v, showUrl, position);
                }
            }
        });
    }

    /**
     * Finds the image and the delete label once per inflated tile.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;
        private TextView mTvDelete;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
