/*
 * A fragment shows a paged, pull-to-refresh list of sell posts fetched from a remote API, and lets
 * the user call a poster after a paid or free confirmation dialog. initData posts the page number
 * and stored user id, parses the JSON "list" into SellVo objects and appends them to mSellList,
 * which HomeSellAdapter also holds. The scroll listener requests the next page when the list
 * settles on its last row. A phone tap runs CallPop, then showCallPhonePop, and then, if the user
 * confirms, ConnectShop and phoneHandler. Each step runs only when the previous server reply
 * succeeds. The chosen dialog mode is stored in the RecyclerView tag, and the button handlers read
 * it back.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.adapter.HomeSellAdapter;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSellHistoryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "HomeSellHistoryFragment";

    private View mRootView;
    private SwipeRefreshLayout mSfData;
    private HomeSellAdapter mSellAdapter;
    private RecyclerView mRvSell;
    private FullyLinearLayoutManager mSellManager;
    private List<SellVo> mSellList;
    /**
     * One Dialog instance, created in initView, is reused for every call prompt; each
     * showCallPhonePop replaces its content view.
     */
    private Dialog mDialogCallPop;
    /**
     * Set by onScrolled and cleared when a load-more starts, so an idle event with no scroll since
     * the last load triggers nothing.
     */
    private boolean isScrolled = false;
    /**
     * False once a page comes back with fewer than PAGE_COUNT items, which stops further load-more
     * requests until a refresh returns a full page.
     */
    private boolean bCanLoadMore = true;
    /**
     * True while a request started by initData is awaiting a reply; cleared in both the success
     * path and the error path.
     */
    private boolean bIsRefresh = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * 1-based page number sent to the server; it is reset to 1 on refresh and moved back by one
     * when a load-more fails.
     */
    private int mPage = 1;
    /**
     * Expected page size; a reply shorter than this is taken as the last page.
     */
    public static final int PAGE_COUNT = 10;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up in initView, from onActivityCreated, once the
        // host activity exists.
        mRootView = inflater.inflate(R.layout.fragment_home_qiugou_layout, container, false);
        return mRootView;
    }

    public static HomeSellHistoryFragment newInstance() {
        Bundle args = new Bundle();
        HomeSellHistoryFragment fragment = new HomeSellHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData touches mSfData, mSellList and
        // mSellAdapter created there.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * type selects between replacing the list (REQUEST_TYPE_REFRESH) and appending the next page
     * (REQUEST_TYPE_LOADMORE). Example: with mPage 3, a load-more sends page 4; if it fails, mPage
     * goes back to 3.
     */
    private void initData(final int type) {
        // When a request is already in flight, the spinner and busy flag are left alone, but a
        // refresh still resets the page to 1. A load-more keeps the current page, and a new
        // request is sent in either case.
        if (!bIsRefresh) {

            bIsRefresh = true;

            mSfData.setRefreshing(true);

            if (type == REQUEST_TYPE_REFRESH)
                mPage = 1;
            else
                mPage = mPage + 1;
        } else if (type == REQUEST_TYPE_REFRESH) {
            mPage = 1;
        }

        HashMap<String, Object> paramMaps = new HashMap<>();
        paramMaps.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        paramMaps.put("page", mPage);
        paramMaps.put("type", "1");

        // The parameter map is encrypted and Base64-encoded by AESCrypt and sent as the single
        // "parameter" form field, the same scheme used by the other requests here.
        String params = AESCrypt.getInstance().getBase64(paramMaps);

        OkHttpUtils.post()
                .url("http://www.shop.example/api.php/Index/lookList")
                .addParams("parameter", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the busy flag and spinner here lets the next pull or scroll
                        // start a new request.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        // Undoes the increment made in initData so that a retry asks for the same
                        // page again.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String message = object.getString("message");

                            // The busy flag is cleared as soon as the envelope parses, before the
                            // code is checked, so a non-200 reply also frees the fragment for the
                            // next request.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) mSfData.setRefreshing(false);
                            if (code == 200) {
                                JSONArray array = object.getJSONObject("data").getJSONArray("list");

                                // Only a successful refresh empties the list; a failed refresh
                                // leaves the old rows on screen.
                                if (type == REQUEST_TYPE_REFRESH) {
                                    if (mSellList != null) {
                                        mSellList.clear();
                                    }
                                }
                                // Example: 10 items gives true, so another page may load; 7 items
                                // gives false, and scrolling to the bottom does nothing more.
                                bCanLoadMore = array.length() >= PAGE_COUNT;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    SellVo sellVo = new SellVo();
                                    sellVo.setRentId(item.getString("rentId"));
                                    sellVo.setBreed(item.getString("breed"));
                                    sellVo.setPrice(item.getString("price"));
                                    sellVo.setMemberId(item.getString("memberId"));
                                    sellVo.setPrice_type(item.getString("price_type"));
                                    sellVo.setProvince(item.getString("province"));
                                    sellVo.setCity(item.getString("city"));
                                    sellVo.setStore_count(item.getString("store_count"));
                                    sellVo.setCreate_time(item.getString("create_time"));
                                    sellVo.setTel(item.getString("tel"));
                                    sellVo.setNickName(item.getString("nickName"));
                                    sellVo.setImage_head(item.getString("image_head"));
                                    sellVo.setMember_type(item.getString("member_type"));
                                    sellVo.setMember_grade(item.getString("member_grade"));
                                    sellVo.setGrade_img(item.getString("grade_img"));
                                    sellVo.setIs_collect(item.getString("is_collect"));
                                    sellVo.setIs_top(item.getString("is_top"));
                                    // Specs are flattened into one display string such as "a:1
                                    // b:2  ", with two trailing spaces after each pair. Items
                                    // without "specs" keep whatever default SellVo has.
                                    if (item.has("specs")) {
                                        JSONArray specsArray = item.getJSONArray("specs");
                                        String specsStr = "";
                                        for (int j = 0; j < specsArray.length(); j++) {
                                            JSONObject specsObj = specsArray.getJSONObject(j);
                                            specsStr = specsStr + (specsObj.getString("specs_name") + ":" + specsObj.getString("specs_value") + "  ");
                                        }
                                        sellVo.setSpecsDes(specsStr);
                                    }

                                    List<String> imgList = new ArrayList<>();
                                    imgList.clear();
                                    // A missing or JSON-null "images" field yields an empty list
                                    // instead of null.
                                    if (item.has("images") && !item.isNull("images")) {
                                        JSONArray imagesArray = item.getJSONArray("images");
                                        for (int j = 0; j < imagesArray.length(); j++) {
                                            String img = imagesArray.getString(j);
                                            imgList.add(img);
                                        }
                                    }
                                    sellVo.setImgs(imgList);
                                    // The fragment and the adapter share this list object, so
                                    // items added here appear after the notify call below.
                                    mSellList.add(sellVo);
                                }
                                mSellAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 reply on load-more rolls back the page, just as a
                                // network error does, and the server message is shown as a toast.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(mRootView.getContext(), message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply goes through the same error path, which resets the
                            // spinner, rolls back a load-more page and shows the network toast.
                            onError(null, e, id);
                        }

                    }
                });
    }

    private void initView() {
        // Created before the adapter so the adapter receives this exact list that initData later
        // fills.
        mSellList = new ArrayList<>();

        // The title bar is removed here, before any content is set, because requestWindowFeature
        // has to be called before the dialog's content is added.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvSell = (RecyclerView) mRootView.findViewById(R.id.rv_qiuggou);
        // the tag holds the mode of the last call dialog shown
        mRvSell.setTag(1);
        mSellManager = new FullyLinearLayoutManager(getActivity());
        mSellAdapter = new HomeSellAdapter(getActivity(), mSellList);
        mRvSell.setLayoutManager(mSellManager);
        mRvSell.addOnScrollListener(onScrollListener);
        mRvSell.setAdapter(mSellAdapter);

        // The list is still empty at this point; rows appear only after the first initData reply.
        mSellAdapter.notifyDataSetChanged();

        // Views of type 0 are not kept in the recycled pool, so such rows are inflated fresh
        // instead of reused.
        mRvSell.getRecycledViewPool().setMaxRecycledViews(0, 0);

        mSellAdapter.setOnItemClickListener(new HomeSellAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo sellVo) {
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                intent.putExtra("id", sellVo.getRentId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(SellVo sellVo) {
                // The poster's member id and phone number are passed along so the dialog and later
                // ConnectShop can use them; no call is placed yet.
                CallPop(sellVo.getMemberId(), sellVo.getTel());
            }

            @Override
            public void onItemMsgClick(SellVo sellVo) {
                if (sellVo != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    // Opens a RongIM private chat with the poster's member id, titled with the
                    // poster's nickname.
                    RongIM.getInstance().startPrivateChat(getActivity(), sellVo.getMemberId(), "与" + sellVo.getNickName() + "对话中..");
                }
            }

            @Override
            public void onItemLikeClick(SellVo sellVo) {


            }
        });

    }

    /**
     * Asks the server for the current user's call price, bean price, wallet balance, bean count
     * and member grade, then chooses a dialog mode from them. Network errors are only logged, so
     * nothing is shown to the user.
     */
    private void CallPop(final String memberId, final String tel) {
        HashMap<String, Object> paramMaps = new HashMap<>();
        paramMaps.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        String params = AESCrypt.getInstance().getBase64(paramMaps);

        OkHttpUtils.post()
                .url("http://www.shop.example/api.php/Index/telalert")
                .addParams("parameter", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply may arrive after the fragment is detached; getActivity() is
                        // then null and building the dialog would fail.
                        if (getActivity() == null) return;
                        try {
                            Log.i("hxx", response);
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                JSONObject dataObj = object.getJSONObject("data");
                                double tel_price = dataObj.getDouble("tel_price");
                                double beans_price = dataObj.getDouble("beans_price");
                                double wallet = dataObj.getDouble("wallet");
                                double beans = dataObj.getDouble("beans");

                                int member_grade = dataObj.getInt("member_grade");
                                // Any positive grade gives mode 4, a free call, and the prices are
                                // not shown.
                                if (member_grade > 0) {
                                    showCallPhonePop(4, tel, 0, 0, 0, 0, memberId);

                                } else {
                                    // Beans are preferred over wallet money. Example: beans 5,
                                    // bean price 10, wallet 20, call price 2 gives mode 2, a
                                    // wallet charge; with wallet 1 it gives mode 3, recharge.
                                    // Beans at or above the price give mode 1.
                                    if (beans < beans_price) {
                                        if (wallet < tel_price) {
                                            showCallPhonePop(3, tel, tel_price, beans_price, wallet, beans, memberId);
                                        } else {
                                            showCallPhonePop(2, tel, tel_price, beans_price, wallet, beans, memberId);
                                        }
                                    } else {
                                        showCallPhonePop(1, tel, tel_price, beans_price, wallet, beans, memberId);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();
                break;
        }
    }

    /**
     * Reports the call to the server with the caller's id, the poster's id as memberIds and type
     * "11", and opens the dialer only on code 200. Failures are silent.
     */
    private void ConnectShop(final String memberIds, final String phone) {
        HashMap<String, Object> paramMaps = new HashMap<>();
        paramMaps.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        paramMaps.put("memberIds", memberIds);
        paramMaps.put("type", "11");


        String params = AESCrypt.getInstance().getBase64(paramMaps);
        Log.i("hxx", "memberId---" + PerferencesUtils.getIns().getString("user_id", "") + "--memberIds----" + memberIds + "--tel" + phone);
        OkHttpUtils.post()
                .url("http://www.shop.example/api.php/Index/dochange")
                .addParams("parameter", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("code") == 200) {
                                phoneHandler(phone);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
     * call.
     */
    private void phoneHandler(String phone) {
        {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * type is the mode chosen in CallPop: 1 pays with beans, 2 pays from the wallet, 3 means the
     * balance is too low, and any other value is treated as the member case. The four amounts are
     * only used in the text for modes 1 and 2.
     */
    private void showCallPhonePop(final int type, final String phone,
                                  double teleprice, double beansprice, double wallet, double metalbean, final String memberId) {


        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);

        TextView tvTitle = (TextView) popView.findViewById(R.id.tv_pop_title);
        // The title shows the number after Tools.hideTel, and the full number is kept only for the
        // dialer.
        tvTitle.setText(Tools.hideTel(phone));
        TextView tvContent = (TextView) popView.findViewById(R.id.tv_pop_content);
        TextView tvVip = (TextView) popView.findViewById(R.id.tv_to_be_vip);
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();

                // The mode is read back from the RecyclerView tag. Modes 1–3 open the VIP screen;
                // in mode 4 this button reads "cancel" and only closes the dialog.
                int tag = (Integer) mRvSell.getTag();
                switch (tag) {
                    case 1:
                    case 2:
                    case 3: {
                        Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                        startActivity(intent);
                    }
                        break;
                }
            }
        });
        TextView tvPay = (TextView) popView.findViewById(R.id.tv_to_pay_call);
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();

                // In mode 3 the pay button becomes a wallet top-up. Every other mode confirms the
                // call through ConnectShop, which dials only after the server accepts.
                int tag = (Integer) mRvSell.getTag();
                if (tag == 3) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(memberId, phone);
                }
            }
        });
        // Each branch stores the mode in the RecyclerView tag so that the two click handlers
        // above, which run later, know which case the dialog shows.
        if (type == 1) {
            tvContent.setText("本次操作将消耗" + beansprice + "个苗豆，剩余"
                    + metalbean + "颗\n成为会员后可免费拨打电话");
            tvVip.setText("成为会员");
            tvPay.setText("确定拨打");
            mRvSell.setTag(type);
        } else if (type == 2) {
            tvContent.setText("本次操作将扣除余额" + teleprice + "元，剩余" + wallet
                    + "元\n成为会员后可免费拨打电话");
            tvVip.setText("成为会员");
            tvPay.setText("确定拨打");
            mRvSell.setTag(type);
        } else if (type == 3) {
            tvContent.setText("余额不足" + "\n" + "成为会员后可免费拨打电话");
            tvVip.setText("成为会员");
            tvPay.setText("钱包充值");
            mRvSell.setTag(type);
        } else {
            tvContent.setText("您是会员，拨打电话免费");
            tvVip.setText("取消");
            tvPay.setText("确定拨打");
            mRvSell.setTag(type);
        }
        ImageView iv_close = (ImageView) popView.findViewById(R.id.iv_call_pop_cancel);
        iv_close.setOnClickListener(this);

        // The dialog window is centred, given an empty background so the layout's own shape shows,
        // and dismissed by an outside tap.
        Window dialogWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);

        // Guards against calling show twice when a new reply arrives while the previous dialog is
        // still open; the content is swapped below either way.
        if (!mDialogCallPop.isShowing())
            mDialogCallPop.show();

        // The content is set after show, so a dialog that is already open shows the new mode's
        // view in place of the old one.
        dialogWindow.setContentView(popView);

    }

    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loading starts only when no refresh spinner is running, the user has scrolled since
            // the last load, the list is idle at its last row, and the last reply was a full page.
            if ((!mSfData.isRefreshing()) && isScrolled) {
                if (isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                    // Cleared first, so further idle events at the bottom do not queue extra page
                    // requests before the user scrolls again.
                    isScrolled = false;
                    initData(REQUEST_TYPE_LOADMORE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any scroll movement re-arms the load-more check in onScrollStateChanged.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);

        }
    };
    /**
     * Reports whether the last visible adapter position is the final item of mSellList.
     */
    private boolean isScrollToBottom() {
        int index = ((LinearLayoutManager) mRvSell.getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 10 items the check is true when position 9 is visible. With an empty list
        // the target is -1, which matches the value findLastVisibleItemPosition gives when nothing
        // is visible.
        return index == mSellList.size() - 1;

    }
}
