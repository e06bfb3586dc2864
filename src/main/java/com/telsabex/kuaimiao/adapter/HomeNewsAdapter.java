/*
 * Binds NewsVo articles to RecyclerView rows showing the title, style name, view count, like
 * count, content text and a cover image loaded from the server base URL plus image_path. A row tap
 * passes the article to an optional listener registered through setOnItemClickListener.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.NewsVo;

import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NewsVo> mData;
    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(NewsVo newsVo);
    }


    public HomeNewsAdapter(Context context, List<NewsVo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        // Returns zero rows for a null list instead of throwing.
        return mData == null ? 0 : mData.size();
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated against the parent without attaching it, so the RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_news_item, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final NewsVo vo = mData.get(position);
        viewHolder.mTvTitle.setText(vo.getTitle());
        viewHolder.mTvTreeType.setText(vo.getStyle_name());
        viewHolder.mTvTreeScan.setText(vo.getLooks());
        viewHolder.mTvTreeZan.setText(vo.getNews_goods());
        viewHolder.mTvContent.setText(vo.getContent());
        // No display options are passed, so the ImageLoader's configured defaults apply to this
        // cover.
        ImageLoader.getInstance().displayImage("http://www.api.example/" + vo.getImage_path(), viewHolder.mIvHead);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the tap happens, so taps made before
                // setOnItemClickListener is called are ignored.
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;//封面
        private TextView mTvTitle;//标题
        private TextView mTvTreeType;//类型
        private TextView mTvTreeScan;//浏览次数
        private TextView mTvTreeZan;//点赞次数
        private TextView mTvContent;//资讯内容

        /**
         * Looks up the six views once per inflated row, and onBindViewHolder only fills them in.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTreeType = (TextView) itemView.findViewById(R.id.tv_tree_type);
            mTvTreeScan = (TextView) itemView.findViewById(R.id.tv_tree_scan);
            mTvTreeZan = (TextView) itemView.findViewById(R.id.tv_tree_zan);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_tree_name);
        }
    }
}
