/*
 * Shows a grid of picked photos, capped at three or six tiles depending on a stored membership
 * value, and reports taps through an optional listener. The caller passes the list in and keeps
 * it; the adapter holds the same reference, so later edits by the caller appear after a notify
 * call. Binding a tile strips surrounding quotes from the stored path and loads the image through
 * the shared ImageLoader. It hides the delete icon for the placeholder entry and wires the tile
 * and the icon to onChoose and onDelete with the cleaned path.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import java.util.List;

public class ChoosePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; while it is null, taps on tiles and delete icons do nothing.
     */
    private onItemClickListener mListener;

    private Context mContext;
    private List<ImageVo> mData;

    /**
     * Asset address of the placeholder tile; an entry whose cleaned path equals it is loaded as-is
     * and shows no delete icon.
     */
    public static final String defaultUrl="assets://defaultRes/ic_bus_card.png";

    /**
     * Both callbacks receive the cleaned path, without surrounding quotes, and the position
     * captured when the row was bound.
     */
    public interface onItemClickListener {
        void onChoose(View view, String filePath, int position);

        void onDelete(View view, String filePath, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public ChoosePhotoAdapter(Context context, List<ImageVo> list) {
        super();
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        int count = mData.size();

        // The member type is read as a string on every count; "1" to "4" allow six tiles, and
        // anything else allows three, including the default "0" when nothing is stored. Example:
        // eight photos with type "2" show 6, with type "0" show 3.
        String mem_type = PerferencesUtils.getString("member_type", "0");
        if (mem_type.equals("1") || mem_type.equals("2") || mem_type.equals("3") || mem_type.equals("4")) {
            if (count > 6) {
                count = 6;
            }
        } else {
            if (count > 3) {
                count = 3;
            }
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
        // The position is always below the capped count, so only the first three or six entries of
        // the list are ever read.
        ImageVo vo = mData.get(position);
        Log.i("hxx", "url--------" + vo.getFilepath());
        String url = vo.getFilepath();

        // Paths may arrive wrapped in double quotes; each end is trimmed on its own, so
        // "\"a.jpg\"" becomes a.jpg and a lone quote at either end is also dropped.
        if (url.startsWith("\"")) {
            url = url.substring(1);
        }
        if (url.endsWith("\"")) {
            url = url.substring(0, url.length() - 1);
        }
        // An uploaded path is appended to the server base address, so it has to be relative. The
        // placeholder is a bundled asset and loads by its own address.
        ImageLoader.getInstance().displayImage(url.equals(defaultUrl) ? url : "http://www.app-server.example/" + url, contentViewHolder.mIvImg, Constant.options);
        // Visibility is set in both branches because holders are recycled, and a reused tile would
        // otherwise keep the previous row's icon state.
        if (url.equals(defaultUrl)) {
            contentViewHolder.mIvDelete.setVisibility(View.GONE);
        } else {
            contentViewHolder.mIvDelete.setVisibility(View.VISIBLE);
        }
        // Final copy so both click listeners report the cleaned path rather than the raw stored
        // one.
        final String showUrl = url;
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the bind-time position, not the holder's current adapter position,
                    // so list changes need a rebind to keep it accurate.
                    mListener.onChoose(v, showUrl, position);
                }
            }
        });
        contentViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(v, showUrl, position);
                }
            }
        });
    }

    /**
     * Looks up the image and delete views once per inflated tile so binding only sets content.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;
        private ImageView mIvDelete;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
