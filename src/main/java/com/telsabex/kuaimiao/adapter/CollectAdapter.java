/*
 * Renders collected entries as cards showing title, category, creation time, enrolled over needed
 * count, cover image, address and straight-line distance. The distance is worked out on each bind
 * from the "lat" and "lng" strings in preferences and the entry's own coordinates, using AMap's
 * CoordinateConverter. A tap passes the entry to an optional listener. Every numeric field is
 * parsed from a string, so a non-numeric value throws NumberFormatException during binding.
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
import com.telsabex.kuaimiao.bean.CollectVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onItemClickListener mListener;
    private Context mContext;
    private List<CollectVo> mData;

    public interface onItemClickListener {
        void onItemClick(CollectVo collect);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public CollectAdapter(Context context, List<CollectVo> list) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_collect_item, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        CollectVo vo = mData.get(position);
        contentViewHolder.mTvTitle.setText(vo.getTitle());
        contentViewHolder.mTvItems.setText(vo.getItems());
        // create_time holds seconds as a string and is scaled to milliseconds, e.g. "1500000000"
        // becomes 1500000000000, before formatting.
        contentViewHolder.mTvTime.setText(DateUtils.formatSimpleDateTime(Long.parseLong(vo.getCreate_time()) * 1000));
        contentViewHolder.mTvNumber.setText(vo.getNumber());
        // With no stored location the defaults parse to 0, so the distance is then measured from
        // latitude 0, longitude 0.
        double loc_lat = Double.parseDouble(PerferencesUtils.getString("lat", "0.00"));
        double loc_lng = Double.parseDouble(PerferencesUtils.getString("lng", "0.00"));
        DPoint my_point = new DPoint(loc_lat, loc_lng);
        DPoint target_point = new DPoint(Double.parseDouble(vo.getLat()), Double.parseDouble(vo.getLng()));
        // The result is in metres and is divided by 1000 for display, e.g. 1234.5 m gives "1.23KM"
        // with the two-decimal pattern.
        float distance = CoordinateConverter.calculateLineDistance(target_point, my_point);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String distance_str = decimalFormat.format(distance / 1000);
        contentViewHolder.mTvDistance.setText(distance_str + "KM");
        contentViewHolder.mTvAddress.setText(vo.getAddress());
        // Shows enrolled over needed, e.g. "3/10".
        contentViewHolder.mTvNumber.setText(vo.getEnroll() + "/" + vo.getNumber());
        // The cover is a relative path appended to the server base address.
        ImageLoader.getInstance().displayImage("http://www.app-server.example/" + vo.getCover(), contentViewHolder.mIvBg, Constant.news_options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the list again at tap time with the bind-time position, so the list
                    // must not change without a notify call.
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView mTvTitle;
        //时间
        private TextView mTvTime;
        //类别
        private TextView mTvItems;
        //报名人数和所需人数
        private TextView mTvNumber;
        //背景图
        private ImageView mIvBg;
        //距离
        private TextView mTvDistance;
        //地址
        private TextView mTvAddress;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvItems = (TextView) itemView.findViewById(R.id.tv_items);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            mIvBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            mTvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
