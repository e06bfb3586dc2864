/*
 * Renders buy and sell business posts as cards. Each BusinessVo fills an item_business_layout row:
 * a coloured buy/sell tag before the title, the contact and publisher lines, an optional claimant
 * line, product, place, content, circle, price, quantity, total and time. Up to three pictures are
 * loaded through Universal Image Loader. The edit, delete and match buttons and the contact line
 * each pass the post and its bind-time position to one listener, which does the actual work; the
 * adapter never changes its list.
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

public class BusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BusinessVo> mData;
    private onItemClickListener mListener;

    public BusinessAdapter(Context context, List<BusinessVo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BusinessVo vo = mData.get(position);

        // is_sd 1 marks a sale and gets a red [卖] tag, and any other value is treated as a
        // purchase with a blue [买] tag. The tagged string is parsed as HTML so the font colour
        // takes effect, and the title text is parsed as HTML along with it.
        String str;
        String content = vo.getTitle();
        if (vo.getIs_sd() == 1) {
            str = "<font color='#FF0000'>[卖]</font> "+content;
        } else {
            str = "<font color='#0000FF'>[买]</font> "+content;
        }

        viewHolder.mTvTitle.setText(Html.fromHtml(str));
        // The phone number is wrapped in big and red font tags, so it appears enlarged and in red.
        viewHolder.mTvTel.setText(
                Html.fromHtml("联系人:<font color='#CC0000'><big>"+vo.getTel()+"</big></font>"));

        viewHolder.mTvRelease.setText("发布人:"+vo.getMemberTel()+"--"+vo.getRealName());
        // The claimant line is shown only when users_tel has real content; empty, null and the
        // literal text "null" all hide it. Both branches set visibility, because a recycled row
        // otherwise keeps the visibility its last post left behind.
        if (TextUtils.isEmpty(vo.getUsers_tel()) || vo.getUsers_tel()==null
                || "null".equals(vo.getUsers_tel())){
            viewHolder.mTvRenLing.setVisibility(View.GONE);
        }else {
            viewHolder.mTvRenLing.setVisibility(View.VISIBLE);
            viewHolder.mTvRenLing.setText("认领人:"+vo.getUsers_tel()+"--"+vo.getUsers_name());
        }

        viewHolder.mTvCom.setText("主    营:"+vo.getProductName());
        viewHolder.mTvAddress.setText("经营地:"+vo.getAddress());
        viewHolder.mTvConts.setText("内      容:"+vo.getConts());
        viewHolder.mTvCircle.setText("商     圈:"+vo.getCricle_home_name());
        // Price and quantity share the unit from getCompany(). For example, price 2 with unit 株
        // and sum 100 shows ￥2元/株 and 100株 after their labels.
        viewHolder.mTvPrice.setText("单       价:￥"+vo.getPrice()+"元/"+vo.getCompany());
        viewHolder.mTvPriceNum.setText("数       量:"+vo.getSum()+vo.getCompany());
        // The total amount arrives as preformatted text and is parsed as HTML, so any markup in it
        // is rendered rather than shown literally.
        viewHolder.mTvPriceAll.setText(Html.fromHtml(vo.getAmount()));

        viewHolder.mTvTime.setText(vo.getAddTime());

        // Each of the three image slots is shown and loaded only when its URL is non-empty, using
        // the shared display options in Constant.options. Otherwise the slot is hidden, which also
        // hides a slot left visible by the row's previous post.
        if (!TextUtils.isEmpty(vo.getImgOne())){
            viewHolder.mIvOne.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgOne(), viewHolder.mIvOne, Constant.options);
        }else {
            viewHolder.mIvOne.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(vo.getImgTwo())){
            viewHolder.mIvTwo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgTwo(), viewHolder.mIvTwo, Constant.options);
        }else {
            viewHolder.mIvTwo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(vo.getImgThree())){
            viewHolder.mIvThree.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(vo.getImgThree(), viewHolder.mIvThree, Constant.options);
        }else {
            viewHolder.mIvThree.setVisibility(View.GONE);
        }

        // None of the four tap targets acts on its own. Each one calls the listener, and only if a
        // listener has been set.
        viewHolder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(vo, position);
                }
            }
        });

        viewHolder.mTvMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMatch(vo, position);
                }
            }
        });

        viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEdit(vo, position);
                }
            }
        });

        // Tapping the contact number triggers onSearch, not a call or an edit.
        viewHolder.mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearch(vo, position);
                }
            }
        });
    }

    /**
     * Caches every view of a card once per inflated view, so rebinding a recycled card only sets
     * its content.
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
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvTel = view.findViewById(R.id.tv_tel);
            mTvRelease = view.findViewById(R.id.tv_release);
            mTvCom = view.findViewById(R.id.tv_com);
            mTvAddress = view.findViewById(R.id.tv_address);
            mTvConts = view.findViewById(R.id.tv_conts);
            mTvCircle = view.findViewById(R.id.tv_circle);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvPriceNum = view.findViewById(R.id.tv_num);
            mTvPriceAll = view.findViewById(R.id.tv_price_all);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvOne = view.findViewById(R.id.iv_img_one);
            mIvTwo = view.findViewById(R.id.iv_img_two);
            mIvThree = view.findViewById(R.id.iv_img_three);
            mTvRenLing = view.findViewById(R.id.tv_renling);

            mTvEdit = view.findViewById(R.id.tv_edit);
            mTvDelete = view.findViewById(R.id.tv_delete);
            mTvMatch = view.findViewById(R.id.tv_match);
        }
    }

    /**
     * Callbacks for the card's actions. Each receives the post and the position captured when the
     * card was bound, so that position is out of date if the list shifts without a rebind.
     */
    public interface onItemClickListener {
        void onSearch(BusinessVo vo, int pos);

        void onEdit(BusinessVo vo, int pos);

        void onDelete(BusinessVo vo, int pos);

        void onMatch(BusinessVo vo, int pos);
    }
}
