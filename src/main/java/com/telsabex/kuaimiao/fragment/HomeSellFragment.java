/*
 * Shows a paged, pull-to-refresh list of sell posts fetched from a remote API, and lets the user
 * open, message or phone each poster. Every list request goes through initData, which sends the
 * page number, the stored filter strings and the fragment's "type" argument, then fills mSellList
 * and redraws through HomeSellAdapter. Filters arrive as SellSelectEvent over EventBus and are
 * kept in fields, so later swipe refreshes and scroll-to-bottom paging reuse them. Phoning runs
 * CallPop, which picks a dialog type from the user's membership and balances, then
 * showCallPhonePop, whose buttons open a membership or top-up screen or run ConnectShop and then
 * the system dialer.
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
import android.text.TextUtils;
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
import com.telsabex.kuaimiao.event.SellSelectEvent;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSellFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size the server is taken to use: a response with fewer items than this ends paging, so
     * a page of 7 sets bCanLoadMore to false and a page of 10 keeps it true.
     */
    public static final int PAGE_COUNT = 10;
    public static final String TAG = "HomeSellFragment";

    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;


    /**
     * Kept so initView, which runs later in onActivityCreated, can look up child views after
     * onCreateView has returned.
     */
    private View mRootView;                     //根视图
    private FullyLinearLayoutManager mSellManager;                              //列表布局
    private List<SellVo> mSellList;                         //列表数据集合
    private RecyclerView mRvSell;           //列表视图
    private HomeSellAdapter mSellAdapter;


    private Dialog mDialogCallPop;
    private SwipeRefreshLayout mSfData ;

    /**
     * Cleared once a page comes back shorter than PAGE_COUNT; the scroll listener checks it before
     * asking for the next page.
     */
    private boolean bCanLoadMore = true;
    /**
     * Set while a list request is in flight; initData only moves mPage when it is false, and both
     * response paths reset it.
     */
    private boolean bIsRefresh = false;
    /**
     * One-based page sent to the server; refresh resets it to 1, load-more adds one, and a failed
     * load-more takes that one back.
     */
    private int mPage = 1;


    /**
     * Current search filters, sent only when non-empty; mName starts from the "keys" argument and
     * all seven are replaced by each SellSelectEvent.
     */
    String mName = "" ;
    String mPro = "" ;
    String mCity = "" ;
    String mArea ="";
    String mLow ="" ;
    String mHigh = "";
    String mType  = "" ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_home_qiugou_layout, container, false);
        return mRootView;
    }


    /**
     * The "type" value is sent with every list request and "keys" becomes the starting keyword, so
     * this factory (or an equal Bundle) must be used, since initView and initData read
     * getArguments() without a null check.
     */
    public  static HomeSellFragment newInstance(int type , String keys) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("keys", keys);
        HomeSellFragment fragment = new HomeSellFragment();
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view made again (the fragment itself kept) finds this fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) ;
        }
        // initView has to run first: it creates mSellList, the adapter and mSfData that initData
        // and its callbacks use, and it copies "keys" into mName before that field is passed here.
        initView();
        initData(REQUEST_TYPE_REFRESH ,mName,mPro,mCity,mArea,mLow,mHigh,mType );

    }


    /**
     * 请求数据
     *
     * @param type 上拉加载还是下拉刷新
     */
    private void initData(final int type , String keyword ,   String province , String city, String area , String minPrice , String maxPrice, String specs) {
        // When a request is already running, the page is left unchanged and the refresh spinner is
        // not restarted, yet the request below is still sent with the current mPage.
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }

        // Only memberId, page and type are always sent; each filter key is added only when its
        // string is non-empty, so "" and null both mean no filter.
        Map<String, Object> mMapContent = new HashMap<String, Object>();
        mMapContent.put("memberId", PerferencesUtils.getString( "user_id",""));
        mMapContent.put("page", mPage);
        if (!TextUtils.isEmpty(keyword)) {
            mMapContent.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(province)) {
            mMapContent.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            mMapContent.put("city", city);
        }
        if (!TextUtils.isEmpty(area)) {
            mMapContent.put("area", area);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            mMapContent.put("min_price", minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            mMapContent.put("max_price", maxPrice);
        }
        if (!TextUtils.isEmpty(specs)) {
            mMapContent.put("specs", specs);
        }

        mMapContent.put("type",String.valueOf (getArguments().getInt("type")));

        // The whole map is turned into one string by AESCrypt.getBase64 and posted as the single
        // form field "parameter".
        OkHttpUtils
                .post()
                .url("http://www.seedling-market.example/api.php/Index/rentList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMapContent))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        // Undoes the increment made for a load-more, so the next scroll to the
                        // bottom asks for the same page again; refreshes need no rollback because
                        // they always restart at 1.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mSfData.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            // The busy flag and spinner are cleared as soon as code and message
                            // parse, before the data is read, so a failure while reading items
                            // still leaves them cleared.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }

                            if (code == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");

                                // Refresh replaces the list while load-more appends to it; the
                                // clear happens only after a 200 response, so a failed refresh
                                // keeps the old items on screen.
                                if (type == REQUEST_TYPE_REFRESH) {
                                    if (mSellList != null) {
                                        mSellList.clear();
                                    }
                                }

                                bCanLoadMore = (list.length() <PAGE_COUNT) ? false : true;
                                // Each field is read with getString or getJSONArray, which throw
                                // JSONException when a key is missing; that jumps to the catch
                                // below, which also drops the items already added from this page.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    SellVo sellVo = new SellVo();
                                    sellVo.setRentId( item.getString("rentId"));
                                    sellVo.setBreed( item.getString("breed"));
                                    sellVo.setPrice( item.getString("price"));
                                    sellVo.setPrice_type( item.getString("price_type"));
                                    sellVo.setProvince( item.getString("province"));
                                    sellVo.setCity( item.getString("city"));
                                    sellVo.setStore_count( item.getString("store_count"));
                                    sellVo.setCreate_time( item.getString("create_time"));
                                    sellVo.setTel( item.getString("tel"));
                                    sellVo.setNickName( item.getString("nickName"));
                                    sellVo.setImage_head( item.getString("image_head"));
                                    sellVo.setMember_type( item.getString("member_type"));
                                    sellVo.setMember_grade( item.getString("member_grade"));
                                    sellVo.setMemberId( item.getString("memberId"));
                                    sellVo.setIs_collect( item.getString("is_collect"));
                                    sellVo.setIs_top( item.getString("is_top"));
                                    // Specs are flattened into one display string: entries
                                    // {specs_name "H", specs_value "2"} and {"W", "3"} give "H:2
                                    // W:3  ", each pair followed by two spaces.
                                    JSONArray specs = item.getJSONArray("specs");
                                    String specsDes ="" ;
                                    for (int j = 0 ;  j< specs.length(); j++ ) {
                                        JSONObject specsObj = specs.getJSONObject(j);
                                        specsDes +=  specsObj.getString("specs_name") + ":" + specsObj.getString("specs_value") + "  ";
                                    }
                                    List<String> imgs = new ArrayList<String>();
                                    imgs.clear();
                                    // Unlike specs, images may be absent or JSON null; either case
                                    // leaves an empty list on the item.
                                    if (item.has("images") && !item.isNull("images")) {
                                        JSONArray images = item.getJSONArray("images");
                                        for (int j= 0 ; j <images.length(); j++) {
                                            String url = images.getString(j);
                                            imgs.add(url) ;
                                        }
                                    }
                                    sellVo.setImgs(imgs);
                                    sellVo.setSpecsDes(specsDes);
                                    mSellList.add(sellVo);
                                }
                                // One full redraw after the whole page is added, rather than per
                                // item.
                                mSellAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 code is treated like a network failure for paging,
                                // with the server's own message shown instead of the generic one.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(mSfData.getContext(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reuses the error path with a null Call so the busy flag, spinner,
                            // load-more rollback and toast are handled in one place.
                            onError(null, e, id);
                        }
                    }
                });
    }


    /**
     * Called by EventBus by method-name convention for each posted SellSelectEvent; the filters
     * are saved before the request so that later refreshes and load-mores keep the same search.
     */
    public void onEvent (SellSelectEvent event) {


        mName = event.mName; mPro = event.mPro; mCity = event.mCity; mArea = event.mArea; mLow = event.mLow; mHigh = event.mHigh; mType = event.mType;
        initData(REQUEST_TYPE_REFRESH , mName,mPro,mCity,mArea,mLow,mHigh,mType);
    }


    private void initView() {
        // Created once here and handed to the adapter, so initData changes this same instance in
        // place instead of replacing it.
        mSellList = new ArrayList<>();

        // A single dialog is created once and reused by every showCallPhonePop call, which only
        // swaps its content view.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化列表布局
        mRvSell = (RecyclerView) mRootView.findViewById(R.id.rv_qiuggou);

        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mSellManager = new FullyLinearLayoutManager(getActivity());
        mSellAdapter = new HomeSellAdapter(getActivity(), mSellList);
        mName =   getArguments().getString("keys");
        mRvSell.setLayoutManager(mSellManager);
        // The tag starts at 1 and is overwritten by showCallPhonePop with the dialog type; the
        // dialog buttons read it back to decide what to open.
        mRvSell.setTag(1);
        mRvSell.setAdapter(mSellAdapter);
        // With zero pooled views for view type 0, that type's holders are not reused from the pool
        // and each is created anew.
        mRvSell.getRecycledViewPool().setMaxRecycledViews(0, 0);
        mRvSell.addOnScrollListener(onScrollListener);
        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new HomeSellAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo vo) {
                Intent it = new Intent(getActivity(), HomeSellDetailActivity.class) ;
                it.putExtra("id" ,  vo.getRentId());
                startActivity(it);
            }

            @Override
            public void onItemTelClick(SellVo vo) {
                // The phone number is not dialled directly; CallPop first asks the server about
                // membership and balances to choose the dialog.
                CallPop(vo.getMemberId() , vo.getTel());
            }

            @Override
            public void onItemMsgClick(SellVo vo) {
                if (null != vo) {
                    // Asks RongIM to attach the current user's info to outgoing messages before
                    // the chat with the poster's memberId opens.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(getActivity(), vo.getMemberId() , "与" + vo.getNickName() + "对话中..");
                }
            }

            @Override
            public void onItemLikeClick(SellVo vo) {
            }
        });
    }



    /**
     * 判断用户是否是会员来决定弹出什么窗口
     */


    private void CallPop( final String memberId, final String tel ){
        // Only the current user's id is sent; the poster's memberId and tel are held in the
        // closure for the dialog and the later dial.
        Map<String, Object> mMapContent = new HashMap<String, Object>();
        PerferencesUtils.getIns();
        mMapContent.put("memberId", PerferencesUtils.getString("user_id",""));
        OkHttpUtils
                .post()
                .url("http://www.seedling-market.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMapContent))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("hxx",response) ;
                            JSONObject job = new JSONObject(response);
                            int code = job.getInt("code");
                            // Any other code, or a failed request, shows no dialog at all;
                            // failures are only logged.
                            if (code == 200) {
                                JSONObject data = job.getJSONObject("data");
                                double tel_price = data.getDouble("tel_price");
                                double beans_price = data.getDouble("beans_price");
                                double wallet = data.getDouble("wallet");
                                double beans = data.getDouble("beans");
                                int  member_grade = data.getInt("member_grade");
                                // Choice order: members get type 4; otherwise beans are used
                                // first, then wallet. With beans 5, beans_price 10, wallet 20,
                                // tel_price 1, beans fall short and the wallet covers it, giving
                                // type 2; with wallet 0.5 it would be type 3.
                                if (member_grade > 0) {//已是会员弹框
                                    showCallPhonePop(4, tel, 0, 0, 0, 0, memberId);//已是VIP
                                } else {
                                    if (beans < beans_price) {//豆豆不足
                                        if (wallet < tel_price) {
                                            showCallPhonePop(3, tel, tel_price, beans_price, wallet, beans, memberId);//余额不足
                                        } else {
                                            showCallPhonePop(2, tel, tel_price, beans_price, wallet, beans, memberId);//消耗余额
                                        }
                                    } else {
                                        showCallPhonePop(1, tel, tel_price, beans_price, wallet, beans, memberId);//消耗豆豆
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
     * Posts a fixed type "11" with the poster's id as memberIds, and opens the dialer only when
     * the server answers with code 200; a failed request or another code leaves the dialer closed.
     */
    private  void ConnectShop(final String memberIds, final  String tel){
        Map<String, Object> mMapContent = new HashMap<String, Object>();
        PerferencesUtils.getIns();
        mMapContent.put("memberId", PerferencesUtils.getString("user_id",""));
        mMapContent.put("memberIds", memberIds);
        mMapContent.put("type", "11");
        PerferencesUtils.getIns();
        Log.i("hxx","memberId---"+PerferencesUtils.getString("user_id","") + "--memberIds----"+ memberIds + "--tel" + tel ) ;
        OkHttpUtils
                .post()
                .url("http://www.seedling-market.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMapContent))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject job = new JSONObject(response);
                            int code = job.getInt("code");
                            if (code == 200) {
                                phoneHandler(tel);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 请求拨打电话
     */
    private void showCallPhonePop(int pType , final String tel , double tel_price , double beans_price , double wallet , double beans , final String memberId) {
        // Called from CallPop's response callback, so the Activity must still be attached when the
        // answer arrives for getActivity() to be usable here.
        View vContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        TextView tvPhone = (TextView) vContent.findViewById(R.id.tv_pop_title);
        String strOld = tel;
        tvPhone.setText(Tools.hideTel(strOld));
        TextView tvConetent = (TextView) vContent.findViewById(R.id.tv_pop_content);
        TextView tvCH = (TextView) vContent.findViewById(R.id.tv_to_be_vip);
        tvCH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // This local pType shadows the parameter and reads the tag instead, i.e. the type
                // of the dialog last shown; types 1 to 3 open ChooseVipActivity, while type 4 only
                // dismisses.
                int pType = (int) mRvSell.getTag();
                if (pType == 1 || pType == 2 || pType == 3) {
                    //非会员
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView tvTM = (TextView) vContent.findViewById(R.id.tv_to_pay_call);
        tvTM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Type 3 (wallet too low) sends the user to top up; every other type goes on to
                // ConnectShop and from there to the dialer.
                if ((int) mRvSell.getTag() == 3) {
                    //充值
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    //拨打电话
                    ConnectShop(memberId,tel);
                }
            }
        });
        // The four types share one layout and differ in text: 1 spends beans, 2 spends wallet
        // balance, 3 means not enough funds, and anything else is the member case.
        if (pType == 1) {
            tvConetent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beans + "颗\n成为会员后可免费拨打电话");
            tvCH.setText("成为会员");
            tvTM.setText("确定拨打");
            mRvSell.setTag(pType);
        } else if (pType == 2) {
            tvConetent.setText("本次操作将扣除余额"+ tel_price + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            tvCH.setText("成为会员");
            tvTM.setText("确定拨打");
            mRvSell.setTag(pType);
        } else if (pType == 3) {
            tvConetent.setText("余额不足\n成为会员后可免费拨打电话");
            tvCH.setText("成为会员");
            tvTM.setText("钱包充值");
            mRvSell.setTag(pType);
        } else {
            tvConetent.setText("您是会员，拨打电话免费");
            tvCH.setText("取消");
            tvTM.setText("确定拨打");
            mRvSell.setTag(pType);
        }

        ImageView ivCanecl = (ImageView) vContent.findViewById(R.id.iv_call_pop_cancel);
        ivCanecl.setOnClickListener(this);
        Window dialogWindow = mDialogCallPop.getWindow();
        // The current attributes are read and written back unchanged, so only the gravity call
        // changes placement, centring the dialog both ways.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // Reused across calls, so show is skipped when the dialog is already open; the content
        // view is set afterwards and replaces whatever the previous call showed.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        dialogWindow.setContentView(vContent);

    }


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
     * 打开系统拨号界面并填入电话号码
     */

    private void phoneHandler(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still starts the
        // call.
        Intent dialIntent = new Intent(
                Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }


    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Records that real scrolling happened, so a bare state change to idle without
            // movement does not trigger a load-more.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No paging while the spinner shows, which also covers a refresh in progress.
            if (mSfData.isRefreshing()) {
                return;
            }

            // With an empty list the target index is -1, which matches the NO_POSITION value
            // returned when nothing is visible, so this test can pass on an empty list.
            if (isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!bCanLoadMore) {
                    return;
                }
                // Reset before the request so the next load-more needs fresh scrolling; when
                // bCanLoadMore is false it stays set and the early return above is hit again on
                // every later idle state.
                isScrolled = false;
                initData(REQUEST_TYPE_LOADMORE ,  mName,mPro,mCity,mArea,mLow,mHigh,mType);
            }
        }
    };


    private boolean isScrolled = false;

    @Override
    public void onRefresh() {
        // Swipe-down refresh reuses the stored filters, so the current search is kept and only the
        // page goes back to 1.
        initData(REQUEST_TYPE_REFRESH  ,  mName,mPro,mCity,mArea,mLow,mHigh,mType );

    }

    /***
     * 判断是否滚动到底部
     */
    private boolean isScrollToBottom() {
        // True when the last visible adapter position is the last item in mSellList; assumes the
        // layout manager is a LinearLayoutManager, as FullyLinearLayoutManager is cast to one
        // here.
        return ((LinearLayoutManager) mRvSell.getLayoutManager()).findLastVisibleItemPosition() == mSellList.size() - 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onActivityCreated; it happens only when the fragment itself
        // is destroyed, not when just its view is.
        EventBus.getDefault().unregister(this);
    }
}
