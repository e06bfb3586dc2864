/*
 * Loads one purchase request, chosen by the "id" intent extra, and shows its breed, specs, dates,
 * view count, location, poster avatar and masked phone. It also lets the user save or unsave the
 * request, share it, report it, chat with the poster, or pay to phone them. Every request sends a
 * parameter map through AESCrypt.getBase64 as one "parameter" form field and checks the JSON
 * "code" field for 200. Screen state is kept in view tags: the like text holds the saved flag, the
 * shop row holds the poster id, the discuss row holds the parsed BuyVo, and the title holds the
 * current call dialog type. Calling runs in order: CallPop fetches prices, showCallPhonePop picks
 * a dialog variant, its confirm button calls ConnectShop, and only a 200 from ConnectShop leads to
 * phoneHandler opening the dialer.
 */
package com.telsabex.kuaimiao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.telsabex.kuaimiao.util.Tools;

import io.rong.imkit.RongIM;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBuyDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle, mTvMore, mTvTopTrue, mTvTopFalse, mTvTreeTitle, mTvTime, mTvTimeLeft, mTvDes, mTvContent, mTvLike, mTvNum, mTvAddress, mTvScanner, mTvUserTel;
    private RelativeLayout mRlUserShop;
    private LinearLayout mLlLike, mLlDiscuss, mLlTel;
    private ImageView mIvBack, mIvShare, mIvHead, mIvBus;
    /**
     * One dialog instance, built in initView, is reused by every showCallPhonePop call, which
     * swaps in a freshly inflated content view each time.
     */
    private Dialog mDialogCallPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_buy_detail_layout);
        // initView must run before initData, because the response callback writes straight into
        // the view fields and would hit null references otherwise.
        initView();
        initData();
    }

    /**
     * Both start empty and are set only when needInfo returns code 200, so tapping the phone row
     * before that passes an empty number to CallPop.
     */
    String mMemberId = "";
    String mTel = "";

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A user who is not signed in has no stored "user_id", so the empty default is sent as
        // memberId.
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        // The same "id" extra is read again by share, report, save and unsave, so it has to stay
        // on the launching intent.
        map.put("needId", getIntent().getStringExtra("id"));
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/needInfo").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }


            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing; the catch
                    // below only prints it, leaving any views already filled as they are.
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        BuyVo vo = new BuyVo();
                        vo.setNeedId(jsonObject.getString("needId"));
                        String breed = jsonObject.getString("breed");
                        vo.setBreed(breed);
                        String province = jsonObject.getString("province");
                        vo.setProvince(province);
                        String city = jsonObject.getString("city");
                        vo.setCity(city);
                        String memberId = jsonObject.getString("memberId");
                        vo.setMemberId(memberId);
                        vo.setNum(jsonObject.getString("num"));
                        vo.setCreate_time(jsonObject.getString("create_time"));
                        String tel = jsonObject.getString("tel");
                        vo.setTel(tel);

                        // Copied into fields because the call flow runs later, outside this
                        // callback: mTel is dialled and mMemberId is sent to ConnectShop.
                        mMemberId = memberId;
                        mTel = tel;
                        vo.setNickName(jsonObject.getString("nickName"));
                        vo.setImage_head(jsonObject.getString("image_head"));
                        vo.setMember_type(jsonObject.getString("member_type"));
                        String is_collect = jsonObject.getString("is_collect");
                        vo.setIs_collect(is_collect);
                        vo.setIs_top(jsonObject.getString("is_top"));
                        JSONArray array = jsonObject.getJSONArray("specs");
                        // Example: specs
                        // [{specs_name:"height",specs_value:"2m"},{specs_name:"crown",specs_value:"3m"}]
                        // builds "height:2m  crown:3m  ", with two trailing spaces; an empty array
                        // leaves "".
                        String specs_name="";
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject spec = array.getJSONObject(i);
                            String spec_name = spec.getString("specs_name");
                            String spec_value = spec.getString("specs_value");
                            specs_name = specs_name + spec_name+":" + spec_value +"  ";
                        }
                        vo.setSpecsDes(specs_name);
                        String days = jsonObject.getString("days");
                        // days and call_count are shown as received text, with no numeric parsing,
                        // so any string the server sends appears verbatim.
                        String call_count = jsonObject.getString("call_count");

                        String content = jsonObject.getString("content");
                        mTvTreeTitle.setText(breed);
                        mTvTime.setText("求购日期：" + vo.getCreate_time());
                        mTvTimeLeft.setText("求购期限：" + days + "天");
                        mTvScanner.setText(call_count + "人浏览");
                        mTvNum.setText(vo.getNum());
                        mTvAddress.setText("用苗地：" + province + " " + city);
                        mTvDes.setText(vo.getSpecsDes());
                        mTvContent.setText(content);
                        Drawable top_true = getResources().getDrawable(R.drawable.bg_top_yes);
                        Drawable top_false = getResources().getDrawable(R.drawable.bg_top_no);
                        // Only "2" highlights mTvTopTrue; any other value, including an unexpected
                        // one, highlights mTvTopFalse, and the two backgrounds swap between the
                        // labels.
                        if (vo.getIs_top().equals("2")) {
                            mTvTopTrue.setTextColor(getResources().getColor(R.color.white));
                            mTvTopTrue.setBackground(top_true);

                            mTvTopFalse.setTextColor(getResources().getColor(R.color.gray));
                            mTvTopFalse.setBackground(top_false);
                        } else {
                            mTvTopFalse.setTextColor(getResources().getColor(R.color.white));
                            mTvTopFalse.setBackground(top_true);


                            mTvTopTrue.setTextColor(getResources().getColor(R.color.gray));
                            mTvTopTrue.setBackground(top_false);
                        }

                        // A member_type of "2" shows the badge; any other value hides it.
                        if (vo.getMember_type().equals("2")) {//会员显示vip角标
                            mIvBus.setVisibility(View.VISIBLE);
                        } else {
                            mIvBus.setVisibility(View.GONE);
                        }

                        // The raw is_collect string is stored so the like button can decide
                        // between save and unsave; only "1" counts as saved.
                        mTvLike.setTag(is_collect);
                        if (vo.getIs_collect().equals("1")) {
                            mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                            Drawable dra = getResources().getDrawable(R.mipmap.ic_home_like_p);
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // bounds are set to the drawable's minimum size first.
                            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                            mTvLike.setCompoundDrawables(dra, null, null, null);
                        } else {
                            mTvLike.setTextColor(getResources().getColor(R.color.gray));
                            Drawable dra = getResources().getDrawable(R.mipmap.ic_home_like_n);
                            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                            mTvLike.setCompoundDrawables(dra, null, null, null);
                        }
                        //用户头像
                        ImageLoader.getInstance().displayImage("http://www.app.example/" + vo.getImage_head(), mIvHead, Constant.head_options);
                        // Only the masked number from Tools.hideTel is shown; the full number
                        // stays in mTel for dialling.
                        mTvUserTel.setText(Tools.hideTel(tel));
                        // Replaces the "" seeded in initView, so tapping the shop row before
                        // loading opens OthersShopActivity with an empty id.
                        mRlUserShop.setTag(memberId);
                        // The discuss click casts this tag back to BuyVo and skips chat while it
                        // is still null, that is, before a successful load.
                        mLlDiscuss.setTag(vo);

                    } else {
                        // Any code other than 200 closes the screen and shows the server's
                        // message.
                        HomeBuyDetailActivity.this.finish();
                        ToastUtil.show(HomeBuyDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // The title bar is removed here, before any content is set, because requestWindowFeature
        // only takes effect before the dialog's content is added.
        mDialogCallPop = new Dialog(this);
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("求购详情");
        // This tag is seeded with Integer 1 and later overwritten with the dialog type; the dialog
        // buttons cast it back with (int), so it must always hold an Integer.
        mTvTitle.setTag(1);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mRlUserShop = (RelativeLayout) findViewById(R.id.rl_user_shop);
        mRlUserShop.setOnClickListener(this);
        // Seeded with "" so the (String) cast in onClick works even before data arrives.
        mRlUserShop.setTag("");

        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mLlLike.setOnClickListener(this);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mIvBus = (ImageView) findViewById(R.id.iv_bus);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setVisibility(View.VISIBLE);
        mIvShare.setOnClickListener(this);

        mTvTopTrue = (TextView) findViewById(R.id.tv_top_true);
        mTvTopFalse = (TextView) findViewById(R.id.tv_top_false);
        mTvTreeTitle = (TextView) findViewById(R.id.tv_tree_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTimeLeft = (TextView) findViewById(R.id.tv_time_left);
        mTvScanner = (TextView) findViewById(R.id.tv_scanner);
        mTvNum = (TextView) findViewById(R.id.tv_number);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvTopFalse = (TextView) findViewById(R.id.tv_top_false);

        mTvMore = (TextView) findViewById(R.id.tv_report);
        mTvMore.setText("举报");
        mTvMore.setOnClickListener(this);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mIvBus = (ImageView) findViewById(R.id.iv_bus);
        mTvUserTel = (TextView) findViewById(R.id.tv_user_tel);
        mLlDiscuss = (LinearLayout) findViewById(R.id.ll_add_discuss);
        mLlDiscuss.setOnClickListener(this);

        mLlTel = (LinearLayout) findViewById(R.id.ll_tel);
        mLlTel.setOnClickListener(this);


    }

    /**
     * One handler serves the screen's views and also the dialog's close icon, which
     * showCallPhonePop registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user_shop:
                Intent intent = new Intent(HomeBuyDetailActivity.this, OthersShopActivity.class);
                intent.putExtra("id", (String) mRlUserShop.getTag());
                startActivity(intent);
                // The detail screen is finished after opening the shop, so going back does not
                // return here.
                finish();
                break;
            case R.id.ll_like:
                // "1".equals also handles a null tag, which counts as not saved and triggers
                // toCollect.
                if ("1".equals(mTvLike.getTag())) {
                    toDisCollect();
                } else {
                    toCollect();
                }
                break;
            case R.id.iv_share:
                // The shared link carries the same needId taken from the intent extra.
                Tools.share(HomeBuyDetailActivity.this, null, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗", "http://www.app.example/index.php/Index/needinfo?needId=" + getIntent().getStringExtra("id"));
                break;
            case R.id.tv_report:
                Intent intent1 = new Intent(HomeBuyDetailActivity.this, ReportBuyActivity.class);
                intent1.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent1);
                break;
            case R.id.ll_add_discuss:
                BuyVo vo = (BuyVo) mLlDiscuss.getTag();
                if (vo != null) {
                    // Turns on RongIM's option to attach the sender's user info to messages, then
                    // opens a private chat with the poster's memberId and a title built from their
                    // nickname.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(HomeBuyDetailActivity.this, vo.getMemberId(), "与" + vo.getNickName() + "对话中..");
                }
                break;
            case R.id.ll_tel:
                CallPop(mTel);
                break;
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                break;
        }

    }

    /**
     * Posts dochange with type "17" to unsave the request; on 200 the icon goes grey and the tag
     * becomes "2", so the next tap saves again. On failure the state is kept and the server
     * message is shown.
     */
    private void toDisCollect() {
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map1.put("type", "17");
        map1.put("needId", getIntent().getStringExtra("id"));
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map1)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 200) {
                        mTvLike.setTextColor(getResources().getColor(R.color.gray));
                        Drawable dra = getResources().getDrawable(R.mipmap.ic_home_like_n);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        mTvLike.setTag("2");
                        mTvLike.setCompoundDrawables(dra, null, null, null);
                    } else {
                        ToastUtil.show(HomeBuyDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Fetches call prices and the user's balances, then picks a dialog type: 4 for members, 1 when
     * beans cover the bean price, 2 when only the wallet covers the fee, and 3 when neither does.
     * For example, member_grade 0, beans 3, beans_price 5, wallet 10 and tel_price 2 gives type 2.
     * Non-200 responses show nothing.
     */
    private void CallPop(final String phone) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/telalert").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        double tel_price = jsonObject.getDouble("tel_price");
                        double beans_price = jsonObject.getDouble("beans_price");
                        double wallet = jsonObject.getDouble("wallet");//余额
                        double human_beans = jsonObject.getDouble("beans");//苗豆
                        int member_grade = jsonObject.getInt("member_grade");
                        // For members the prices are irrelevant, so zeros are passed and the type
                        // 4 text mentions none of them.
                        if (member_grade > 0) {  //是会员免费拨打电话
                            showCallPhonePop(4, phone, 0, 0, 0, 0);
                        } else {//普通用户苗豆不足发起钱包拨打
                            // Beans are checked first, so a user with both enough beans and enough
                            // wallet balance is always offered the bean option (type 1).
                            if (human_beans < beans_price) {
                                if (wallet < tel_price) {
                                    showCallPhonePop(3, phone, tel_price, beans_price, wallet, human_beans);
                                } else {
                                    showCallPhonePop(2, phone, tel_price, beans_price, wallet, human_beans);
                                }
                            } else {
                                //苗豆充足，询问发起苗豆拨打
                                showCallPhonePop(1, phone, tel_price, beans_price, wallet, human_beans);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Posts dochange with type "11", sending the current user id and the poster id as memberIds.
     * The dialer opens only on code 200; any other code or a parse failure does nothing visible.
     */
    private void ConnectShop(String memberIds, final String phone) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("memberIds", memberIds);
        map.put("type", "11");
        Log.i("hxx", "memberId---" + PerferencesUtils.getIns().getString("user_id", "") + "--memberIds----" + memberIds + "--tel" + phone);
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        phoneHandler(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void phoneHandler(String phone) {
        // The DIAL action opens the dialer with the number filled in and leaves the user to place
        // the call, so no call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        //启动
        startActivity(phoneIntent);
    }

    /**
     * Inflates a new call dialog view and fills it according to type (1 beans, 2 wallet, 3 balance
     * too low, 4 member). It stores the type in the title tag and shows the shared dialog.
     */
    private void showCallPhonePop(int type, final String tel, double tel_price, double beans_price, double wallet, double human_beans) {

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_call_phone_layout, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_pop_title);
        tvTitle.setText(Tools.hideTel(tel));

        TextView tvContent = (TextView) v.findViewById(R.id.tv_pop_content);
        TextView tvTopLeft = (TextView) v.findViewById(R.id.tv_to_be_vip);
        tvTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // The type is read back from the title tag set further down, before the dialog is
                // shown; types 1 to 3 open the membership screen, while type 4 labels this button
                // "cancel" and only dismisses.
                int type = (int) mTvTitle.getTag();
                if (type == 1 || type == 2 || type == 3) {//成为会员
                    Intent intent = new Intent(HomeBuyDetailActivity.this, ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView tvTopRight = (TextView) v.findViewById(R.id.tv_to_pay_call);
        tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                int type = (int) mTvTitle.getTag();
                // Type 3 sends the user to top up the wallet; types 1, 2 and 4 confirm the call
                // through ConnectShop with the poster id and the number passed in.
                if (type == 3) {//钱包充值
                    Intent intent = new Intent(HomeBuyDetailActivity.this, ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(mMemberId, tel);

                }
            }
        });
        if (type == 1) {
            // The amounts are doubles concatenated directly, so a price of 5 is shown as "5.0".
            tvContent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + human_beans + "颗\n成为会员后可免费拨打电话");
            tvTopLeft.setText("成为会员");
            tvTopRight.setText("确定拨打");
            mTvTitle.setTag(type);
        } else if (type == 2) {
            tvContent.setText("本次操作将扣除余额" + tel_price + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            tvTopLeft.setText("成为会员");
            tvTopRight.setText("确定拨打");
            mTvTitle.setTag(type);
        } else if (type == 3) {
            tvContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvTopLeft.setText("成为会员");
            tvTopRight.setText("钱包充值");
            mTvTitle.setTag(type);
        } else {
            tvContent.setText("您是会员，拨打电话免费");
            tvTopLeft.setText("取消");
            tvTopRight.setText("确定拨打");
            mTvTitle.setTag(type);
        }

        ImageView tvCancel = (ImageView) v.findViewById(R.id.iv_call_pop_cancel);
        tvCancel.setOnClickListener(this);
        Window dialogWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // An empty BitmapDrawable replaces the default dialog frame, so only the inflated layout's
        // own background appears.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // If the dialog is already open it is not shown again; setContentView below simply swaps
        // in the new view.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        // Content is set after show, replacing the previous call's view on the same window each
        // time.
        dialogWindow.setContentView(v);

    }

    /**
     * Posts dochange with type "2" to save the request; on 200 the icon turns red and the tag
     * becomes "1", so the next tap unsaves. On failure the state is kept and the server message is
     * shown.
     */
    private void toCollect() {
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map1.put("type", "2");
        map1.put("needId", getIntent().getStringExtra("id"));
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map1)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 200) {
                        mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                        Drawable dra = getResources().getDrawable(R.mipmap.ic_home_like_p);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        mTvLike.setTag("1");
                        mTvLike.setCompoundDrawables(dra, null, null, null);
                    } else {
                        ToastUtil.show(HomeBuyDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
