/*
 * Binds SportVo activities into cards showing title, items, address, creation time, enrolment as
 * enrolled/capacity, a cover image, and the distance from the location saved in preferences. The
 * distance is worked out on each bind from the saved "lat"/"lng" strings and the item's
 * coordinates through AMap's CoordinateConverter. A card tap hands the SportVo at that position to
 * the listener, if one is set.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SportVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SportVo> mData;
    private onItemClickListener mListener;
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
    public void setOnItemClickListener(onItemClickListener listener){
        mListener = listener;
    }
    public SportAdapter(Context context, List<SportVo> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sport_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder mHolder = (ContentViewHolder) holder;
        SportVo vo = mData.get(position);
        mHolder.mTvTitle.setText(vo.getTitle());
        mHolder.mTvItems.setText(vo.getItems());
        // Saved coordinates are stored as strings. When they are absent the default "0.00" parses
        // to 0.0, so distances are measured from latitude 0, longitude 0. A stored value that is
        // not a number makes parseDouble throw.
        double lat = Double.parseDouble(PerferencesUtils.getIns().getString("lat","0.00"));
        double lng = Double.parseDouble(PerferencesUtils.getIns().getString("lng","0.00"));
        DPoint p = new DPoint(lat,lng);

        // The item's lat and lng are strings as well and are parsed the same way. The result is a
        // straight-line distance in metres, which the next lines scale.
        float distance = CoordinateConverter.calculateLineDistance(new DPoint(Double.parseDouble(vo.getLat()),Double.parseDouble(vo.getLng())),p);

        DecimalFormat df = new DecimalFormat("0.00");
        // Metres become kilometres with two decimals, e.g. 1534.6 m gives 1.5346, which prints as
        // "1.53".
        String result = df.format(distance/1000);
        mHolder.mTvDistance.setText(result+"KM");
        mHolder.mTvAddress.setText(vo.getAddress());
        // Here create_time is a string of seconds, so it is parsed to long first and then
        // multiplied by 1000L to get milliseconds.
        mHolder.mTvTime.setText(DateUtils.formatSimpleDateTime(Long.parseLong(vo.getCreate_time()) * 1000L));
        // For example, enroll 3 and number 10 show as "3/10".
        mHolder.mTvNumber.setText(vo.getEnroll()+"/"+vo.getNumber());
        // The cover path is joined to the fixed host prefix with no separator added.
        ImageLoader.getInstance().displayImage("http://www.imagehost.example/"+vo.getCover(), mHolder.mIvBg, Constant.news_options);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    // The item is fetched again from mData by the bound position when the tap
                    // happens.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }
    public interface onItemClickListener{
        void onItemClick(SportVo vo);
    }
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle,mTvTime,mTvItems,mTvNumber,mTvDistance,mTvAddress;
        private ImageView mIvBg ;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvItems = (TextView) itemView.findViewById(R.id.tv_items);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            mTvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

}
