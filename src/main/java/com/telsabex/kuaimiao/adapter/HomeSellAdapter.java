/*
 * Binds a list of SellVo sale listings to RecyclerView rows, and lets the user turn a collect flag
 * on or off for each row through a server call. onCreateViewHolder inflates fragment_sell_item,
 * and ContentViewHolder caches its child views. onBindViewHolder fills those views from the SellVo
 * at that position and wires four click handlers. Row, message and phone taps go to the single
 * onItemClickListener set by the host. The collect view calls toCollect or toCancelCollect, which
 * post an encoded request and, on a 200 reply, rewrite the SellVo's is_collect field and rebind
 * the whole list.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load colours and drawables for the collect view's styling, and as the context for
     * error toasts.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's edits and the is_collect changes made here
     * both show on the next bind. A null list means zero rows.
     */
    private List<SellVo> mData;
    /**
     * Null until setOnItemClickListener is called. Each click handler checks it at tap time, so
     * taps before then do nothing, and a listener set after binding still gets later taps.
     */
    private onItemClickListener mListener;

    public HomeSellAdapter(Context context, List<SellVo> contents) {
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
        /**
         * Fired by a tap on the whole row. onItemMsgClick and onItemTelClick come from the message
         * and phone views, and each receives the SellVo bound to that row.
         */
        void onItemClick(SellVo content);

        void onItemMsgClick(SellVo content);

        void onItemTelClick(SellVo content);

        void onItemLikeClick(SellVo content);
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
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent's layout
        // params still size it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_sell_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only ContentViewHolder instances,
        // whatever the view type.
        final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
        final SellVo content = mData.get(position);

        // The avatar path is set as the view's tag and checked before loading. The image is
        // fetched from the server base plus this relative path, using Constant.head_options.
        contentViewHolder.mIvHead.setTag(content.getImage_head());

        if (content.getImage_head().equals(contentViewHolder.mIvHead.getTag())) {
            ImageLoader.getInstance().displayImage(
                    "http://www.shop.example/" + content.getImage_head(),
                    contentViewHolder.mIvHead, Constant.head_options);
        }

        contentViewHolder.mTvUserName.setText(content.getNickName());

        // An is_top of "2" shows the top label and a member_type of "2" shows the type icon. Both
        // branches set visibility explicitly because a recycled holder keeps whatever the previous
        // row left. A null field throws at equals.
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

        // The grade becomes one of four badges by matching either the Chinese name (bronze,
        // silver, gold, diamond) or a digit anywhere in the string, tested in order 1 to 4. For
        // example, "2" fails the first test and gets ic_head_b, while "12" already contains "1"
        // and gets ic_head_q. Anything else gets bg_def_h. A null grade passes the equals check
        // but throws at contains.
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

        contentViewHolder.mTvTime.setText(content.getCreate_time());
        contentViewHolder.mTvTreeName.setText(content.getBreed());
        contentViewHolder.mTvTreeDes.setText(content.getSpecsDes());
        // Stock is shown after the label 库存量 (stock quantity), and the price reads as price, 元
        // per, price type, so 12 and kg give "12元/kg".
        contentViewHolder.mTvTreeCount.setText("库存量:" + content.getStore_count());
        contentViewHolder.mTvTreePrice.setText(content.getPrice() + "元/" + content.getPrice_type());

        contentViewHolder.mTvTreeIsCollect.setTag(content.getIs_collect());
        // Only "1" counts as collected (red text, filled icon, bg_home_buy_y). Any other value,
        // including the "2" that toCancelCollect writes, gets the grey style.
        if (content.getIs_collect().equals("1")) {
            contentViewHolder.mTvTreeIsCollect.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_buy_y));
            contentViewHolder.mTvTreeIsCollect.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_p);
            // setCompoundDrawables draws the icon inside its own bounds, so the bounds are first
            // set to the drawable's minimum size; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentViewHolder.mTvTreeIsCollect.setCompoundDrawables(drawable, null, null, null);
        } else {
            contentViewHolder.mTvTreeIsCollect.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_buy_n));
            contentViewHolder.mTvTreeIsCollect.setTextColor(mContext.getResources().getColor(R.color.gray));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentViewHolder.mTvTreeIsCollect.setCompoundDrawables(drawable, null, null, null);
        }

        // At most two thumbnails are shown: three images show the first two, one image hides the
        // second view, and none hides both. Each branch sets both views, so a recycled row never
        // keeps another listing's images visible.
        if (content.getImgs().size() >= 2) {
            contentViewHolder.mIvImg1.setVisibility(View.VISIBLE);
            contentViewHolder.mIvImg2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://www.shop.example/" + content.getImgs().get(0).toString(), contentViewHolder.mIvImg1);
            ImageLoader.getInstance().displayImage("http://www.shop.example/" + content.getImgs().get(1).toString(), contentViewHolder.mIvImg2);
        } else if (content.getImgs().size() == 1) {
            contentViewHolder.mIvImg1.setVisibility(View.VISIBLE);
            contentViewHolder.mIvImg2.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("http://www.shop.example/" + content.getImgs().get(0).toString(), contentViewHolder.mIvImg1);
        } else {
            contentViewHolder.mIvImg1.setVisibility(View.GONE);
            contentViewHolder.mIvImg2.setVisibility(View.GONE);
        }

        // is_collect is read when tapped, not when bound. After a successful toggle rewrites the
        // field, the next tap goes the other way even before the list is redrawn.
        contentViewHolder.mTvTreeIsCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(content.getIs_collect())) {
                    toCancelCollect(content, contentViewHolder.mTvTreeIsCollect, position);
                } else {
                    toCollect(content, contentViewHolder.mTvTreeIsCollect, position);
                }
            }
        });

        contentViewHolder.mTvTreeMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemMsgClick(content);
                }
            }
        });

        contentViewHolder.mTvTreeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemTelClick(content);
                }
            }
        });

        // Row taps go to onItemClick. Taps on the clickable message, phone or collect views are
        // consumed by those views and do not reach this handler.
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

        private ImageView mIvHead;
        private TextView mTvUserName;
        private ImageView mIvGrade;
        private TextView mTvTop;
        private ImageView mIvType;
        private TextView mTvTime;
        private TextView mTvTreeName;
        private TextView mTvTreeDes;
        private TextView mTvTreeCount;
        private TextView mTvTreePrice;
        private ImageView mIvImg1;
        private ImageView mIvImg2;
        private TextView mTvTreeIsCollect;
        private TextView mTvTreeMsg;
        private TextView mTvTreeTel;

        /**
         * Each child is looked up once per inflated row. The collect view is tv_tree_like and the
         * grade badge is iv_head_rank.
         */
        public ContentViewHolder(View convertView) {
            super(convertView);
            mIvHead = (ImageView) convertView.findViewById(R.id.iv_head);
            mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            mTvTop = (TextView) convertView.findViewById(R.id.tv_top);
            mTvTreeName = (TextView) convertView.findViewById(R.id.tv_tree_name);
            mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            mTvTreeCount = (TextView) convertView.findViewById(R.id.tv_tree_count);
            mTvTreeDes = (TextView) convertView.findViewById(R.id.tv_tree_des);
            mTvTreeIsCollect = (TextView) convertView.findViewById(R.id.tv_tree_like);
            mTvTreePrice = (TextView) convertView.findViewById(R.id.tv_tree_price);
            mTvTreeTel = (TextView) convertView.findViewById(R.id.tv_tree_tel);
            mIvImg1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            mIvImg2 = (ImageView) convertView.findViewById(R.id.iv_img2);
            mIvGrade = (ImageView) convertView.findViewById(R.id.iv_head_rank);
            mTvTreeMsg = (TextView) convertView.findViewById(R.id.tv_tree_message);
            mIvType = (ImageView) convertView.findViewById(R.id.iv_type);
        }
    }

    //收藏
    private void toCollect(final SellVo content, final TextView mTvLike, final int position) {
        //type=1(收藏)
        HashMap<String, String> map = new HashMap<String, String>();
        // memberId comes from saved preferences and is empty when no user_id is stored. rentId
        // identifies this listing.
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("type", "1");
        map.put("rentId", content.getRentId());
        // All three values travel as one form field, parameter, holding whatever
        // AESCrypt.getBase64 returns for the map.
        OkHttpUtils.post().url("http://www.shop.example/api.php/Index/dochange")
                .addParams("parameter",
                        AESCrypt.getInstance().getBase64(map))
                .build().execute(new StringCallback() {
            // A failed request does nothing, so the view and the SellVo keep their current state.
            @Override
            public void onError(Call call, Exception e,int id) {
            }

            @Override
            public void onResponse(String response,int id) {
                Log.i("hxx","content---"+response);
                try {
                    // A reply that is not JSON, or that lacks code or message, throws
                    // JSONException. The exception is only printed, and the row stays as it was.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    // On code 200 the tapped view is restyled at once and the model is marked "1".
                    // notifyDataSetChanged then rebinds every row, so the background also follows
                    // the new value. Any other code shows the server's message as a toast.
                    if (code == 200) {
                        mTvLike.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_p);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvLike.setCompoundDrawables(drawable, null, null, null);
                        content.setIs_collect("1");
                        HomeSellAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //取消收藏
    private void toCancelCollect(final SellVo content, final TextView mTvLike, final int position) {
        //type=16(取消收藏)
        HashMap<String, String> map = new HashMap<String, String>();
        // Builds the same request as toCollect but with type 16. A failure or a non-JSON reply
        // likewise leaves the row unchanged.
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("type", "16");
        map.put("rentId",content.getRentId());
        OkHttpUtils.post().url("http://www.shop.example/api.php/Index/dochange")
                .addParams("parameter",
                        AESCrypt.getInstance().getBase64(map))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
            }

            @Override
            public void onResponse(String response,int id) {
                Log.i("hxx","content---"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    // Success marks the model "2", which onBindViewHolder styles as not collected,
                    // and then rebinds all rows.
                    if (code == 200) {
                        mTvLike.setTextColor(mContext.getResources().getColor(R.color.gray));
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_n);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvLike.setCompoundDrawables(drawable, null, null, null);
                        content.setIs_collect("2");
                        HomeSellAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
