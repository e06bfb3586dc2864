/*
 * Renders NearHotVo entries in a RecyclerView as seller cards showing avatar, grade badge, three
 * flags, main breeds, location and view count. onBindViewHolder fills the views cached by
 * ContentViewHolder from the entry at that position. Taps on the phone icon and on the whole row
 * go to the one onItemClickListener set by the host. The list is held by reference, and a null
 * list yields no rows.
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

public class HotNearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NearHotVo> mData;
    private onItemClickListener mListener;

    public HotNearAdapter(Context context, List<NearHotVo> contents) {
        this.mContext = context;
        this.mData = contents;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 创建一个回调接口
     */
    public interface onItemClickListener {
        void onItemClick(NearHotVo content);

        void onItemTelClick(NearHotVo content);
    }

    /**
     * 在activity里面adapter就是调用的这个方法,将点击事件监听传递过来,并赋值给全局的监听
     *
     * @param listener 点击事件监听
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_hot_near_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
        final NearHotVo content = mData.get(position);

        // The grade is tested against the Chinese names (bronze, silver, gold, diamond) or a digit
        // from 1 to 4 anywhere in the string, in that order. For example, "黄金" gives ic_head_h,
        // but "31" contains "1" and so gets the bronze badge. Unmatched grades get bg_def_h, and a
        // null grade throws at contains.
        if ("青铜".equals(content.getMember_grade())||content.getMember_grade().contains("1")){
            contentViewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_q);
        }else if ("白银".equals(content.getMember_grade())||content.getMember_grade().contains("2")){
            contentViewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_b);
        }else if ("黄金".equals(content.getMember_grade())||content.getMember_grade().contains("3")){
            contentViewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_h);
        }else if ("钻石".equals(content.getMember_grade())||content.getMember_grade().contains("4")){
            contentViewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_z);
        }else {
            contentViewHolder.mIvGrade.setImageResource(R.drawable.bg_def_h);
        }

        // The avatar loads from the server base plus the relative image_head path with
        // Constant.head_options.
        ImageLoader.getInstance().displayImage(
                "http://www.shop.example/" + content.getImage_head(),
                contentViewHolder.mIvHead, Constant.head_options);

        contentViewHolder.mTvTitle.setText(content.getNickName());

        // is_top, member_type and is_hot are each compared with "2", and only that value shows the
        // matching view. Both branches set visibility so recycled holders are reset. A null field
        // throws at equals.
        if (content.getIs_top().equals("2")) {
            contentViewHolder.mTvTop.setVisibility(View.VISIBLE);
        }else {
            contentViewHolder.mTvTop.setVisibility(View.GONE);
        }
        if (content.getMember_type().equals("2")){
            contentViewHolder.mIvType.setVisibility(View.VISIBLE);
        }else {
            contentViewHolder.mIvType.setVisibility(View.GONE);
        }
        if (content.getIs_hot().equals("2")){
            contentViewHolder.mIvHot.setVisibility(View.VISIBLE);
        }else {
            contentViewHolder.mIvHot.setVisibility(View.GONE);
        }

        // Breeds follow the label 主营品种 (main breeds), and the address joins province and city with
        // one space. The view count gets the suffix 人浏览, so 35 shows "35人浏览" (35 people viewed).
        contentViewHolder.mTvDes.setText("主营品种：" + content.getBreeds());
        contentViewHolder.mTvAddress.setText(content.getProvince() + " " + content.getCity());
        contentViewHolder.mTvScanner.setText(content.getLooks() + "人浏览");

        // Phone taps go to onItemTelClick. The listener is read at tap time, so with none set the
        // tap is dropped.
        contentViewHolder.mIvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemTelClick(content);
                }
            }
        });

        // A tap anywhere else on the card goes to onItemClick with the same NearHotVo.
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(content);
                }
            }
        });
    }

    //内容
    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvGrade;
        private ImageView mIvHead;
        private TextView mTvTitle;
        private ImageView mIvType;
        private TextView mTvTop;
        private ImageView mIvHot;
        private TextView mTvDes;
        private TextView mTvAddress;
        private TextView mTvScanner;
        private ImageView mIvTel;

        /**
         * Each child view is looked up once when the row is inflated, not on every bind.
         */
        public ContentViewHolder(View convertView) {
            super(convertView);
            mIvGrade = (ImageView) convertView.findViewById(R.id.iv_grade);
            mIvHead = (ImageView) convertView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mIvType = (ImageView) convertView.findViewById(R.id.iv_type);
            mTvTop = (TextView) convertView.findViewById(R.id.tv_top);
            mIvHot = (ImageView) convertView.findViewById(R.id.iv_hot);
            mTvDes = (TextView) convertView.findViewById(R.id.tv_des);
            mTvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            mIvTel = (ImageView) convertView.findViewById(R.id.iv_tel);
            mTvScanner = (TextView) convertView.findViewById(R.id.tv_scanner);
        }
    }

}
