/*
 * Builds the signed-in member's profile tab. It fetches the member's profile with one encrypted
 * POST and fills in the phone, wallet, beans, favourites count, avatar, grade badge and
 * verification status, then sends taps on its rows to other screens. initView must run before
 * initData, because the response callback writes into the views that initView binds. The profile
 * is reloaded on onActivityCreated, on every onResume and on a RefreshEvent aimed at the mine tab.
 * The last response is also cached in is_ok, mBeans, mMemberType and mHeadurl, which onClick later
 * reads to pick a screen or fill Intent extras.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.BuyVipActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.MainActivity;
import com.telsabex.kuaimiao.activity.MyBeansActivity;
import com.telsabex.kuaimiao.activity.MyBlackActivity;
import com.telsabex.kuaimiao.activity.MyCollectActivity;
import com.telsabex.kuaimiao.activity.MyHotActivity;
import com.telsabex.kuaimiao.activity.MyShopActivity;
import com.telsabex.kuaimiao.activity.MyTreeBuyActivity;
import com.telsabex.kuaimiao.activity.MyTreeSellActivity;
import com.telsabex.kuaimiao.activity.MyVipActivity;
import com.telsabex.kuaimiao.activity.MyWalletActivity;
import com.telsabex.kuaimiao.activity.NewGuideActivity;
import com.telsabex.kuaimiao.activity.PersonInfoActivity;
import com.telsabex.kuaimiao.activity.SettingActivity;
import com.telsabex.kuaimiao.activity.UserAuthActivity;
import com.telsabex.kuaimiao.activity.UserHasAuthActivity;
import com.telsabex.kuaimiao.activity.WelFriendsActivity;
import com.telsabex.kuaimiao.event.RefreshEvent;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in initView, so each tap is routed by view id
 * through the single switch in onClick.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MineFragment";
    View mRootView;
    private RelativeLayout mRlMyVip;
    private RelativeLayout mRlBuyVip;

    private LinearLayout mLlBeans;
    private LinearLayout mLlWallet;
    private LinearLayout mLlCollect;

    private RelativeLayout mRlMyShop;
    private RelativeLayout mRlSell;
    private RelativeLayout mRlBuy;
    private RelativeLayout mRlMyHot;
    private RelativeLayout mRlNewGuide;
    private RelativeLayout mRlMyBlack;
    private RelativeLayout mRlMyAuth;

    private TextView mTvAuth;
    private TextView mTvTel;
    private TextView mTvUserAuth;

    private TextView mTvWallet;
    private TextView mTvBeans;
    private TextView mTvCollect;

    private CircleImageView mIvHead;
    private ImageView mIvType;
    private ImageView mIvSetting;
    private ImageView mIvWelFriends;

    private RelativeLayout mRlWelFriends;
    private Dialog mDialogCallPop;

    /**
     * Verification status code from the last successful response. It is "" until one arrives,
     * which matches none of the branches in onClick, so taps on the verification views do nothing
     * before the first load.
     */
    private String is_ok = "";
    private String money;

    /**
     * Starts at "0" so MyBeansActivity receives "0" if it is opened before a response arrives, or
     * when the response has no beans key.
     */
    private String mBeans = "0";

    /**
     * mMemberType and mHeadurl are kept only so the member screen can be handed the grade and
     * avatar path; both are "" until the first successful load.
     */
    private String mMemberType = "";//会员类型
    private String mHeadurl = "";//头像

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a second pass through this method from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Puts the stored user_id (or "" if none) under memberId, encrypts the whole map into one
     * "parameter" form field, and posts it; everything on screen is updated from the callback.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils
                .post()
                .url("http://app.example/api.php/User/index")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Stops here once the fragment is detached, since the toast and the
                        // getResources lookups below need an attached activity.
                        if (getActivity() == null) return;
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing, and
                            // the catch below then abandons the rest of the update. For example, a
                            // response with no "collects" key has already changed the grade badge
                            // but leaves the phone, wallet, beans and count texts unchanged.
                            int code = jo.getInt("code");
                            String message = jo.getString("message");
                            if (code == 200) {
                                JSONObject data = jo.getJSONObject("data");
                                // The value is discarded; the call only requires the key to exist,
                                // otherwise the update stops through the catch. The same holds for
                                // shareurl and erweima further down.
                                data.getString("memberId");
                                String tel = data.getString("tel");
                                String url = data.getString("image_head");
                                String wallet = data.getString("wallet");
                                String beans = "0";

                                // beans is optional; without the key both the label and mBeans
                                // show "0".
                                if (data.has("beans")) {//没有则没有
                                    beans = data.getString("beans");
                                }
                                mBeans = beans;
                                String type = data.getString("member_grade");//会员等级
                                mMemberType = type;
                                // The grade matches either the exact name or a digit, tested in
                                // order, so the first hit wins. For example, "2" skips the first
                                // test and gets ic_head_2, while "12" already contains "1" and
                                // gets ic_head_1. Any other value, "" included, shows the default
                                // drawable.
                                if (type.equals("青铜") || type.contains("1"))
                                    mIvType.setImageResource(R.mipmap.ic_head_1);
                                else if (type.equals("白银") || type.contains("2"))
                                    mIvType.setImageResource(R.mipmap.ic_head_2);
                                else if (type.equals("黄金") || type.contains("3"))
                                    mIvType.setImageResource(R.mipmap.ic_head_3);
                                else if (type.equals("钻石") || type.contains("4"))
                                    mIvType.setImageResource(R.mipmap.ic_head_4);
                                else
                                    mIvType.setImageResource(R.drawable.bg_def_h);

                                String collects = data.getString("collects");
                                is_ok = data.getString("is_ok");
                                // Saved to preferences as well as to the field, so the status is
                                // still available after this fragment is gone.
                                PerferencesUtils.putString("is_ok", is_ok);
                                data.getString("shareurl");
                                data.getString("erweima");
                                mHeadurl = url;
                                // A non-empty head path is treated as relative and prefixed with
                                // the API host; an empty one falls back to a fixed logo image.
                                if (!TextUtils.isEmpty(mHeadurl))
                                    ImageLoader.getInstance().displayImage("http://app.example/" + url, mIvHead);
                                else
                                    ImageLoader.getInstance().displayImage("http://203.0.113.10/miao/public/logo.jpg", mIvHead);

                                // Codes "0", "1" and "3" use the to-verify background with white
                                // text, and only "2" uses the verified background with yellow
                                // text. Any other code leaves the label exactly as it was.
                                if (is_ok.equals("0")) {
                                    mTvUserAuth.setText("\u53bb\u8ba4\u8bc1>>");
                                    mTvUserAuth.setBackground(getResources().getDrawable(R.drawable.bg_user_to_auth));
                                    mTvUserAuth.setTextColor(getResources().getColor(R.color.white));

                                } else if (is_ok.equals("1")) {
                                    mTvUserAuth.setBackground(getResources().getDrawable(R.drawable.bg_user_to_auth));
                                    mTvUserAuth.setTextColor(getResources().getColor(R.color.white));
                                    mTvUserAuth.setText("\u5ba1\u6838\u4e2d");
                                } else if (is_ok.equals("2")) {
                                    mTvUserAuth.setBackground(getResources().getDrawable(R.drawable.bg_user_has_auth));
                                    mTvUserAuth.setTextColor(getResources().getColor(R.color.sub_yellow));
                                    mTvUserAuth.setText("\u5df2\u8ba4\u8bc1");
                                } else if (is_ok.equals("3")) {
                                    mTvUserAuth.setBackground(getResources().getDrawable(R.drawable.bg_user_to_auth));
                                    mTvUserAuth.setTextColor(getResources().getColor(R.color.white));
                                    mTvUserAuth.setText("\u672a\u901a\u8fc7");
                                }

                                mTvTel.setText(Tools.hideTel(tel));
                                mTvWallet.setText(wallet);
                                mTvBeans.setText(beans);
                                mTvCollect.setText(collects);
                            } else {
                                // For any code other than 200 the server's message is shown as a
                                // toast, and the views and cached fields keep their previous
                                // values.
                                ToastUtil.showToast(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Binds the views once per created view and registers this fragment as the listener on each
     * clickable one. The badge and the four value text views get no listener, because they are
     * only written by initData.
     */
    private void initView() {
        mIvSetting = mRootView.findViewById(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);
        mTvUserAuth = mRootView.findViewById(R.id.tv_user_auth);
        mTvUserAuth.setOnClickListener(this);

        mRlMyHot = mRootView.findViewById(R.id.rl_my_hot);
        mRlMyHot.setOnClickListener(this);

        mRlMyShop = mRootView.findViewById(R.id.rl_shop);
        mRlMyShop.setOnClickListener(this);

        mRlMyVip = mRootView.findViewById(R.id.rl_my_vip);
        mRlMyVip.setOnClickListener(this);

        mRlMyAuth = mRootView.findViewById(R.id.rl_to_auth);
        mRlMyAuth.setOnClickListener(this);

        mRlNewGuide = mRootView.findViewById(R.id.rl_new_guide);
        mRlNewGuide.setOnClickListener(this);

        mRlMyBlack = mRootView.findViewById(R.id.rl_my_black);
        mRlMyBlack.setOnClickListener(this);

        mRlSell = mRootView.findViewById(R.id.rl_my_sell);
        mRlSell.setOnClickListener(this);

        mRlBuy = mRootView.findViewById(R.id.rl_my_buy);
        mRlBuy.setOnClickListener(this);

        // The Dialog takes the activity as its context, and FEATURE_NO_TITLE has to be requested
        // before any content is set on it.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIvWelFriends = mRootView.findViewById(R.id.iv_wel_friends);
        mRlWelFriends = mRootView.findViewById(R.id.rl_wel_friends);
        mIvWelFriends.setOnClickListener(this);
        mRlWelFriends.setOnClickListener(this);

        mRlBuyVip = mRootView.findViewById(R.id.rl_buy_vip);
        mRlBuyVip.setOnClickListener(this);

        mLlBeans = mRootView.findViewById(R.id.ll_my_beans);
        mLlBeans.setOnClickListener(this);

        mLlWallet = mRootView.findViewById(R.id.ll_my_wallet);
        mLlWallet.setOnClickListener(this);

        mLlCollect = mRootView.findViewById(R.id.ll_collect);
        mLlCollect.setOnClickListener(this);
        mIvHead = mRootView.findViewById(R.id.iv_head);
        mIvHead.setOnClickListener(this);
        mIvType = mRootView.findViewById(R.id.iv_type);

        mTvTel = mRootView.findViewById(R.id.tv_tel);
        mTvBeans = mRootView.findViewById(R.id.tv_bean);
        mTvWallet = mRootView.findViewById(R.id.tv_wallet);
        mTvCollect = mRootView.findViewById(R.id.tv_collect);
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing here reads any arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads every time the tab comes back, so values changed on the opened screens (wallet,
     * verification, beans) show up. Because onResume follows onActivityCreated, the first display
     * sends two requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Called by EventBus through its onEvent naming convention. Only a RefreshEvent whose code
     * equals MainActivity.FRAGMENT_MINE triggers a reload; others are ignored.
     */
    public void onEvent(RefreshEvent event) {
        if (event.code == MainActivity.FRAGMENT_MINE) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routes by the cached status. "0" opens UserAuthActivity; "1" only shows a toast; "2"
            // opens UserHasAuthActivity with the stored user id and then shows a toast; "3" shows
            // a toast and opens UserAuthActivity again. The tv_user_auth case repeats this logic
            // exactly, so both cases must be changed together.
            case R.id.rl_to_auth://用户认证
                if (is_ok.equals("0")) {
                    startActivity(new Intent(getActivity(), UserAuthActivity.class));
                } else if (is_ok.equals("1")) {
                    ToastUtil.showToast(getActivity(), "\u8d44\u6599\u5ba1\u6838\u4e2d");
                } else if (is_ok.equals("2")) {
                    Intent intent = new Intent(getActivity(), UserHasAuthActivity.class);
                    intent.putExtra("id", PerferencesUtils.getString("user_id", ""));
                    startActivity(intent);
                    ToastUtil.showToast(getActivity(), "\u8ba4\u8bc1\u5df2\u901a\u8fc7");
                } else if (is_ok.equals("3")) {
                    ToastUtil.showToast(getActivity(), "\u8ba4\u8bc1\u672a\u901a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8ba4\u8bc1");
                    startActivity(new Intent(getActivity(), UserAuthActivity.class));
                }
                break;
            case R.id.iv_head:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.rl_my_vip://我的会员
                // Passes the cached grade and head path, so before the first load the screen
                // receives two empty strings.
                Intent intent = new Intent(getActivity(), MyVipActivity.class);
                intent.putExtra("member_type", mMemberType);
                intent.putExtra("head_url", mHeadurl);
                startActivity(intent);
                break;
            case R.id.rl_shop://商城
                startActivity(new Intent(getActivity(), MyShopActivity.class));
                break;
            case R.id.rl_buy_vip:
                startActivity(new Intent(getActivity(), BuyVipActivity.class));
                break;
            case R.id.ll_my_beans://快喵豆
                // Sends the cached bean count rather than the label text. Both come from the same
                // response, so they stay equal.
                Intent intent1 = new Intent(getActivity(), MyBeansActivity.class);
                intent1.putExtra("beans", mBeans);
                startActivity(intent1);
                break;
            case R.id.ll_my_wallet://我的钱包
                Intent intent2 = new Intent(getActivity(), MyWalletActivity.class);
                // Takes the amount from the displayed label, so it is the last loaded wallet value
                // or, before any load, the layout's initial text.
                intent2.putExtra("money", mTvWallet.getText().toString());
                startActivity(intent2);
                break;
            case R.id.ll_collect://我的收藏
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.tv_to_pay_vip:
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();
                startActivity(new Intent(getActivity(), ChooseVipActivity.class));
                break;
            // The image and the row both open the same screen.
            case R.id.iv_wel_friends://拉新有礼
            case R.id.rl_wel_friends:
                startActivity(new Intent(getActivity(), WelFriendsActivity.class));
                break;
            case R.id.rl_my_sell:
                startActivity(new Intent(getActivity(), MyTreeSellActivity.class));
                break;
            case R.id.rl_my_buy:
                startActivity(new Intent(getActivity(), MyTreeBuyActivity.class));
                break;
            case R.id.iv_pop_cancel:
            // Only dismisses mDialogCallPop, whether or not it is showing.
            case R.id.tv_cancel:
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();
                break;
            case R.id.rl_new_guide://新手指南
                startActivity(new Intent(getActivity(), NewGuideActivity.class));
                break;
            case R.id.iv_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_user_auth://用户认证
                if (is_ok.equals("0")) {
                    startActivity(new Intent(getActivity(), UserAuthActivity.class));
                } else if (is_ok.equals("1")) {
                    ToastUtil.showToast(getActivity(), "\u8d44\u6599\u5ba1\u6838\u4e2d");
                } else if (is_ok.equals("2")) {
                    Intent intent3 = new Intent(getActivity(), UserHasAuthActivity.class);
                    intent3.putExtra("id", PerferencesUtils.getString("user_id", ""));
                    startActivity(intent3);
                    ToastUtil.showToast(getActivity(), "\u8ba4\u8bc1\u5df2\u901a\u8fc7");
                } else if (is_ok.equals("3")) {
                    ToastUtil.showToast(getActivity(), "\u8ba4\u8bc1\u672a\u901a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8ba4\u8bc1");
                    startActivity(new Intent(getActivity(), UserAuthActivity.class));
                }
                break;
            case R.id.rl_my_black://我的拉黑
                startActivity(new Intent(getActivity(), MyBlackActivity.class));
                break;
            case R.id.rl_my_hot://我的热树
                startActivity(new Intent(getActivity(), MyHotActivity.class));
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with "tel:" plus the given number filled in, and places no
     * call itself, so it needs no call permission.
     */
    private void phoneHandler(String s) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + s);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; once this runs, the fragment receives
        // no further RefreshEvent.
        EventBus.getDefault().unregister(this);
    }
}
