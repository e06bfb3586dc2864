/*
 * Shows membership tier entries as a list, one row per VipContentVo, with a 1-based position,
 * name, tier badge and description. onCreateViewHolder inflates the row and caches its views in
 * ContentViewHolder, and onBindViewHolder fills them. The badge image is chosen from the entry's
 * type text.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.VipContentVo;
import com.telsabex.kuaimiao.bean.VipVo;

import java.util.List;

public class VipContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<VipContentVo> mData;
    private onItemClickListener mListener;

    public VipContentAdapter(Context mContext, List<VipContentVo> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_vip_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        VipContentVo vo = mData.get(position);
        // Positions count from one, so the first row shows "1".
        contentHolder.mTvPosi.setText(String.valueOf(position + 1));
        contentHolder.mTvName.setText(vo.getName());
        String type=vo.getType();
        // The branches are tested in order and the first match wins. A type may match either a
        // tier name or a digit. A type "2" gets the second badge, and a type such as "12" gets the
        // first badge because contains("1") is checked first.
        if (type.contains("青铜") || type.contains("1")) {
            contentHolder.mIvPosi.setImageResource(R.mipmap.ic_vip_pos_1);
        } else if (type.contains("白银") || type.contains("2")) {
            contentHolder.mIvPosi.setImageResource(R.mipmap.ic_vip_pos_2);
        } else if (type.contains("黄金") || type.contains("3")) {
            contentHolder.mIvPosi.setImageResource(R.mipmap.ic_vip_pos_3);
        } else if (type.contains("钻石") || type.contains("4")) {
            contentHolder.mIvPosi.setImageResource(R.mipmap.ic_vip_pos_4);
        }

        // The description is set as plain text, with no HTML parsing.
        contentHolder.mTvContent.setText(vo.getContent());
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvPosi;
        private ImageView mIvPosi;
        private TextView mTvName;
        private TextView mTvContent;

        public ContentViewHolder(View view) {
            super(view);
            mTvPosi = (TextView) view.findViewById(R.id.tv_position);
            mIvPosi = (ImageView) view.findViewById(R.id.iv_vip_logo);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    public interface onItemClickListener {
        void onItemClick(VipVo vip);
    }
}
