/*
 * RecyclerView adapter that lists MessageVo items with their creation time, content and review
 * status. Clicks on a row go to the listener set through setOnItemClickListener. The adapter keeps
 * the caller's list by reference, so changes to it show after the caller notifies the adapter.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.MessageVo;
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MessageVo> mData;
    private onItemClickListener mListener;

    public ArticleAdapter(Context context, List<MessageVo> mData) {
        this.mContext = context;
        this.mData = mData;

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mData==null ? 0 :mData.size();
    }

    /**
     * May be set before or after binding, because each row checks mListener only when it is
     * clicked.
     */
    public  void setOnItemClickListener(onItemClickListener mListener){
        this.mListener=mListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentHolder=(ContentViewHolder)holder;
        final MessageVo messageVo = mData.get(position);
        // create_time is a string of seconds; it is parsed and multiplied by 1000 to get
        // milliseconds, e.g. "1500000000" becomes 1500000000000. A null or non-numeric value
        // throws NumberFormatException while binding.
        contentHolder.mTvTime.setText(DateUtils.formatYearDateTime(Long.parseLong(messageVo.getCreate_time())*1000));
        contentHolder.mTvContent.setText(messageVo.getContent());
        // Review status maps 0 to "未审核" (pending) and 1 to "已通过" (approved). Every other value,
        // including negatives, falls through to "拒绝" (rejected).
        if (messageVo.getIs_check()==0){
            contentHolder.mTvState.setText("未审核");
        } else if (messageVo.getIs_check()==1){
            contentHolder.mTvState.setText("已通过");
        } else {
            contentHolder.mTvState.setText("拒绝");
        }
        // Each bind installs a new listener that captures this position's messageVo, so a recycled
        // row reports the item it was last bound to.
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null)
                    mListener.onItemClick(messageVo);
            }
        });
    }
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView mTvTime;
        private TextView mTvState;
        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
            mTvTime =(TextView)itemView.findViewById(R.id.tv_msg_time);
            mTvState =(TextView)itemView.findViewById(R.id.tv_state);

        }
    }

    /**
     * Callback that receives the MessageVo of the row that was clicked.
     */
    public interface onItemClickListener{
        void onItemClick(MessageVo messageVo);
    }
}
