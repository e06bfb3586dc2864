/*
 * Shows a paged, pull-to-refresh list of stores fetched from a server, and runs a paid phone-call
 * flow from each row. initData posts an AES-encoded page number, parses the JSON list into
 * NearHotVo items held in mNearList, and the adapter displays them; a refresh resets to page 1 and
 * clears the list, while scrolling to the bottom moves to the next page and appends. Tapping a
 * row's phone action calls CallPop, which fetches prices and the user's balances, and
 * showCallPhonePop then fills one shared dialog for one of four cases and records that case in the
 * RecyclerView's tag. The dialog buttons read that tag back to open the VIP or charge screens or
 * to call ConnectShop, whose success opens the dialer. initView must run before initData because
 * the request callbacks use mSfData, mNearList and the adapter.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.adapter.HotNearAdapter;
import com.telsabex.kuaimiao.bean.NearHotVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHotFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View mRootView;
    private RecyclerView mRvNear;
    private HotNearAdapter mHotNearAdapter;
    /**
     * Backing list shared with HotNearAdapter; created once in initView and changed in place, so
     * the adapter sees new rows after notifyDataSetChanged.
     */
    private List<NearHotVo> mNearList;

    /**
     * One dialog reused for every call prompt; showCallPhonePop replaces its content view each
     * time.
     */
    private Dialog mDialogCallPop;
    private FullyLinearLayoutManager mNearManager;

    private SwipeRefreshLayout mSfData;

    public static final String TAG = "HomeHotFragment";

    /**
     * A page that returns fewer rows than this is treated as the last one and turns load-more off.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Page number sent to the server, starting at 1; moved ahead before a load-more request and
     * moved back if that request fails.
     */
    private int mPage = 1;

    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;

    /**
     * Set by any scroll movement and cleared when a load-more starts, so the bottom check only
     * fires after the user has scrolled again.
     */
    private boolean isScrolled = false;
    /**
     * Cleared when a page has fewer than PAGE_COUNT rows; set again by the next request that
     * returns a full page.
     */
    private boolean bCanLoadMore = true;
    /**
     * Marks a request in flight; while it is set, initData still sends a request but leaves mPage
     * and the spinner unchanged.
     */
    private boolean bIsRefresh = false;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Root view is kept so initView can find its children later; it is not attached here
        // because the fragment manager attaches it.
        mRootView = inflater.inflate(R.layout.fragment_home_hot_layout,container,false);
        return mRootView;
    }

    public static HomeHotFragment newInstance() {
        Bundle args = new Bundle();
        HomeHotFragment fragment = new HomeHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views are wired up once the host activity exists, and the first page is requested
     * immediately.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData(REQUEST_TYPE_REFRESH);

    }

    /**
     * Loads one page. Example: the first load sets mPage to 1, two scroll loads take it to 3, and
     * a pull refresh sets it back to 1.
     */
    private void initData(final int requestType) {

        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (requestType == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage += 1;
            }
        }

        // The page number goes into a map that AESCrypt encodes and sends as the single
        // "parameter" form field.
        Map<String,Object> params = new HashMap<>();
        params.put("page",mPage);


        OkHttpUtils.post()
                .url("http://www.api-server.example/api.php/Index/hotstore")
                .addParams("parameter",AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new com.telsabex.kuaimiao.okhttp.callback.StringCallback() {
                    // On network failure the spinner stops and a load-more undoes its page step,
                    // so the next attempt asks for the same page again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (requestType == REQUEST_TYPE_LOADMORE) {
                            mPage -= 1;
                        }
                        ToastUtil.show(mSfData.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("hxx","content---" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // The flag and spinner are cleared as soon as the body parses, before
                            // the code is checked, so a non-200 reply also ends the loading state.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }

                            if (code == 200) {
                                JSONObject containObj = jsonObject.getJSONObject("data");
                                JSONArray array = containObj.getJSONArray("list");


                                // A refresh replaces the list contents; a load-more appends to
                                // them.
                                if (requestType == REQUEST_TYPE_REFRESH) {
                                    if (null != mNearList) {
                                        mNearList.clear();
                                    }
                                }
                                // With PAGE_COUNT at 10, a page of 10 rows keeps load-more on, and
                                // a page of 7 rows turns it off.
                                bCanLoadMore = (array.length() < PAGE_COUNT) ? false : true;

                                for (int i = 0; i < array.length(); i++) {
                                    NearHotVo vo = new NearHotVo();
                                    JSONObject object = array.getJSONObject(i);
                                    vo.setMemberId(object.getString("memberId"));
                                    vo.setTel(object.getString("tel"));
                                    vo.setNickName(object.getString("nickName"));
                                    vo.setImage_head(object.getString("image_head"));
                                    vo.setMember_type(object.getString("member_type"));
                                    // Each field is read with getString, so a missing key throws
                                    // JSONException and control goes to the catch below.
                                    String looks = object.getString("looks");
                                    String grade = object.getString("member_grade");
                                    if (grade != null) {
                                        vo.setMember_grade(grade);
                                    } else {
                                        vo.setMember_grade("普通会员");
                                    }
                                    vo.setLooks(looks);
                                    vo.setBreeds(object.getString("breeds"));
                                    vo.setGrade_img(object.getString("grade_img"));
                                    vo.setProvince(object.getString("province"));
                                    vo.setCity(object.getString("city"));
                                    vo.setIs_top(object.getString("is_top"));
                                    vo.setIs_hot(object.getString("is_hot"));

                                    mNearList.add(vo);
                                }

                                // The adapter holds the same list object, so one full rebind shows
                                // the added rows.
                                mHotNearAdapter.notifyDataSetChanged();
                            } else {
                                // When the server reports a failure, the load-more page step is
                                // undone and the server's message is shown.
                                if (requestType == REQUEST_TYPE_LOADMORE) {
                                    mPage -= 1;
                                }
                                ToastUtil.show(getActivity(),message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error takes the same path as a network error: the spinner
                            // stops, a load-more page is restored and a toast is shown.
                            onError(null, e, id);
                        }

                    }
                });
    }

    /**
     * Builds the list, the refresh view, the scroll listener and the reusable dialog; this has to
     * happen before any request callback runs.
     */
    private void initView() {
        mNearList = new ArrayList<>();
        mDialogCallPop = new Dialog(getActivity());
        // The no-title feature has to be requested before the dialog is shown and given content.
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRvNear = (RecyclerView) mRootView.findViewById(R.id.rv_hot);

        mNearManager = new FullyLinearLayoutManager(getActivity());
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvNear.addOnScrollListener(onScrollListener);
        mHotNearAdapter = new HotNearAdapter(getActivity(), mNearList);
        mRvNear.setLayoutManager(mNearManager);
        mRvNear.setAdapter(mHotNearAdapter);
        mHotNearAdapter.notifyDataSetChanged();

        // A row tap opens that member's store page by id; a phone tap starts the call-cost check.
        mHotNearAdapter.setOnItemClickListener(new HotNearAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NearHotVo nearHotVo) {
                Intent intent = new Intent(getActivity(), OthersShopActivity.class);
                intent.putExtra("id",nearHotVo.getMemberId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(NearHotVo nearHotVo) {

                CallPop(nearHotVo.getMemberId(),nearHotVo.getTel());
            }
        });
    }


    /**
     * Sends only the logged-in user's id, read from preferences with an empty default; membersId
     * and phone are passed through to the dialog. A non-200 code or a network error shows no
     * dialog.
     */
    private void CallPop(final String membersId, final String phone) {

        Map<String,Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id",""));

        OkHttpUtils.post()
                .url("http://www.api-server.example/api.php/Index/telalert")
                .addParams("parameter",AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new com.telsabex.kuaimiao.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("hxx",response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");

                                double tel_price = object.getDouble("tel_price");
                                double beans_price = object.getDouble("beans_price");
                                double wallet = object.getDouble("wallet");
                                double beans = object.getDouble("beans");

                                // Example: with grade 0, beans 5, beans_price 10, wallet 20 and
                                // tel_price 2, beans are short but the wallet covers the price, so
                                // case 2 is chosen. Any grade above 0 gives case 4 with zero
                                // amounts.
                                int grade = object.getInt("member_grade");

                                if (grade > 0) {
                                    //vip
                                    showCallPhonePop(4,phone,0,0,0,0,membersId);

                                } else {
                                    //不是vip

                                    if (beans < beans_price ) {
                                        //苗豆不够
                                        if (wallet < tel_price) {
                                            //钱包余额不足
                                            showCallPhonePop(3,phone,tel_price,beans_price,wallet,beans,membersId);
                                        } else {
                                            //钱包余额足
                                            showCallPhonePop(2,phone,tel_price,beans_price,wallet,beans,membersId);
                                        }
                                    } else {
                                        //苗豆足
                                        showCallPhonePop(1,phone,tel_price,beans_price,wallet,beans,membersId);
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
     * Reports the call with the user's id, the target member's id and type "11"; only a 200 reply
     * opens the dialer with phone. An error reply or network failure does nothing.
     */
    private void ConnectShop(final String memberIds, final String phone) {
        Map<String,Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        params.put("memberIds", memberIds);
        params.put("type","11");
        Log.i("hxx","memberId---" + PerferencesUtils.getIns().getString("user_id","") + "--memberIds----" + memberIds + "--tel" + phone);

        OkHttpUtils.post()
                .url("http://www.api-server.example/api.php/Index/dochange")
                .addParams("parameter",AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new com.telsabex.kuaimiao.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                phoneHandler(phone);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * flag selects the text: 1 spends beans, 2 charges the wallet, 3 reports a low balance with a
     * charge button, and any other value is the member case. The flag is stored as the
     * RecyclerView's tag, so the button listeners created above read the current case when
     * clicked.
     */
    private void showCallPhonePop(int flag, String phone, double tipPrice, double beanPrice, double wallet, double beans, final String memberId) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout,null);

        TextView tvPhone = (TextView) view.findViewById(R.id.tv_pop_title);
        // The number is shown through Tools.hideTel rather than in full.
        tvPhone.setText(Tools.hideTel(phone));
        TextView tvContent = (TextView) view.findViewById(R.id.tv_pop_content);
        TextView tvVIP = (TextView) view.findViewById(R.id.tv_to_be_vip);
        tvVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }

                // The tag is set further down in this method, before the dialog can be clicked.
                // Cases 1 to 3 open the VIP selection screen; in case 4 this button only closes
                // the dialog.
                int f = (int) mRvNear.getTag();
                if (f == 1 || f == 2 || f == 3) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView tvSure = (TextView) view.findViewById(R.id.tv_to_pay_call);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }

                // Case 3 opens the charge screen; every other case reports the call through
                // ConnectShop, which dials on success.
                int f = (int) mRvNear.getTag();
                if (f == 3) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(memberId,phone);
                }
            }
        });

        // The amounts are doubles joined straight into the text, so a beans_price of 10 appears as
        // "10.0".
        if (flag == 1) {
            tvContent.setText("本次操作将消耗" + beanPrice + "个苗豆，剩余" + beans + "颗\n成为会员后可免费拨打电话");
            tvVIP.setText("成为会员");
            tvSure.setText("确定拨打");
            mRvNear.setTag(flag);
        } else if (flag == 2) {
            tvContent.setText("本次操作将扣除余额" + tipPrice + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            tvVIP.setText("成为会员");
            tvSure.setText("确定拨打");
            mRvNear.setTag(flag);
        } else if(flag == 3) {
            tvContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvVIP.setText("成为会员");
            tvSure.setText("钱包充值");
            mRvNear.setTag(flag);
        } else {
            tvContent.setText("您是会员，拨打电话免费");
            tvVIP.setText("取消");
            tvSure.setText("确定拨打");
            mRvNear.setTag(flag);
        }

        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_call_pop_cancel);
        // The close icon is handled by this fragment's onClick.
        ivCancel.setOnClickListener(this);

        Window window = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty BitmapDrawable replaces the default window background.
        window.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // The dialog is shown only if it is not already visible, and then its content is replaced,
        // so repeated taps reuse the same window.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        window.setContentView(view);
    }

    /**
     * Only the dialog's close icon reaches this handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                break;
        }
    }

    /**
     * A pull-down reloads from page 1.
     */
    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * Load-more starts when scrolling settles at idle with the last item visible, no refresh
     * running, some scrolling since the last load and more pages expected.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (bCanLoadMore) {
                    // Cleared first so the same idle state cannot start a second load without
                    // further scrolling.
                    isScrolled = false;
                    initData(REQUEST_TYPE_LOADMORE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when the last visible position is the last index; with 10 items that is position 9. The
     * cast needs the manager set in initView to be a LinearLayoutManager.
     */
    private boolean isScrollToBottom() {
        return (mNearList.size() - 1 == ((LinearLayoutManager) mRvNear.getLayoutManager()).findLastVisibleItemPosition()) ? true : false;
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not place
     * the call.
     */
    private void phoneHandler(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+phone);
        intent.setData(data);
        startActivity(intent);
    }
}
