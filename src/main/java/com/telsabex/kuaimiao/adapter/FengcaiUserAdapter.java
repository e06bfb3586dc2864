/*
 * Binds a list of FengCaiVo entries to RecyclerView rows, each showing a title, a visit count, an
 * intro, a creation time and a cover image loaded through Universal Image Loader. The RecyclerView
 * calls getItemCount, then onCreateViewHolder to inflate a row and cache its views in
 * ContentViewHolder, then onBindViewHolder to fill those views from the entry at a position. Row
 * clicks go to the optional listener from setOnItemClickListener, which is read only when a click
 * happens, so it may be set before or after binding.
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
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

public class FengcaiUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext ;
    private List<FengCaiVo> mData ;
    private FengcaiUserAdapter.onItemClickListener mListener ;

    public FengcaiUserAdapter(Context context, List<FengCaiVo> data){
        this.mContext = context ;
        this.mData = data ;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(FengcaiUserAdapter.onItemClickListener listener){
        this.mListener = listener ;
    }

    @Override
    public FengcaiUserAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fengcai_user_item, parent, false);
        return new FengcaiUserAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only returns ContentViewHolder instances.
            FengcaiUserAdapter.ContentViewHolder contentHolder = (FengcaiUserAdapter.ContentViewHolder) holder;
            FengCaiVo vo = mData.get(position);
            contentHolder.mTvTitle.setText(vo.getTitle());
            contentHolder.mTvVisit.setText(vo.getVisit()+"人浏览");
            contentHolder.mTvIntro.setText(vo.getIntro());
            // create_time is a string of seconds since the epoch, parsed and scaled to
            // milliseconds, so "1500000000" becomes 1500000000000 before formatting; a null or
            // non-numeric value makes parseLong throw during binding.
            contentHolder.mTvTime.setText(DateUtils.formatYearDateTime(Long.parseLong(vo.getCreate_time())*1000));
            // The cover path is appended to a fixed media host prefix, and the image loads
            // asynchronously into the head view with the shared news display options.
            ImageLoader.getInstance().displayImage("http://www.media-host.example/"+vo.getCover(),contentHolder.mIvHead,Constant.news_options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, clicks are ignored.
                if (mListener != null) {
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvVisit;
        private TextView mTvIntro;
        private TextView mTvTime;
        private ImageView mIvHead;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvVisit = (TextView) itemView.findViewById(R.id.tv_visit);
            mTvIntro = (TextView) itemView.findViewById(R.id.tv_intro);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }

    public interface onItemClickListener{
        void onItemClick(FengCaiVo vo);
    }
}
