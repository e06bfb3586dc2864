/*
 * Shows a list of CityVo names in a RecyclerView, with each row inflated from the city item
 * layout, and colours the selected row green and all others gray. Selection is just an index set
 * through setSelectPosition. A registered listener receives the tapped row's CityVo and position.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.CityVo;

import java.util.List;

public class ChooseCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<CityVo> mData;

    private onItemClickListener mListener;
    /**
     * Starts at -1, which no bound position equals, so no row is highlighted at first.
     */
    private int selectPosition = -1;

    /**
     * Nothing is redrawn here, because no notify call is made. The caller must trigger a rebind
     * for the colour to change.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public ChooseCityAdapter(Context context, List<CityVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // When the list is null, this returns zero rows so binding never touches it.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_city_item, parent, false);
        return new ContentViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ContentViewHolder mViewHolder = (ContentViewHolder) holder;

        final CityVo vo = mData.get(position);

        mViewHolder.mTvContent.setText(vo.getName());
        // Both branches set a colour, so a reused holder always matches its current position. For
        // example, after setSelectPosition(0) only the first row turns main_green.
        if (selectPosition == position) {
            mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.main_green));
        } else {
            mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        }
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnItemClickListener supplies a non-null listener.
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
            // The text is shown in the view with id tv_msg_content in the inflated row layout.
            mTvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    public interface onItemClickListener {
        public void onItemClick(CityVo mCity, int position);
    }
}
