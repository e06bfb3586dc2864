/*
 * Shows a list of BusinessVo records in a RecyclerView, one card per record, using the
 * item_business_un_layout layout. onCreateViewHolder inflates a card and ContentViewHolder looks
 * up its child views once. onBindViewHolder then fills those views from the record at the given
 * position, builds HTML-styled title and phone text, and hides the claimant row and each image
 * view when their data is absent. Clicks on four child views pass the record and its position to
 * one registered onItemClickListener. The constructor stores the caller's list reference directly,
 * so changes to that list show up here once the adapter is notified.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BusinessVo;
import com.telsabex.kuaimiao.util.Constant;

import java.util.List;

public class BusinessUnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * May be null; getItemCount then reports 0, so no binding ever reads from it.
     */
    private List<BusinessVo> mData;
    /**
     * Optional. Each click handler checks it for null when the click happens, so it can be set
     * after rows are already bound.
     */
    private onItemClickListener mListener;


    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Clicks map to callbacks as follows: the delete view calls onDelete, the match view calls
     * onOwn, the edit view calls onEdit, and the phone view calls onSearch.
     */
    public interface onItemClickListener {
        void onDelete(BusinessVo info, int position);
        void onOwn(BusinessVo info, int position);
        void onEdit(BusinessVo info, int position);
        void onSearch(BusinessVo info, int position);
    }

    public BusinessUnAdapter(Context context, List<BusinessVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_un_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns ContentViewHolder and the
        // adapter has one view type.
        ContentViewHolder holder = (ContentViewHolder) viewHolder;
        BusinessVo vo = mData.get(position);

        String title = vo.getTitle();
        String head;
        // Is_sd equal to 1 gives a red [卖] tag; any other value, including 0, gives a blue [买]
        // tag. For example, title "X" with is_sd 1 renders as "[卖] X" with the tag in red.
        if(vo.getIs_sd() == 1) {
            head = "<font color='#FF0000'>" + "[卖]" + "</font>" + " " + title;
        } else {
            head = "<font color='#0000FF'>" + "[买]" + "</font>" + " " + title;
        }
        holder.mTvTitle.setText(Html.fromHtml(head));

        // The phone number is wrapped in font and big tags, so Html.fromHtml shows it enlarged and
        // in red after the plain label.
        String tel = "<font color='#CC0000'><big>" + vo.getTel() + "</big></font>";
        holder.mTvTel.setText(Html.fromHtml("联系人:" + tel));

        holder.mTvRelease.setText("发布人:" + vo.getMemberTel() + "--" + vo.getRealName());

        // The row shows only when Users_tel is non-empty and is not the literal text "null". Both
        // branches set visibility because holders are reused and could keep a previous row's
        // state.
        if(!TextUtils.isEmpty(vo.getUsers_tel()) && vo.getUsers_tel() != null && !"null".equals(vo.getUsers_tel())) {
            holder.mTvRenLing.setVisibility(View.VISIBLE);
            holder.mTvRenLing.setText("认领人:" + vo.getUsers_tel() + "--" + vo.getUsers_name());
        } else {
            holder.mTvRenLing.setVisibility(View.GONE);
        }

        holder.mTvCom.setText("主    营:" + vo.getProductName());

        holder.mTvAddress.setText("经营地:" + vo.getAddress());

        holder.mTvConts.setText("内      容:" + vo.getConts());

        holder.mTvCircle.setText("商     圈:" + vo.getCricle_home_name());

        // Company serves as the unit suffix for both price and quantity. For example, price 12
        // with company "kg" gives "单       价:￥12元/kg".
        holder.mTvPrice.setText("单       价:￥" + vo.getPrice() + "元/" + vo.getCompany());

        holder.mTvPriceNum.setText("数       量:" + vo.getSum() + vo.getCompany());

        // Amount is parsed as HTML markup supplied by the record, so any styling comes from that
        // data.
        holder.mTvPriceAll.setText(Html.fromHtml(vo.getAmount()));

        holder.mTvTime.setText(vo.getAddTime());

        // Each image slot is shown and loaded only when its URL is non-empty. The else branch
        // hides views in recycled holders that showed an image earlier.
        if(!TextUtils.isEmpty(vo.getImgOne())) {
            holder.mIvOne.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgOne(), holder.mIvOne, Constant.options);
        } else {
            holder.mIvOne.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(vo.getImgTwo())) {
            holder.mIvTwo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgTwo(), holder.mIvTwo, Constant.options);
        } else {
            holder.mIvTwo.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(vo.getImgThree())) {
            holder.mIvThree.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgThree(), holder.mIvThree, Constant.options);
        } else {
            holder.mIvThree.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a reused holder reports its current record. The
        // position is the one captured at bind time.
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDelete(vo, position);
                }
            }
        });

        holder.mTvMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOwn(vo, position);
                }
            }
        });

        holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onEdit(vo, position);
                }
            }
        });

        holder.mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSearch(vo, position);
                }
            }
        });
    }

    /**
     * Holds child views found once per inflated card, so binding does no repeated findViewById
     * lookups.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvTel;
        private TextView mTvRelease;
        private TextView mTvCom;
        private TextView mTvAddress;
        private TextView mTvConts;
        private TextView mTvCircle;
        private TextView mTvPrice;
        private TextView mTvPriceNum;
        private TextView mTvPriceAll;
        private TextView mTvTime;
        private ImageView mIvOne;
        private ImageView mIvTwo;
        private ImageView mIvThree;
        private TextView mTvRenLing;
        private TextView mTvEdit;
        private TextView mTvDelete;
        private TextView mTvMatch;

        public ContentViewHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvTel = (TextView) view.findViewById(R.id.tv_tel);
            mTvRelease = (TextView) view.findViewById(R.id.tv_release);
            mTvCom = (TextView) view.findViewById(R.id.tv_com);
            mTvAddress = (TextView) view.findViewById(R.id.tv_address);
            mTvConts = (TextView) view.findViewById(R.id.tv_conts);
            mTvCircle = (TextView) view.findViewById(R.id.tv_circle);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mTvPriceNum = (TextView) view.findViewById(R.id.tv_num);
            mTvPriceAll = (TextView) view.findViewById(R.id.tv_price_all);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mIvOne = (ImageView) view.findViewById(R.id.iv_img_one);
            mIvTwo = (ImageView) view.findViewById(R.id.iv_img_two);
            mIvThree = (ImageView) view.findViewById(R.id.iv_img_three);
            mTvRenLing = (TextView) view.findViewById(R.id.tv_renling);
            mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mTvMatch = (TextView) view.findViewById(R.id.tv_match);
        }
    }

}
