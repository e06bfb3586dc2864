/*
 * Shows a paged, pull-to-refresh list of buy requests from the server, filtered by a type, an
 * optional keyword and a province/city/area that a ChooseAddressEvent can replace. initData
 * encodes the filter map into one form field and posts it; its callback turns each list item into
 * a BuyVo, clears the list only on a refresh and otherwise appends. The scroll listener asks for
 * the next page when the last row is visible and scrolling stops. A row's phone action asks the
 * server for the user's prices and balances, picks one of four dialog variants, and the dialog's
 * buttons lead to membership, wallet charging, or a dial that goes through ConnectShop and then
 * phoneHandler. The variant shown is stored in the RecyclerView's tag, and the button handlers
 * read it back from there.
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
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.adapter.HomeBuyAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.event.ChooseAddressEvent;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the dialog's close icon and OnRefreshListener for the swipe
 * gesture; arguments must be set, as newInstance does, because initView and initData read them
 * without a null check.
 */
public class HomeBuyFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "HomeBuyFragment";
    /**
     * Expected page size: a response with fewer items turns load-more off, e.g. 7 items means no
     * next page, while exactly 10 keeps it on.
     */
    public static final int PAGE_COUNT = 10;

    private View mRootView;
    private RecyclerView mRvBuy;
    private List<BuyVo> mBuyList;
    private HomeBuyAdapter mBuyAdapter;
    private FullyLinearLayoutManager mBuyManager;
    private Dialog mDialogCallPop;
    /**
     * Region filter fields, seeded from the arguments in initView and overwritten by each
     * ChooseAddressEvent; each is sent only when non-empty.
     */
    private String area;
    private String city;
    private String pro;

    /**
     * Set by any scroll movement and cleared when load-more fires, so a list that already shows
     * its last row without being scrolled does not load a page by itself.
     */
    private boolean isScrolled = false;
    /**
     * Starts true and is recomputed from the size of each successful page.
     */
    private boolean bCanLoadMore = true;
    /**
     * Marks a request in flight so mPage is changed only once per request; cleared in both onError
     * and onResponse.
     */
    private boolean bIsRefresh = false;
    /**
     * One-based page number sent as "page": reset to 1 on refresh, advanced on load-more, and
     * stepped back when that load fails.
     */
    private int mPage = 1;
    private SwipeRefreshLayout mSfData;
    private static final int REQUEST_TYPE_REFRESH=1;
    private static final int REQUEST_TYPE_LOADMORE=2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        mRootView = inflater.inflate(R.layout.fragment_home_gongying_layout, container, false);
        return mRootView;
    }

    /**
     * Stores all five values in the arguments Bundle under the keys initView and initData read
     * back; null or empty region strings are later ignored.
     */
    public static HomeBuyFragment newInstance(int type, String keys,String province,String city,String area){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("keys",keys);
        bundle.putString("province",province);
        bundle.putString("city",city);
        bundle.putString("area",area);
        HomeBuyFragment fragment = new HomeBuyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A view made again (the fragment itself kept) finds this fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 加载UI
        initView();
        // 加载数据
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * EventBus delivers ChooseAddressEvent here by the onEvent method name; all three region
     * fields are replaced, so an empty value drops that filter, and the list reloads from page 1.
     */
    public void onEvent(ChooseAddressEvent event) {
        pro = event.pro;
        city = event.city;
        area = event.area;
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * When no request is in flight this marks one, shows the spinner and sets mPage (1 for a
     * refresh, +1 for load-more); it then always builds and posts the request, so a call made
     * while another is pending reuses the current page number.
     */
    private void initData(final int type) {

        // 刷新状态
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }
        // memberId comes from preferences with an empty default; type is sent as a string, and
        // keyword and the region fields are left out when empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        params.put("page", mPage);
        params.put("type",String.valueOf(getArguments().getInt("type")));
        if (!TextUtils.isEmpty(getArguments().getString("keys"))){
            params.put("keyword",getArguments().getString("keys"));
        }
        if (!TextUtils.isEmpty(pro)){
            params.put("province",pro);
        }
        if (!TextUtils.isEmpty(city)){
            params.put("city",city);
        }
        if (!TextUtils.isEmpty(area)){
            params.put("area",area);
        }

        // The whole map is passed through AESCrypt.getBase64 and sent as a single form field named
        // parameter.
        OkHttpUtils.post()
                .url("http://www.seedling-market.example/api.php/Index/needList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the in-flight flag and spinner; a failed load-more steps the page
                        // back, e.g. a failed page 3 leaves mPage at 2 so the next scroll asks for
                        // page 3 again.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mSfData.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject body = new JSONObject(content);
                            // Reading code and message before any state is touched means a
                            // malformed body throws into the catch below, which runs the same
                            // cleanup as a network error.
                            int code = body.getInt("code");

                            String message = body.getString("message");

                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONObject object = body.getJSONObject("data");
                                JSONArray array = object.getJSONArray("list");

                                // Old rows are cleared only once the refresh response arrives, so
                                // the previous list stays visible while loading.
                                if ( type == REQUEST_TYPE_REFRESH && mBuyList != null){
                                    mBuyList.clear();
                                }
                                bCanLoadMore = array.length() < PAGE_COUNT ? false : true;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    BuyVo buyVo = new BuyVo();
                                    buyVo.setNeedId(item.getString("needId"));
                                    buyVo.setBreed(item.getString("breed"));
                                    buyVo.setProvince(item.getString("province"));
                                    buyVo.setCity(item.getString("city"));
                                    buyVo.setCreate_time(item.getString("create_time"));
                                    buyVo.setTel(item.getString("tel"));
                                    buyVo.setNickName(item.getString("nickName"));
                                    buyVo.setImage_head(item.getString("image_head"));
                                    buyVo.setMember_type(item.getString("member_type"));
                                    String membergrade;

                                    // member_grade may be absent; a fixed label is used instead so
                                    // getString does not throw and drop the whole page.
                                    if (item.has("member_grade")){

                                        membergrade = item.getString("member_grade");

                                    }else {
                                        membergrade = "其他";
                                    }
                                    buyVo.setMember_grade(membergrade);
                                    buyVo.setMemberId(item.getString("memberId"));
                                    buyVo.setIs_collect(item.getString("is_collect"));
                                    buyVo.setIs_top(item.getString("is_top"));

                                    // Joins each spec as name:value followed by two spaces, e.g.
                                    // two specs give "a:1  b:2  " with trailing spaces; an empty
                                    // array gives an empty string.
                                    JSONArray specs = item.getJSONArray("specs");
                                    String specsDes = "";
                                    for (int j = 0; j < specs.length(); j++) {

                                        JSONObject spec = specs.getJSONObject(j);
                                        specsDes += spec.getString("specs_name") + ":" + spec.getString("specs_value") + "  ";
                                    }
                                    buyVo.setSpecsDes(specsDes);
                                    mBuyList.add(buyVo);
                                }
                                mBuyAdapter.notifyDataSetChanged();

                            } else {
                                // Any code other than 200 undoes the load-more page step and shows
                                // the server's message.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(mSfData.getContext(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures reuse onError with a null call, so the flag, spinner
                            // and page rollback behave as for a network failure.
                            onError(null, e, id);
                        }


                    }
                });
    }

    private void initView() {
        // The list is created before the adapter so the adapter and the callbacks in initData
        // share the same list instance.
        mBuyList = new ArrayList<>();
        if (!TextUtils.isEmpty(getArguments().getString("province"))){
            pro = getArguments().getString("province");
        }
        if (!TextUtils.isEmpty(getArguments().getString("city"))){
            city = getArguments().getString("city");
        }
        if (!TextUtils.isEmpty(getArguments().getString("area"))){
            area = getArguments().getString("area");
        }
        // One dialog is created here and reused; showCallPhonePop replaces its content each time
        // it is shown.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSfData = (SwipeRefreshLayout)mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvBuy = (RecyclerView) mRootView.findViewById(R.id.rv_gongying);
        // The tag holds the dialog variant as an Integer; the dialog buttons cast it back to int,
        // so it must never hold another type.
        mRvBuy.setTag(1);
        mBuyManager = new FullyLinearLayoutManager(getActivity());
        mBuyAdapter = new HomeBuyAdapter(getActivity(), mBuyList);
        mRvBuy.setLayoutManager(mBuyManager);
        mRvBuy.addOnScrollListener(onScrollListener);
        mRvBuy.setAdapter(mBuyAdapter);
        mBuyAdapter.notifyDataSetChanged();
        // Row taps open the detail screen with needId as "id", the phone action goes through
        // CallPop, the message action opens a RongIM private chat titled with the nickname, and
        // the like action does nothing.
        mBuyAdapter.setOnItemClickListener(new HomeBuyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BuyVo vo) {
                Intent intent = new Intent(getActivity(), HomeBuyDetailActivity.class);
                intent.putExtra("id",vo.getNeedId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(BuyVo vo) {

                CallPop(vo.getMemberId(),vo.getTel());
            }

            @Override
            public void onItemMsgClick(BuyVo vo) {
                if(vo != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(getActivity(), vo.getMemberId(), "与" + vo.getNickName() + "对话中..");
                }
            }

            @Override
            public void onItemLikeClick(BuyVo vo) {

            }
        });
    }


    /**
     * Posts the current user to telalert and, on code 200, picks the dialog variant: member_grade
     * above 0 gives 4 (free call, zero amounts); otherwise enough beans gives 1, else enough
     * wallet gives 2, else 3. Example: beans 5, beans_price 10, wallet 20, tel_price 3 gives 2.
     * Other codes and errors are only logged and no dialog appears.
     */
    private void CallPop(final String membersId, final String phone){
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        OkHttpUtils.post().url("http://www.seedling-market.example/api.php/Index/telalert").addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("hxx",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String s, int i) {
                try {

                    Log.i("hxx",s+"");
                    JSONObject obj = new JSONObject(s);
                    int code = obj.getInt("code");

                    if (code == 200){

                        JSONObject object = obj.getJSONObject("data");

                        double tel_price = object.getDouble("tel_price");
                        double beans_price = object.getDouble("beans_price");
                        double wallet = object.getDouble("wallet");
                        double beans = object.getDouble("beans");
                        int member_grade = object.getInt("member_grade");

                        if (member_grade > 0){

                            showCallPhonePop(4,phone,0,0,0,0,membersId);

                        }else{

                            if (beans < beans_price){

                                if (wallet < tel_price){

                                    showCallPhonePop(3,phone,tel_price,beans_price,wallet,beans,membersId);
                                }else{

                                    showCallPhonePop(2,phone,tel_price,beans_price,wallet,beans,membersId);
                                }

                            }else{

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
     * Posts the current user, the target member and a fixed type "11" to dochange; the dialer
     * opens only when the reply has code 200, and network errors are ignored.
     */
    private void ConnectShop(final String memberIds, final String tel){

        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        params.put("memberIds",memberIds);
        params.put("type","11");

        Log.i("hxx","memberId---"+PerferencesUtils.getIns().getString("user_id", "")+"--memberIds----"+memberIds+"--tel"+tel);

        OkHttpUtils.post().url("http://www.seedling-market.example/api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {

                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");

                    if (code == 200){

                        phoneHandler(tel);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Fills the shared dialog for one variant; the number in the title is passed through
     * Tools.hideTel, and the type is written to the RecyclerView tag because the click handlers
     * run later and need to know which variant was shown.
     */
    private void showCallPhonePop(int type, final String tel, double tel_price, double beans_price, double wallet, double beans, final String membersId){
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout,null);
        TextView pop_title = (TextView)inflate.findViewById(R.id.tv_pop_title);
        pop_title.setText(Tools.hideTel(tel));
        TextView tv_pop_content = (TextView)inflate.findViewById(R.id.tv_pop_content);
        TextView tv_to_be_vip = (TextView)inflate.findViewById(R.id.tv_to_be_vip);
        tv_to_be_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }

                // Variants 1 to 3 open the membership screen; in variant 4 this button reads as
                // cancel and only dismisses the dialog.
                int i = (int) mRvBuy.getTag();
                if (i == 1 || i == 2 || i == 3){

                    Intent intent = new Intent(getActivity(),ChooseVipActivity.class);
                    startActivity(intent);
                }


            }
        });
        TextView tv_to_pay_call = (TextView)inflate.findViewById(R.id.tv_to_pay_call);
        tv_to_pay_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Variant 3 opens wallet charging; the other variants go through ConnectShop,
                // which dials only after the server accepts.
                int i = (int) mRvBuy.getTag();
                if (i == 3){

                    Intent intent = new Intent(getActivity(),ChargeActivity.class);
                    startActivity(intent);

                }else{

                    ConnectShop(membersId,tel);
                }
            }
        });

        if (type == 1){

            tv_pop_content.setText("本次操作将消耗"+beans_price+"个苗豆，剩余"+beans+"颗\n成为会员后可免费拨打电话");
            tv_to_be_vip.setText("成为会员");
            tv_to_pay_call.setText("确定拨打");
            mRvBuy.setTag(type);

        }else if (type == 2){

            tv_pop_content.setText("本次操作将扣除余额"+tel_price+"元，剩余"+wallet+"元\n成为会员后可免费拨打电话");
            tv_to_be_vip.setText("成为会员");
            tv_to_pay_call.setText("确定拨打");
            mRvBuy.setTag(type);

        }else if (type == 3){

            tv_pop_content.setText("余额不足\n成为会员后可免费拨打电话");
            tv_to_be_vip.setText("成为会员");
            tv_to_pay_call.setText("钱包充值");
            mRvBuy.setTag(type);

        }else{

            tv_pop_content.setText("您是会员，拨打电话免费");
            tv_to_be_vip.setText("取消");
            tv_to_pay_call.setText("确定拨打");
            mRvBuy.setTag(type);
        }

        ImageView iv_call_pop_cancel = (ImageView)inflate.findViewById(R.id.iv_call_pop_cancel);
        // The close icon is handled by the fragment's own onClick.
        iv_call_pop_cancel.setOnClickListener(this);
        // The window is centred and given an empty BitmapDrawable background; if the dialog is
        // already showing it is not shown again, and only its content is replaced below.
        Window dialogWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        dialogWindow.setContentView(inflate);
    }
    @Override
    public void onClick(View view) {
        // Only the close icon's id is handled; other views routed here are ignored.
        if (view.getId() == R.id.iv_call_pop_cancel){

            if (mDialogCallPop != null) {
                mDialogCallPop.dismiss();
            }
        }
    }

    // 电话
    private void phoneHandler(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

        // A swipe always restarts from page 1.
        initData(REQUEST_TYPE_REFRESH);
    }

    private boolean isScrollToBottom() {
        // Casts the layout manager to LinearLayoutManager, so the manager set in initView must be
        // one; with an empty list this compares against -1, which is also what
        // findLastVisibleItemPosition returns when no row is visible.
        return ((LinearLayoutManager) mRvBuy.getLayoutManager()).findLastVisibleItemPosition() == mBuyList.size() - 1;
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // 注意要重写自带的两个方法并定义isScrolled属性避免滑动到底部时的首次加载
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // initData shows the spinner for load-more too, so this blocks a scroll-triggered load
            // while any request is pending.
            if (mSfData.isRefreshing()){
                return;
            }
            if ( isScrolled && isScrollToBottom()){
                // 滑动停止时，并且在加载列表底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 加载更多
                    if (bCanLoadMore) {
                        // Cleared before the request so a second idle state at the bottom does not
                        // ask for another page until the user scrolls again.
                        isScrolled = false;
                        initData(REQUEST_TYPE_LOADMORE);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, which the isRegistered check there
        // keeps from repeating.
        EventBus.getDefault().unregister(this);
    }
}
