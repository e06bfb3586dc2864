/*
 * Lists province names and paints one row as selected, white with green text, and the rest in the
 * default colors. The selected index lives in selectPosition and is changed only through
 * setSelectPosition, which triggers no redraw, so the caller must notify the adapter afterwards. A
 * tap only hands the province and its position to the listener; moving the highlight is left to
 * the caller.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.ProvinceVo;

import java.util.List;

public class ChooseProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onItemClickListener mListener;
    private Context mContext;
    private List<ProvinceVo> mData;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectPosition = -1;
    public interface onItemClickListener {
        void onItemClick(ProvinceVo province, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public ChooseProvinceAdapter(Context context, List<ProvinceVo> list) {
        super();
        this.mContext = context;
        this.mData = list;

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Only stores the index; rows already on screen keep their colors until the adapter is
     * notified.
     */
    public void setSelectPosition(int pos){
        selectPosition=pos;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_province_item, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        final ProvinceVo vo = mData.get(position);
        // Both branches set background and text color so a recycled row never carries the
        // highlight of another position.
        if(selectPosition==position){
            contentViewHolder.mTvContent.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            contentViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.main_green));
        }else{
            contentViewHolder.mTvContent.setBackgroundColor(mContext.getResources().getColor(R.color.meg_bg));
            contentViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        }
        contentViewHolder.mTvContent.setText(vo.getName());
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(vo, position);
                }
            }
        });
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
