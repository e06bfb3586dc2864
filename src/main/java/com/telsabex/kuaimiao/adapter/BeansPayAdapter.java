/*
 * Shows a list of bean income and spending records. Each PayVo becomes one row, inflated from
 * fragment_beans_pay_history, and is labelled as an invite-registration reward or a call deduction
 * according to its type code. The adapter keeps the caller's list by reference and only reads it,
 * so the caller must call a notify method after changing that list.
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

/**
 * 豆子收支记录的适配器。
 */
public class BeansPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PayVo> mData;
    private onItemClickListener mListener;

    public BeansPayAdapter(Context context, List<PayVo> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and onBindViewHolder
        // never indexes into null.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_beans_pay_history, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final PayVo vo = mData.get(position);

        // Type "1" means income and gets a plus sign. Every other value, including unknown codes,
        // is shown as a deduction with a minus sign. For example, num 5 shows "+5颗" for type "1"
        // and "-5颗" for anything else. getType() must not be null, because equals is called on it.
        if (vo.getType().equals("1")) {
            viewHolder.mTvTel.setText("邀请注册奖励");
            viewHolder.mTvContent.setText("+"+vo.getNum()+"颗");
        } else {
            viewHolder.mTvTel.setText("拨打电话扣除颗");
            viewHolder.mTvContent.setText("-"+vo.getNum()+"颗");
        }

        viewHolder.mTvTime.setText(vo.getCreate_time());

        // The listener does nothing, but setting it still makes the row clickable, so the row
        // consumes taps without acting on them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击条目不做处理
            }
        });
    }

    /**
     * Looks up the row's views once per inflated view, so rebinding a recycled row only sets text.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private TextView mTvTel;
        private TextView mTvContent;
        private TextView mTvTime;

        public ContentViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mTvTel = view.findViewById(R.id.tv_tel);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvTime = view.findViewById(R.id.tv_time);
        }
    }

    public interface onItemClickListener {
        void onItemClick(MsgSystemVo vo);
    }
}
