/*
 * Binds a list of BuyVo purchase-request entries to RecyclerView rows, showing the poster's
 * avatar, grade badge, pinned and member-type markers, breed, quantity, location and spec text.
 * Message, call and whole-row taps are passed to a listener set through setOnItemClickListener,
 * and are ignored while none is set. The favourite button sends its own request: it posts an
 * AES-encoded parameter map to the dochange endpoint, and on a 200 code it restyles the button,
 * flips the entry's is_collect flag between "1" and "2", and calls notifyDataSetChanged so the row
 * is rebound from the changed data. The adapter keeps a reference to the caller's list, so the
 * list and its BuyVo objects are shared with the caller.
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
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BuyVo> mData;
    /**
     * Optional receiver of row events; it stays null until setOnItemClickListener is called, and
     * every click handler checks it before calling.
     */
    private onItemClickListener mListener;

    /**
     * Each callback receives the BuyVo of the row that was tapped, which is captured when the row
     * is bound.
     */
    public interface onItemClickListener {
        void onItemClick(BuyVo buyVo);

        void onItemTelClick(BuyVo buyVo);

        void onItemMsgClick(BuyVo buyVo);

        void onItemLikeClick(BuyVo buyVo);
    }


    public HomeBuyAdapter(Context context, List<BuyVo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row XML's layout params
        // and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_buy_item, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ContentViewHolder.
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BuyVo vo = mData.get(position);
        // The avatar path is appended to the server base URL, and Constant.head_options supplies
        // the display options.
        ImageLoader.getInstance().displayImage("http://www.api.example/" + vo.getImage_head(), viewHolder.mIvHead, Constant.head_options);
        viewHolder.mTvUserName.setText(vo.getNickName());
        // Both branches set visibility because holders are recycled, so a marker made VISIBLE for
        // an earlier row would otherwise stay on this one; is_top, member_type, member_grade and
        // is_collect must be non-null here, since equals or contains on null throws
        // NullPointerException.
        if (vo.getIs_top().equals("2")) {
            viewHolder.mTvTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTop.setVisibility(View.GONE);
        }
        if (vo.getMember_type().equals("2")) {
            viewHolder.mIvType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvType.setVisibility(View.GONE);
        }
        // The grade is matched by its name or by a digit, in order, and the first match wins: for
        // grade "3" the first two checks fail and the third picks ic_head_h; a value containing
        // both "1" and "3" gets the first icon; anything unmatched gets bg_def_h.
        if ("青铜".equals(vo.getMember_grade()) || vo.getMember_grade().contains("1")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_q);
        } else if ("白银".equals(vo.getMember_grade()) || vo.getMember_grade().contains("2")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_b);
        } else if ("黄金".equals(vo.getMember_grade()) || vo.getMember_grade().contains("3")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_h);
        } else if ("钻石".equals(vo.getMember_grade()) || vo.getMember_grade().contains("4")) {
            viewHolder.mIvGrade.setImageResource(R.mipmap.ic_head_z);
        } else {
            viewHolder.mIvGrade.setImageResource(R.drawable.bg_def_h);
        }
        viewHolder.mTvTime.setText(vo.getCreate_time());
        viewHolder.mTvTreeName.setText(vo.getBreed());
        viewHolder.mTvTreeCount.setText(vo.getNum());
        // The location label is followed by province and city separated by a single space.
        viewHolder.mTvTreeAdress.setText("用苗地:" + vo.getProvince() + " " + vo.getCity());
        viewHolder.mTvTreeDes.setText(vo.getSpecsDes());
        viewHolder.mTvTreeIsCollect.setTag(vo.getIs_collect());
        // Only "1" is styled as collected (red text, filled icon); every other value gets the
        // gray, unfilled style. setBounds is required because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing without bounds.
        if (vo.getIs_collect().equals("1")) {
            viewHolder.mTvTreeIsCollect.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_buy_y));
            viewHolder.mTvTreeIsCollect.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_p);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mTvTreeIsCollect.setCompoundDrawables(drawable, null, null, null);
        } else {
            viewHolder.mTvTreeIsCollect.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_buy_n));
            viewHolder.mTvTreeIsCollect.setTextColor(mContext.getResources().getColor(R.color.gray));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mTvTreeIsCollect.setCompoundDrawables(drawable, null, null, null);
        }
        // The tap reads the vo's current flag rather than the tag, so after a successful toggle
        // updates vo, the next tap sends the opposite request.
        viewHolder.mTvTreeIsCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getIs_collect().equals("1")) {
                    toCancelCollect(vo, viewHolder.mTvTreeIsCollect, position);
                } else {
                    toCollect(vo, viewHolder.mTvTreeIsCollect, position);
                }
            }
        });
        viewHolder.mTvTreeMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemMsgClick(vo);
                }
            }
        });
        viewHolder.mTvTreeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemTelClick(vo);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(vo);
                }
            }
        });
    }

    /**
     * Looks up every row view once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;
        private ImageView mIvGrade;//用户等级
        private TextView mTvUserName;//用户名
        private TextView mTvTop;//置顶
        private TextView mTvTime;//发布时间
        private TextView mTvTreeName;//苗木名称
        private TextView mTvTreeDes;//苗木规格描述
        private TextView mTvTreeCount;//苗木数量
        private TextView mTvTreeAdress;//用苗地点
        private TextView mTvTreeIsCollect;//收藏
        private TextView mTvTreeMsg;//留言
        private TextView mTvTreeTel;//电话
        private ImageView mIvType;//会员类型


        public ContentViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mTvTop = (TextView) itemView.findViewById(R.id.tv_top);
            mTvTreeName = (TextView) itemView.findViewById(R.id.tv_tree_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvTreeCount = (TextView) itemView.findViewById(R.id.tv_tree_count);
            mTvTreeDes = (TextView) itemView.findViewById(R.id.tv_tree_des);
            mTvTreeAdress = (TextView) itemView.findViewById(R.id.tv_tree_address);
            mTvTreeIsCollect = (TextView) itemView.findViewById(R.id.tv_tree_like);
            mTvTreeTel = (TextView) itemView.findViewById(R.id.tv_tree_tel);
            mIvGrade = (ImageView) itemView.findViewById(R.id.iv_head_rank);
            mTvTreeMsg = (TextView) itemView.findViewById(R.id.tv_tree_message);
            mIvType = (ImageView) itemView.findViewById(R.id.iv_type);
        }
    }


    /**
     * Sends memberId taken from the stored user_id (an empty string if none is stored), type "17"
     * and the entry's needId. The whole map is encoded by AESCrypt into one "parameter" form
     * field. The reply must be JSON with "code" and "message"; a transport failure reaches
     * onError, which leaves the row as it was.
     */
    private void toCancelCollect(final BuyVo vo, final TextView mTvLike, final int position) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        paramsMap.put("type", "17");
        paramsMap.put("needId", vo.getNeedId());
        OkHttpUtils
                .post()
                .url("http://www.api.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(paramsMap))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            // On a non-200 code, the server's message is shown as a toast and the
                            // row keeps its collected style.
                            if (code == 200) {
                                mTvLike.setTextColor(mContext.getResources().getColor(R.color.gray));
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_n);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvLike.setCompoundDrawables(drawable, null, null, null);
                                // The flag is set before notifyDataSetChanged so the rebind reads
                                // "2" and also resets the background, which this callback does not
                                // touch.
                                vo.setIs_collect("2");
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.show(mContext, message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or lacks either key only prints a
                            // stack trace, and the row is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Same request and reply handling as toCancelCollect, but it sends type "2" and on success
     * applies the collected style and sets the flag to "1".
     */
    private void toCollect(final BuyVo vo, final TextView mTvLike, final int position) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        paramsMap.put("type", "2");
        paramsMap.put("needId", vo.getNeedId());
        OkHttpUtils
                .post()
                .url("http://www.api.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(paramsMap))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                mTvLike.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_home_like_p);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvLike.setCompoundDrawables(drawable, null, null, null);
                                // Setting "1" before the rebind makes onBindViewHolder apply the
                                // collected background and makes the next tap cancel.
                                vo.setIs_collect("1");
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.show(mContext, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
