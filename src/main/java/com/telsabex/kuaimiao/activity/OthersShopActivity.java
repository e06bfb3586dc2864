/*
 * Shows another member's shop: a header with avatar, grade badge, masked phone and region, plus
 * follow, chat, share and paid-call actions, and three tabbed fragments for that member. onCreate
 * first builds the views and fragments in initView. It then calls initData, which posts one
 * store-info request; the reply fills the header and stores membersId and mTel, which the follow,
 * chat and call actions read later. Every request passes its map through AESCrypt as the single
 * parameter field and reads a JSON reply with code and message, where code 200 means success.
 * Calling is a chain: CallPop fetches prices and balances, showCallPhonePop picks one of four
 * dialog texts and stores that case as mIvBack's tag, and the dialog buttons read the tag to open
 * a VIP page, a recharge page, or ConnectShop, which dials only after its own request succeeds.
 */
package com.telsabex.kuaimiao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.FragmentAdapter;
import com.telsabex.kuaimiao.fragment.MyGongyingFragment;
import com.telsabex.kuaimiao.fragment.MyQiugouFragment;
import com.telsabex.kuaimiao.fragment.OthersShopInfoFragment;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的商铺
 */
public class OthersShopActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Besides closing the screen, this view's tag holds the current call-dialog case as an
     * Integer: 3 from initView, then 1 to 4 from showCallPhonePop, read by the popup buttons when
     * clicked.
     */
    private ImageView mIvBack;
    private ImageView mIvShare;
    private TextView mTvSearch;
    private CircleImageView mIvHead;
    private ImageView mIvType;
    private TextView mTvUserTel;
    private TextView mTvUserAddress;
    /**
     * Its tag holds the follow state as a String: "1" means followed, set from collects or by
     * toCollect, and "2" after toCancelCollect. onClick compares only against "1", so any other
     * value, including null before the store-info reply, leads to toCollect.
     */
    private TextView mTvLike;
    private LinearLayout mLlCollect;
    private LinearLayout mLlShare;
    private LinearLayout mLlConnect;
    private LinearLayout mLlCall;
    /**
     * One dialog reused for every call popup; showCallPhonePop swaps in a new content view each
     * time, and both popup buttons and the close icon dismiss it.
     */
    private Dialog mDialogCallPop;

    private TabLayout mTlTop;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    /**
     * The order here must match titles, since the adapter pairs each page index with the title at
     * the same index.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyGongyingFragment mGongyingFragment;
    private MyQiugouFragment mQiugouFragment;
    /**
     * Labels for the three pages, in the same order as mFragmentList.
     */
    private String[] titles = {"全部供应", "全部求购", "实力展示"};

    private OthersShopInfoFragment mShopInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_shop_layout);
        // initView must run before initData, because the response handler writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    /**
     * Shop owner's member id from the store-info reply. It keeps its initial empty value until
     * that reply arrives, and the follow, chat and call requests send whatever it holds at click
     * time.
     */
    String membersId = "";
    String name = "";

    /**
     * Posts the viewed shop's id and the logged-in user_id to storeinfo; on code 200 it fills the
     * header, otherwise it toasts the server message.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        // The shop id comes from the intent extra id, the same value handed to the three fragments
        // and to the search screen.
        params.put("memberId", getIntent().getStringExtra("id"));
        params.put("user_id", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils
                .post()//
                .url("http://www.seedling-trade.example/api.php/User/storeinfo")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()//
                .execute(new StringCallback() {
                    // Network failures are only logged; the header keeps its layout defaults, and
                    // membersId and mTel stay unset.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content-111--" + content);
                        // A missing key makes getString throw, so everything after that key is
                        // skipped, while fields already assigned keep their new values; membersId,
                        // for example, is set before tel is read.
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                JSONObject data = json.getJSONObject("data");
                                String memberId = data.getString("memberId");
                                membersId = memberId;
                                String tel = data.getString("tel");
                                String nickName = data.getString("nickName");
                                // Keeps the raw number for the call flow; the screen only ever
                                // shows the masked form.
                                mTel = tel;
                                String image = data.getString("image_head");
                                String member_type = data.getString("member_type");
                                String member_grade = data.getString("member_grade");
                                String province = data.getString("province");
                                String city = data.getString("city");
                                String area = data.getString("area");
                                // image_head is treated as a path relative to the site root and
                                // appended to it.
                                ImageLoader.getInstance().displayImage("http://www.seedling-trade.example/" + image, mIvHead);
                                mTvUserAddress.setText(province + city + area);
                                // Shows the nickname and, after a blank line, the phone as
                                // returned by Tools.hideTel.
                                mTvUserTel.setText(nickName + "\n\n" + Tools.hideTel(tel));
                                // Each test accepts either the grade name or any digit inside the
                                // value, checked in order, so "12" contains "1" and gets the first
                                // badge. Anything matching no name and no digit 1 to 4 gets the
                                // default background.
                                if (member_grade.equals("青铜") || member_grade.contains("1")) {
                                    mIvType.setImageResource(R.mipmap.ic_head_1);
                                } else if (member_grade.equals("白银") || member_grade.contains("2")) {
                                    mIvType.setImageResource(R.mipmap.ic_head_2);
                                } else if (member_grade.equals("黄金") || member_grade.contains("3")) {
                                    mIvType.setImageResource(R.mipmap.ic_head_3);
                                } else if (member_grade.equals("钻石") || member_grade.contains("4")) {
                                    mIvType.setImageResource(R.mipmap.ic_head_4);
                                } else {
                                    mIvType.setImageResource(R.drawable.bg_def_h);
                                }
                                String collects = data.getString("collects");
                                // collects is stored on the view as the follow state; "1" uses the
                                // red color with ic_home_like_p, and any other value uses gray
                                // with ic_home_like_n.
                                mTvLike.setTag(collects);
                                if (collects.equals("1")) {
                                    mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_home_like_p);
                                    // setCompoundDrawables draws a drawable using its bounds, so
                                    // the bounds are set to its minimum size first; without them
                                    // the icon would not appear.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mTvLike.setCompoundDrawables(null, drawable, null, null);
                                } else {
                                    mTvLike.setTextColor(getResources().getColor(R.color.gray));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_home_like_n);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mTvLike.setCompoundDrawables(null, drawable, null, null);
                                }
                            } else {
                                ToastUtil.show(OthersShopActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // The call dialog is created once here without a title bar; showCallPhonePop only fills it
        // and shows it.
        mDialogCallPop = new Dialog(this);
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        // Initial call-dialog case; showCallPhonePop overwrites it with the chosen case before the
        // dialog appears.
        mIvBack.setTag(3);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mTvUserTel = (TextView) findViewById(R.id.tv_user_tel);
        mTvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mLlCollect = (LinearLayout) findViewById(R.id.ll_collect);
        mLlCollect.setOnClickListener(this);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mLlShare.setOnClickListener(this);
        mLlConnect = (LinearLayout) findViewById(R.id.ll_connect);
        mLlConnect.setOnClickListener(this);
        mLlCall = (LinearLayout) findViewById(R.id.ll_call);
        mLlCall.setOnClickListener(this);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTlTop = (TabLayout) findViewById(R.id.tl_top);
        mTlTop.setTabTextColors(getResources().getColor(R.color.gray_light), getResources().getColor(R.color.main_green));

        // All three pages are built from the same intent id, so each tab is tied to the viewed
        // member.
        mGongyingFragment = MyGongyingFragment.newInstance(getIntent().getStringExtra("id"));
        mQiugouFragment = MyQiugouFragment.newInstance(getIntent().getStringExtra("id"));
        mShopInfoFragment = OthersShopInfoFragment.newInstance(getIntent().getStringExtra("id"));

        mFragmentList.add(mGongyingFragment);
        mFragmentList.add(mQiugouFragment);
        mFragmentList.add(mShopInfoFragment);
        //设置适配器
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);

        mTlTop.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager and setTabsFromPagerAdapter both repopulate the tabs from the
        // adapter, so the final tabs come from the adapter rather than these three addTab calls.
        mTlTop.addTab(mTlTop.newTab().setText(titles[0]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[1]));
        mTlTop.addTab(mTlTop.newTab().setText(titles[2]));

        mTlTop.setupWithViewPager(mPageVp);//将TabLayout和ViewPager关联起来
        mTlTop.setTabsFromPagerAdapter(mFragmentAdapter);//给Tabs设置适配器
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header, the action rows and the popup's close icon, dispatching
        // on view id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                Intent mIntent = new Intent(OthersShopActivity.this, OthersShopSearchActivity.class);
                // The search screen receives the same shop id extra.
                mIntent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(mIntent);
                break;
            case R.id.iv_share:
            case R.id.ll_share: {
                // The share icon and the share row fall through to the same share call.
                Tools.share(OthersShopActivity.this, null, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗"
                        , "https://www.pgyer.com/daw7");
            }
            break;
            case R.id.tv_to_be_vip: {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                Intent intent = new Intent(OthersShopActivity.this, ChooseVipActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ll_call: {
                // Passes mTel, which only the store-info reply sets.
                CallPop(mTel);
            }
            break;
            case R.id.iv_call_pop_cancel: {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
            }
            break;
            // Toggles follow based on mTvLike's tag; see that field's comment for the values.
            case R.id.ll_collect:
                //取消关注店铺
                if ("1".equals(mTvLike.getTag())) {
                    toCancelCollect();
                } else {
                    //关注店铺
                    toCollect();
                }
                break;
            case R.id.ll_connect:
                // Turns on attaching the current user's info to outgoing messages, then opens a
                // private chat with membersId.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.getInstance().startPrivateChat(OthersShopActivity.this, membersId, "与对话中..");
                break;
        }
    }

    //取消关注
    private void toCancelCollect() {
        // Sends type 15 with the user and shop ids to dochange. Only a 200 reply turns the like
        // view gray and sets its tag to "2", so after an error or another code the state is
        // unchanged and the next tap retries the cancel.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));//用户ID
        params.put("type", "15");//操作类型
        params.put("memberIds", membersId);
        OkHttpUtils
                .post()//
                .url("http://www.seedling-trade.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()//
                .execute(new StringCallback() {
                    // Failures are dropped with no toast and no state change.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content--222-" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                mTvLike.setTextColor(getResources().getColor(R.color.gray));
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_home_like_n);
                                // 这一步必须要做,否则不会显示.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvLike.setCompoundDrawables(null, drawable, null, null);
                                mTvLike.setTag("2");
                            } else {
                                ToastUtil.show(OthersShopActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //关注
    private void toCollect() {
        // Same request shape as toCancelCollect but with type 3; on 200 the like view turns red
        // and its tag becomes "1", so the next tap cancels.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));//用户ID
        params.put("type", "3");//操作类型
        params.put("memberIds", membersId);
        OkHttpUtils
                .post()//
                .url("http://www.seedling-trade.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content--222-" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_home_like_p);
                                // 这一步必须要做,否则不会显示.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvLike.setCompoundDrawables(null, drawable, null, null);
                                mTvLike.setTag("1");
                            } else {
                                ToastUtil.show(OthersShopActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks telalert for the call prices and the user's balances, then picks a dialog case; replies
     * with a code other than 200 show nothing.
     */
    private void CallPop(final String Tel) {
        Map<String, String> params = new HashMap<>();
        PerferencesUtils.getIns();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));//用户ID
        OkHttpUtils
                .post()//
                .url("http://www.seedling-trade.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            Log.i("hxx", content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 200) {
                                JSONObject data = json.getJSONObject("data");
                                double tel_price = data.getDouble("tel_price");//电话
                                double beans_price = data.getDouble("beans_price");//豆子
                                double wallet = data.getDouble("wallet");
                                double beans = data.getDouble("beans");
                                int member_grade = data.getInt("member_grade");
                                // Members, meaning any grade above 0, always get case 4 with
                                // zeroed amounts, since their dialog shows no prices.
                                if (member_grade > 0) {
                                    showCallPhonePop(4, Tel, 0, 0, 0, 0);
                                } else {
                                    // Beans are checked before the wallet. Example: beans 5,
                                    // beans_price 10, wallet 20, tel_price 2 gives too few beans
                                    // but enough wallet, so case 2; with wallet 1 it would be case
                                    // 3, and with beans 10 case 1.
                                    if (beans < beans_price) {
                                        if (wallet < tel_price) {
                                            showCallPhonePop(3, Tel, tel_price, beans_price, wallet, beans);
                                        } else {
                                            showCallPhonePop(2, Tel, tel_price, beans_price, wallet, beans);
                                        }
                                    } else {
                                        showCallPhonePop(1, Tel, tel_price, beans_price, wallet, beans);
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
     * Builds a fresh popup view for the chosen case and installs it in the shared dialog. The case
     * goes into mIvBack's tag so the button listeners, which run later, know which action applies.
     * Case 1 shows the bean cost and remaining beans, 2 the wallet charge and remaining balance, 3
     * a recharge prompt, and any other value the member text.
     */
    private void showCallPhonePop(int typeBalance, final String Tel, double tel_price, double beans_price, double wallet, double beans) {
        View mWindow = LayoutInflater.from(this).inflate(R.layout.dialog_call_phone_layout, null);
        TextView mTvPopTitle = (TextView) mWindow.findViewById(R.id.tv_pop_title);
        mTvPopTitle.setText(Tools.hideTel(Tel));
        TextView mTvPopContent = (TextView) mWindow.findViewById(R.id.tv_pop_content);
        TextView mTvToBeVip = (TextView) mWindow.findViewById(R.id.tv_to_be_vip);
        mTvToBeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Cases 1 to 3 open ChooseVipActivity; in case 4 this button is labelled as
                // cancel, so it only dismisses.
                int tag = (int) mIvBack.getTag();
                if (tag == 1 || tag == 2 || tag == 3) {
                    Intent intent = new Intent(OthersShopActivity.this, ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView mTvToPayCall = (TextView) mWindow.findViewById(R.id.tv_to_pay_call);
        mTvToPayCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Case 3 means the wallet is short, so this button opens ChargeActivity; cases 1,
                // 2 and 4 go to ConnectShop, which dials only after the server accepts.
                int tag = (int) mIvBack.getTag();
                if (tag == 3) {
                    Intent intent = new Intent(OthersShopActivity.this, ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(membersId, Tel);

                }
            }
        });
        if (typeBalance == 1) {//此用户跳转支付豆子这个页面
            // The amounts are doubles, so a price of 10 is shown as 10.0.
            mTvPopContent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beans + "颗\n成为会员后可免费拨打电话");
            mTvToBeVip.setText("成为会员");
            mTvToPayCall.setText("确定拨打");
            mIvBack.setTag(typeBalance);
        } else if (typeBalance == 2) {//此用户跳转支付金钱这个页面
            mTvPopContent.setText("本次操作将扣除余额" + tel_price + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            mTvToBeVip.setText("成为会员");
            mTvToPayCall.setText("确定拨打");
            mIvBack.setTag(typeBalance);
        } else if (typeBalance == 3) {//此用户跳转充值这个页面
            mTvPopContent.setText("余额不足\n成为会员后可免费拨打电话");
            mTvToBeVip.setText("成为会员");
            mTvToPayCall.setText("钱包充值");
            mIvBack.setTag(typeBalance);
        } else {
            mTvPopContent.setText("您是会员，拨打电话免费");
            mTvToBeVip.setText("取消");
            mTvToPayCall.setText("确定拨打");

            mIvBack.setTag(typeBalance);
        }

        ImageView mIvPopCancel = (ImageView) mWindow.findViewById(R.id.iv_call_pop_cancel);
        // The close icon goes through the activity's onClick, whose iv_call_pop_cancel case
        // dismisses the dialog.
        mIvPopCancel.setOnClickListener(this);
        // 设置dialog显示的位置
        Window dialogWindow = mDialogCallPop.getWindow();
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);

        // Skips show when the dialog is already visible; setContentView below swaps the content in
        // either case.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        dialogWindow.setContentView(mWindow);
    }

    /**
     * Shop owner's raw phone number from store-info; it stays null until that reply arrives.
     */
    private String mTel;

    //连接店铺
    private void ConnectShop(String memberIds, final String tel) {
        // Reports the call to dochange with type 11 and opens the dialer only on code 200; errors
        // and other codes leave the dialer closed and show no message.
        Map<String, String> params = new HashMap<>();
        PerferencesUtils.getIns();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));//用户ID
        params.put("memberIds", memberIds);
        params.put("type", "11");
        PerferencesUtils.getIns();
        Log.i("hxx", "memberId---" + PerferencesUtils.getString("user_id", "") + "--memberIds----" + memberIds + "--tel" + tel);
        OkHttpUtils
                .post()//
                .url("http://www.seedling-trade.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 200) {
                                phoneHandler(tel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //拨打电话
    private void phoneHandler(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed here.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }
}
