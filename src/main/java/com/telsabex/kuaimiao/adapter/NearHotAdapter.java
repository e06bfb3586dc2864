/*
 * Shows nearby MyHot-style entries (NearHotVo) with a member-grade badge, avatar, name, flag
 * icons, main breeds, location, view count and distance. onBindViewHolder decides the badge and
 * flag visibility from string codes on the item, then wires two taps to onItemClickListener. One
 * tap is on the phone icon, the other on the whole row. Every visibility is set in both
 * directions, because holders are reused across rows.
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
import com.telsabex.kuaimiao.bean.NearHotVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class NearHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NearHotVo> mData;
    public NearHotAdapter(Context mContext, List<NearHotVo> mData) {
        this.mContext = mContext;

        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_near_hot_item, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final NearHotVo vo = mData.get(i);
        // The grades are tested in order, and each accepts either a name or any grade text
        // containing a digit. For "12" the first test matches on "1", giving the bronze badge even
        // though it also contains "2". For "3" the first two tests fail and the gold badge is
        // used.
        if ("青铜".equals(vo.getMember_grade())||vo.getMember_grade().contains("1")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_q);
        }else if ("白银".equals(vo.getMember_grade())||vo.getMember_grade().contains("2")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_b);
        }else if ("黄金".equals(vo.getMember_grade())||vo.getMember_grade().contains("3")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_h);
        } else if ("钻石".equals(vo.getMember_grade())||vo.getMember_grade().contains("4")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_z);
        }else {
            // Any grade that matches none of the four tests gets the default background as its
            // badge.
            viewHolder.mIvGrade.setImageResource(R.drawable.bg_def_h);
        }


        ImageLoader.getInstance().displayImage("http://www.tree-market.example/" + vo.getImage_head(), viewHolder.mIvHead, Constant.head_options);
        viewHolder.mTvTitle.setText(vo.getNickName());

        // For is_top, member_type and is_hot, only the exact string "2" shows the related view;
        // any other value hides it.
        if (vo.getIs_top().equals("2")) {
            viewHolder.mTvTop.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mTvTop.setVisibility(View.GONE);
        }
        if (vo.getMember_type().equals("2")) {
            viewHolder.mIvType.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIvType.setVisibility(View.GONE);
        }
        if (vo.getIs_hot().equals("2")) {
            viewHolder.mIvHot.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIvHot.setVisibility(View.GONE);
        }
        // The breeds get a fixed label prefix, e.g. breeds "A,B" shows as "主营品种：A,B".
        viewHolder.mTvDes.setText("主营品种："+vo.getBreeds());
        viewHolder.mTvAddress.setText(vo.getProvince()+" "+vo.getCity());
        viewHolder.mTvScanner.setText(vo.getLooks()+"人浏览");
        // Distance is shown as the raw value with "m" appended, so 350 shows as "350m"; no unit
        // conversion happens.
        viewHolder.mTvDistance.setText(vo.getDistance()+"m");
        // The phone icon has its own listener, which handles that tap, so a tap on the icon is
        // reported as onItemTelClick and not as a row tap.
        viewHolder.mIvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                       mListener.onItemTelClick(vo);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }


    /**
     * Both callbacks receive the NearHotVo captured when the row was bound.
     */
    public interface onItemClickListener {
        void onItemTelClick(NearHotVo vo);

        void onItemClick(NearHotVo vo);

    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvGrade;
        private ImageView mIvHead;
        private TextView mTvTitle;
        private ImageView mIvType;
        private TextView mTvTop;
        private ImageView mIvHot;
        private TextView mTvDes;
        private TextView mTvAddress;
        private ImageView mIvTel;
        private TextView mTvDistance;
        private TextView mTvScanner;

        public ContentViewHolder(View view) {
            super(view);
            // The grade badge and the avatar are separate image views, so the badge drawn by
            // onBindViewHolder does not overwrite the loaded head image.
            mIvGrade = (ImageView) view.findViewById(R.id.iv_grade);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mIvType = (ImageView) view.findViewById(R.id.iv_type);
            mTvTop = (TextView) view.findViewById(R.id.tv_top);
            mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
            mTvDes = (TextView) view.findViewById(R.id.tv_des);
            mTvAddress = (TextView) view.findViewById(R.id.tv_address);
            mIvTel = (ImageView) view.findViewById(R.id.iv_tel);
            mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
            mTvScanner = (TextView) view.findViewById(R.id.tv_scanner);
        }
    }
}
