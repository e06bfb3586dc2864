/*
 * Shows a grid of merchant photos. Each ImageVo file path is joined to the server_url string and
 * loaded with the shared image options. A tap hands the path and position to the registered
 * listener.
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

/**
 * 商户实力展示图片
 */
public class InfoPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ImageVo> mData;
    private onItemClickListener mListener;

    public InfoPhotoAdapter(Context context, List<ImageVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding happens.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_photo, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // The stored path is relative; it only becomes loadable after the server_url prefix on the
        // next line is put in front of it.
        final String path = mData.get(position).getFilepath();
        // 图片路径相对于后台地址
        ImageLoader.getInstance().displayImage(mContext.getString(R.string.server_url) + path, viewHolder.mIvImg, Constant.options);
        // The click listener is rebuilt on every bind, so it captures the position and path of the
        // item currently shown.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so a listener set after the rows were
                // bound still receives taps.
                if (mListener != null) {
                    // The tapped row view and its image view go out along with the path and the
                    // bind-time position.
                    mListener.onChoose(v, viewHolder.mIvImg, path, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;

        public ContentViewHolder(View view) {
            super(view);
            mIvImg = (ImageView) view.findViewById(R.id.iv_img);
        }
    }

    /**
     * Callback for photo taps; the item argument is the relative file path, not the full URL.
     */
    public interface onItemClickListener {
        void onChoose(View view, ImageView imageView, String item, int position);

        void onDelete(View view, String item, int position);
    }
}
