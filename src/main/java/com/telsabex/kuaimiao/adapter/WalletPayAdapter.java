/*
 * Shows wallet payment history, one row per PayVo: its description, a signed amount in yuan, and
 * its time. onCreateViewHolder inflates the row and caches its views in ContentViewHolder, and
 * onBindViewHolder fills them. The sign of the amount depends only on the entry's type.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.MsgSystemVo;
import com.telsabex.kuaimiao.bean.PayVo;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class WalletPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PayVo> mData;
    private onItemClickListener mListener;

    public WalletPayAdapter(Context mContext, List<PayVo> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_beans_pay_history, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        PayVo vo = mData.get(position);
        // The payment description goes into the view named mTvTel.
        contentHolder.mTvTel.setText(vo.getContent());
        // Type "1" is shown as money in, and every other type as money out. With num 20, type "1"
        // shows "+20元" and type "2" shows "-20元". The literal comparison is exact, so "01" counts
        // as money out.
        if (vo.getType().equals("1")) {
            contentHolder.mTvContent.setText("+" + vo.getNum() + "元");
        } else {
            contentHolder.mTvContent.setText("-" + vo.getNum() + "元");
        }
        // The time is shown exactly as the string received, with no date formatting.
        contentHolder.mTvTime.setText(vo.getCreate_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;//头像
        private TextView mTvTel;
        private TextView mTvContent;
        private TextView mTvTime;//时间

        public ContentViewHolder(View view) {
            super(view);
            mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
            mTvTel = (TextView) view.findViewById(R.id.tv_tel);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public interface onItemClickListener {
        void onItemClick(MsgSystemVo msg);
    }
}
