/*
 * Shows a paged list of buy entries loaded from a server, reloaded by a swipe-down and extended
 * when the user scrolls to the end of the list. Tapping an entry opens its detail screen, the chat
 * icon starts a private chat, and the phone icon first asks the server for prices and balances,
 * then shows a call dialog. onCreateView inflates the root view, onActivityCreated builds the
 * views and starts the first load, and initData and its callbacks share mPage, bIsRefresh and
 * bCanLoadMore with the scroll listener. The dialog's type is kept as the tag of mRvBuy so the
 * dialog's button handlers can read it later.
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
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.adapter.HomeBuyAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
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

/**
 * Listens for two things: onClick handles only the dialog's cancel icon, and onRefresh reloads the
 * list starting again from page 1.
 */
public class HomeBuyHistoryFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "HomeBuyFragment";
    private View mRootView;
    /**
     * The server is expected to return at most this many entries per page, so a shorter page marks
     * the end of the list: a page of 7 entries sets bCanLoadMore to false.
     */
    public static final int PAGE_COUNT = 10;
    private RecyclerView mRvBuy;
    private HomeBuyAdapter mBuyAdapter;
    private List<BuyVo> mBuyList;
    private SwipeRefreshLayout mSfData;
    private FullyLinearLayoutManager mBuyManager;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so a later idle event with
     * no new movement does not ask for the next page again.
     */
    private boolean isScrolled = false;
    private boolean bCanLoadMore = true;
    /**
     * True while a list request is in flight; it is cleared in both callbacks, including when the
     * response code is not 200.
     */
    private boolean bIsRefresh = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Page numbers start at 1; a refresh resets the page to 1 and a load-more increments it.
     */
    private int mPage = 1;

    /**
     * One dialog is created in initView and reused for every call prompt; showCallPhonePop
     * replaces its content view each time.
     */
    private Dialog mDialogCallPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_gongying_layout,container,false);
        return mRootView;
    }

    /**
     * The int passed in is stored in the arguments under "type" and sent as a string in every list
     * request.
     */
    public static HomeBuyHistoryFragment newInstance(int value){
        Bundle args = new Bundle();
        args.putInt("type",value);
        HomeBuyHistoryFragment fragment = new HomeBuyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses mSfData and its callbacks fill mBuyList
        // and notify mBuyAdapter, and all of these are created there.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }


    /**
     * When no request is running, sets the flag, shows the spinner and moves the page. When one is
     * already running, a refresh still resets the page to 1 and a load-more keeps the current
     * page. In every case a new request is sent.
     */
    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type==REQUEST_TYPE_REFRESH){
                mPage = 1;
            }else {
                mPage++;
            }

        } else if (type == REQUEST_TYPE_REFRESH) {
            mPage = 1;
        }
        // The member id comes from preferences, with an empty string if none is stored. The whole
        // map is encrypted and sent as the single form field "parameter".
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        map.put("page",mPage);
        map.put("type",String.valueOf(getArguments().getInt("type")));
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/Index/lookList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    // Undoes the page increment of a failed load-more so the next attempt asks for
                    // the same page: page 3 becomes 4, the request fails, and the page goes back
                    // to 3.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx","content---"+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // The flag is cleared before the code is checked, so a response with
                            // an error code also allows new requests.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONObject data = object.getJSONObject("data");
                                JSONArray buyArray = data.getJSONArray("list");
                                // Old entries are cleared only once a refresh has succeeded, so a
                                // failed refresh leaves the current list on screen.
                                if (type == REQUEST_TYPE_REFRESH && mBuyList != null) {
                                    mBuyList.clear();
                                }
                                if (buyArray.length() < PAGE_COUNT) {
                                    bCanLoadMore = false;
                                } else {
                                    bCanLoadMore = true;
                                }
                                for (int i = 0; i < buyArray.length(); i++) {
                                    JSONObject jsonObject = buyArray.getJSONObject(i);
                                    BuyVo buyVo = new BuyVo();
                                    buyVo.setNeedId(jsonObject.getString("needId"));
                                    buyVo.setBreed(jsonObject.getString("breed"));
                                    buyVo.setProvince(jsonObject.getString("province"));
                                    buyVo.setCity(jsonObject.getString("city"));
                                    buyVo.setNum(jsonObject.getString("num"));
                                    buyVo.setMemberId(jsonObject.getString("memberId"));
                                    buyVo.setCreate_time(jsonObject.getString("create_time"));
                                    buyVo.setTel(jsonObject.getString("tel"));
                                    buyVo.setNickName(jsonObject.getString("nickName"));
                                    buyVo.setImage_head(jsonObject.getString("image_head"));
                                    buyVo.setMember_type(jsonObject.getString("member_type"));
                                    // Entries without a member_grade field get a fixed default
                                    // label instead of failing in getString.
                                    String member_grade = "其他";
                                    if (jsonObject.has("member_grade")){
                                        member_grade = jsonObject.getString("member_grade");
                                    }
                                    buyVo.setMember_grade(member_grade);
                                    buyVo.setIs_collect(jsonObject.getString("is_collect"));
                                    buyVo.setIs_top(jsonObject.getString("is_top"));
                                    // Each spec is appended as name, colon, value and two spaces,
                                    // so specs a=1 and b=2 give "a:1  b:2  ". The string stays
                                    // empty when the field is absent.
                                    String spec = "";
                                    if (jsonObject.has("specs")){
                                        JSONArray specs = jsonObject.getJSONArray("specs");
                                        for (int a = 0; a < specs.length(); a++) {
                                            JSONObject specJsonObject = specs.getJSONObject(a);
                                            spec += specJsonObject.getString("specs_name") + ":" + specJsonObject.getString("specs_value") + "  ";

                                        }
                                    }
                                    buyVo.setSpecsDes(spec);
                                    // Entries are added to the same list object the adapter holds,
                                    // so notifying the adapter afterwards is enough to redraw.
                                    mBuyList.add(buyVo);
                                }
                                mBuyAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 code rolls back a load-more page the same way as a
                                // network error and shows the server's message.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(mRootView.getContext(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response goes through onError with a null call. This
                            // resets the flag and the spinner even if parsing failed before the
                            // flag was cleared, rolls back a load-more page and shows the network
                            // toast.
                            onError(null, e, id);
                        }

                    }
                });
    }


    /**
     * A load-more starts only when all of these hold: no refresh spinner is showing, the user has
     * scrolled since the last load, the last item is visible, scrolling has stopped, and the
     * previous page was full.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing()){
                if (isScrolled && isScrollToBottom()){
                    if (newState==RecyclerView.SCROLL_STATE_IDLE ){
                        if (bCanLoadMore){
                            isScrolled = false;
                            initData(REQUEST_TYPE_LOADMORE);
                        }
                    }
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
     * Compares the last visible position with the last index of the list, so with 10 entries it is
     * true once position 9 is visible. It relies on the layout manager being a
     * LinearLayoutManager.
     */
    private boolean isScrollToBottom() {
        return ((LinearLayoutManager) mRvBuy.getLayoutManager()).findLastVisibleItemPosition()==mBuyList.size()-1;
    }

    /**
     * mBuyList is created here and handed to the adapter, so the fragment and the adapter share
     * one list from now on.
     */
    private void initView() {
        mBuyList = new ArrayList<>();
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRvBuy = (RecyclerView) mRootView.findViewById(R.id.rv_gongying);
        // The tag starts at 1 and is overwritten with the dialog type each time showCallPhonePop
        // runs. The dialog's button handlers read it as an int.
        mRvBuy.setTag(1);
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mBuyManager = new FullyLinearLayoutManager(getActivity());
        mBuyAdapter = new HomeBuyAdapter(getActivity(), mBuyList);
        mRvBuy.setLayoutManager(mBuyManager);
        mRvBuy.setAdapter(mBuyAdapter);
        mRvBuy.addOnScrollListener(onScrollListener);
        mBuyAdapter.notifyDataSetChanged();
        mBuyAdapter.setOnItemClickListener(new HomeBuyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BuyVo data) {
                // The detail screen receives the entry's needId under the extra key "id".
                Intent intent = new Intent(getActivity(), HomeBuyDetailActivity.class);
                intent.putExtra("id", data.getNeedId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(BuyVo data) {
                // The phone icon does not dial directly. It first runs the price check in CallPop,
                // which picks the dialog variant.
                CallPop(data.getMemberId(), data.getTel());
            }

            @Override
            public void onItemLikeClick(BuyVo data) {
                if (data != null) {
                    // Marks outgoing messages to carry user info, then opens a private chat with
                    // the entry's member id and a title built from the nickname.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    /**
                     * 启动单聊
                     * context - 应用上下文。
                     * targetUserId - 要与之聊天的用户 Id
                     * title - 聊天的标题
                     */
                    RongIM.getInstance().startPrivateChat(getActivity(), data.getMemberId(), "与" + data.getNickName() + "对话中..");

                }
            }

            @Override
            public void onItemMsgClick(BuyVo data) {

            }
        });
    }

    /**
     * Asks the server for call and bean prices and the user's wallet, bean balance and member
     * grade, then picks a dialog type. A grade above 0 gives 4. Otherwise, enough beans gives 1,
     * enough wallet gives 2, and neither gives 3. For example, grade 0, beans 5 against a bean
     * price of 10, and wallet 20 against a call price of 2 give type 2.
     */
    private void CallPop(final String membersId,final String phone) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        OkHttpUtils.post().url("http://www.app-host.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so no dialog appears.
                        Log.i("hxx",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response can arrive after the fragment has left its activity, and
                        // showCallPhonePop needs the activity to inflate the dialog.
                        if (getActivity() == null) return;
                        try {
                            Log.i("hxx",response);
                            JSONObject dataObject = new JSONObject(response);
                            int code = dataObject.getInt("code");
                            if (code == 200){
                                JSONObject data = dataObject.getJSONObject("data");
                                double tel_price = data.getDouble("tel_price");
                                double beans_price = data.getDouble("beans_price");
                                double wallet = data.getDouble("wallet");
                                double beans = data.getDouble("beans");
                                int member_grade = data.getInt("member_grade");
                                if (member_grade>0){
                                    // Members get zeros for every amount because the member text
                                    // of the dialog shows no amounts.
                                    showCallPhonePop(4,phone,0,0,0,0,membersId);
                                }else {
                                    // Beans are checked before the wallet, so a user who can pay
                                    // with beans is offered beans even when the wallet would also
                                    // cover the cost.
                                    if (beans<beans_price){
                                        if (wallet<tel_price){
                                            showCallPhonePop(3,phone,tel_price,beans_price,wallet,beans,membersId);
                                        }else {
                                            showCallPhonePop(2,phone,tel_price,beans_price,wallet,beans,membersId);
                                        }
                                    }else {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This id belongs to the cancel icon inside the call dialog layout, whose listener is
            // set to this fragment in showCallPhonePop.
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop!=null){
                    mDialogCallPop.dismiss();
                }
                break;

        }
    }

    /**
     * Sends the current member id, the target member id and a fixed type to the server. The dialer
     * opens only on code 200; other codes and network errors produce no feedback.
     */
    private void ConnectShop(final String memberIds, final String phone) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        map.put("memberIds",memberIds);
        map.put("type","11");
        Log.i("hxx","memberId---"+PerferencesUtils.getIns().getString("user_id","")+"--memberIds----"+memberIds+"--tel"+phone);
        OkHttpUtils.post().url("http://www.app-host.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        try {
                            JSONObject dataObject = new JSONObject(response);
                            int code = dataObject.getInt("code");
                            if (code == 200) {
                                phoneHandler(phone);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    private void phoneHandler( String phone) {

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Builds a fresh content view for the shared dialog, fills its texts for the given type and
     * records the type in the list's tag for the two button handlers.
     */
    private void showCallPhonePop(int type,final String tel, double tel_price,double beans_price,double wallet,double beans,final String memberId){
        View viewCallPop = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout,null);
        TextView tvPopTitle = (TextView) viewCallPop.findViewById(R.id.tv_pop_title);
        tvPopTitle.setText(Tools.hideTel(tel));
        TextView tvPopContent = (TextView) viewCallPop.findViewById(R.id.tv_pop_content);
        TextView tvTo_be_vip = (TextView) viewCallPop.findViewById(R.id.tv_to_be_vip);
        tvTo_be_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop!=null){
                    mDialogCallPop.dismiss();
                }
                // The type is read back from the tag when the button is clicked. Types 1 to 3 open
                // the membership chooser, while type 4 labels this button as cancel, so it only
                // closes the dialog.
                int type = (int) mRvBuy.getTag();
                if (type==1||type==2||type==3){
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                }

            }
        });
        TextView tvToPayCall = (TextView) viewCallPop.findViewById(R.id.tv_to_pay_call);
        tvToPayCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop!=null){
                    mDialogCallPop.dismiss();
                }
                // Type 3 means the balance is too low, so this button opens the top-up screen.
                // Every other type goes through ConnectShop and then the dialer.
                int i = (int) mRvBuy.getTag();
                if (i==3){
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                }else {
                    ConnectShop(memberId,tel);
                }

            }
        });
        if  (type == 1){
            tvPopContent.setText("本次操作将消耗"+beans_price+"个苗豆，剩余"+beans+"颗\n成为会员后可免费拨打电话");
            tvTo_be_vip.setText("成为会员");
            tvToPayCall.setText("确定拨打");
            mRvBuy.setTag(type);
        }else
        if (type ==2){
            tvPopContent.setText("本次操作将扣除余额"+tel_price+"元，剩余"+wallet+"元\n成为会员后可免费拨打电话");
            tvTo_be_vip.setText("成为会员");
            tvToPayCall.setText("确定拨打");
            mRvBuy.setTag(type);
        }else
        if (type == 3){
            tvPopContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvTo_be_vip.setText("成为会员");
            tvToPayCall.setText("钱包充值");
            mRvBuy.setTag(type);
        }else {
            tvPopContent.setText("您是会员，拨打电话免费");
            tvTo_be_vip.setText("取消");
            tvToPayCall.setText("确定拨打");
            mRvBuy.setTag(type);
        }

        ImageView ivCancel = (ImageView) viewCallPop.findViewById(R.id.iv_call_pop_cancel);
        ivCancel.setOnClickListener(this);
        Window popWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lpCallPop = popWindow.getAttributes();
        popWindow.setGravity(Gravity.CENTER);
        popWindow.setAttributes(lpCallPop);
        // An empty BitmapDrawable replaces the window background with an empty drawable.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // The dialog is shown only if it is not already showing, and the content view is set after
        // that, so each call replaces what the dialog displays.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        popWindow.setContentView(viewCallPop);
    }

    @Override
    public void onRefresh() {
        // A swipe-down uses the same path as the first load, resetting to page 1 and replacing the
        // list once the request succeeds.
        initData(REQUEST_TYPE_REFRESH);
    }
}
