/*
 * Shows a ranked list of teams, one row per TeamVo. Each row has its 1-based rank, name, logo,
 * address and three figures: total service time, average time and member count. onCreateViewHolder
 * inflates the row and caches its views in ContentViewHolder, and onBindViewHolder fills them. A
 * row tap is passed to the listener set through setOnItemClickListener, if one is set.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.TeamVo;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TeamVo> mData;
    private onItemClickListener mListener;

    public TeamAdapter(Context mContext, List<TeamVo> mData) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_team_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        final TeamVo vo = mData.get(position);
        // Rank counts from one, so the first row shows "1". Appending "" turns the int into text.
        contentHolder.mTvPos.setText((position + 1) + "");
        contentHolder.mTvTeamName.setText(vo.getName());
        // The logo field holds a path that is added to a fixed host prefix to form the image
        // address.
        ImageLoader.getInstance().displayImage("http://www.image-host.example/" + vo.getLogo(), contentHolder.mIvHead, Constant.head_options);
        // Province, city and area are joined with no separator between them.
        contentHolder.mTvTeamAddres.setText(vo.getProvince() + vo.getCity() + vo.getArea());
        // Each figure is shown with its label on a second line. The average also adds an hours
        // unit after the value.
        contentHolder.mTvAllTime.setText(vo.getService() + "\n总服务时长");
        contentHolder.mTvAveTime.setText("平均时长\n" + vo.getAvg() + "小时");
        contentHolder.mTvAllNum.setText(vo.getMember() + "\n组织人数");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives taps, and taps do nothing while it is null.
                if (mListener != null) {
                    mListener.onItemClick(mData.get(position));
                }
            }
        });
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTeamName;
        private TextView mTvPos;
        private TextView mTvAllTime;
        private TextView mTvAveTime;
        private TextView mTvAllNum;
        private TextView mTvTeamAddres;
        private CircleImageView mIvHead;

        public ContentViewHolder(View view) {
            super(view);
            mTvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
            mTvPos = (TextView) view.findViewById(R.id.tv_pos);
            mTvAllTime = (TextView) view.findViewById(R.id.tv_all_time);
            mTvAveTime = (TextView) view.findViewById(R.id.tv_ave_time);
            mTvAllNum = (TextView) view.findViewById(R.id.tv_all_num);
            mTvTeamAddres = (TextView) view.findViewById(R.id.tv_team_address);
            mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
        }
    }

    public interface onItemClickListener {
        void onItemClick(TeamVo team);
    }
}
