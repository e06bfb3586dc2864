/*
 * Binds SellVo supply listings to RecyclerView rows showing a head image, breed, location, view
 * count, price with its unit, and an optional pin badge. onCreateViewHolder inflates a row and
 * caches its views in ContentViewHolder. onBindViewHolder fills those views from the listing at a
 * position and attaches a click handler. That handler passes the same listing to the optional
 * listener set through setOnItemClickListener.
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
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

/**
 * 供应
 */
public class GongyingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext ;
    private List<SellVo> mData ;
    private GongyingAdapter.onItemClickListener mListener ;

    public GongyingAdapter(Context context, List<SellVo> data){
        this.mContext = context ;
        this.mData = data ;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(GongyingAdapter.onItemClickListener listener){
        this.mListener = listener ;
    }

    @Override
    public GongyingAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gongying_item, parent, false);
        return new GongyingAdapter.ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            GongyingAdapter.ContentViewHolder contentHolder = (GongyingAdapter.ContentViewHolder) holder;
        // Writes one log line per bind, so scrolling a long list produces many entries under this
        // tag.
        Log.i("hxx","buy-3--position---"+position);
            final SellVo vo = mData.get(position);
        //头像
        ImageLoader.getInstance().displayImage("http://www.media-host.example/"+vo.getImage_head(), contentHolder.mIvCover, Constant.options);
            contentHolder.mTvTitle.setText(vo.getBreed());//品种
        // Province and city are joined by a single space; a null part is printed as the text
        // "null".
        contentHolder.mTvAddress.setText(vo.getProvince()+" "+vo.getCity());
        contentHolder.mTvScan.setText(vo.getLooks());
        // Price and unit are joined around a fixed currency-per separator, so price "5" with type
        // T reads "5元/T".
        contentHolder.mTvPrice.setText(vo.getPrice()+"元/"+vo.getPrice_type());
        // Any top_days value other than exactly "0" shows the badge, so "3" displays a three-day
        // pin. Visibility is set in both branches because recycled holders would otherwise keep a
        // previous row's badge.
        if(!"0".equals(vo.getTop_days())){
            contentHolder.mTvDays.setText("置顶："+vo.getTop_days()+"天");
            contentHolder.mTvDays.setVisibility(View.VISIBLE);
        }else{
            contentHolder.mTvDays.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listing captured at bind time is delivered, not one looked up again by
                    // position.
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvScan;
        private TextView mTvAddress;
        private TextView mTvPrice;
        private TextView mTvDays;
        private ImageView mIvCover;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvScan = (TextView) itemView.findViewById(R.id.tv_scan);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mTvDays = (TextView) itemView.findViewById(R.id.tv_days);
        }
    }

    public interface onItemClickListener{
        void onItemClick(SellVo vo);
    }
}
