/*
 * Renders FengCaiVo entries as cards with title, category, completed count, enrolled over needed
 * count and a cover image loaded from the server. Each tap re-reads the entry from the list at the
 * bind-time position and hands it to an optional listener. The caller keeps the list, and the
 * adapter holds the same reference.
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
import com.telsabex.kuaimiao.bean.FengCaiVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class FengcaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onItemClickListener mListener;
    private Context mContext;
    private List<FengCaiVo> mData;

    public interface onItemClickListener {
        void onItemClick(FengCaiVo fengcai);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public FengcaiAdapter(Context context, List<FengCaiVo> list) {
        super();
        this.mContext = context;
        this.mData = list;

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fengcai_item, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        FengCaiVo vo = mData.get(position);
        contentViewHolder.mTvTitle.setText(vo.getTitle());
        contentViewHolder.mTvItems.setText(vo.getItems());
        // Built by string concatenation, so a finish of 5 shows "完成5人" and a null value shows as
        // "null".
        contentViewHolder.mTvDone.setText("完成" + vo.getFinish() + "人");
        // A fixed label, two spaces, then enrolled over needed, e.g. "... 3/10".
        contentViewHolder.mTvNumber.setText("已报人数/所需人数" + "  " + vo.getEnroll() + "/" + vo.getNumber());
        // The cover is a relative path appended to the server base address, loaded with the shared
        // news_options display settings.
        ImageLoader.getInstance().displayImage("http://www.app-server.example/" + vo.getCover(), contentViewHolder.mIvBg, Constant.news_options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The entry is fetched at tap time, so the list must be kept in step with
                    // notify calls or the position may point at another entry.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView mTvTitle;
        //完成人数
        private TextView mTvDone;
        //类别
        private TextView mTvItems;
        //报名人数和所需人数
        private TextView mTvNumber;
        //背景图
        private ImageView mIvBg;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvDone = (TextView) itemView.findViewById(R.id.tv_done);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // The category text lives in the view with id tv_type in this layout.
            mTvItems = (TextView) itemView.findViewById(R.id.tv_type);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }
}
