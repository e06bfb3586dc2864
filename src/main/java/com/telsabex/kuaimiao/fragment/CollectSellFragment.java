/*
 * Shows the user's collected sell listings in a paged list with pull-to-refresh, and lets the user
 * open a listing, chat with its poster, or call the poster after a priced confirmation dialog.
 * Each request is a POST whose parameters are AES-encoded into one "parameter" field. Responses
 * are parsed into SellVo objects held in a list that the adapter shares. A refresh resets to page
 * 1 and clears that list, while scrolling to the bottom loads the next page as long as
 * bCanLoadMore holds. A call first fetches prices and balances and picks one of four dialog
 * states, which it stores in the RecyclerView's tag for the dialog buttons to read back.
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

/**
 * Implements OnClickListener only for the dialog's cancel icon, and OnRefreshListener for the
 * swipe gesture.
 */
public class CollectSellFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "CollectSellFragment";
    private View mRootView;
    private RecyclerView mRvSell;
    private HomeSellAdapter mSellAdapter;
    /**
     * Backing list shared with the adapter: created in initView, cleared on refresh and appended
     * to on every successful page.
     */
    private List<SellVo> mSellList;
    private FullyLinearLayoutManager mSellManager;
    private SwipeRefreshLayout mSfData;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so an idle event with no
     * movement since the last load does not fetch again.
     */
    private boolean isScrolled = false;
    /**
     * Page-size threshold: a page with fewer items than this is taken as the last one.
     */
    public static final int PAGE_COUNT = 10;
    private boolean bCanLoadMore = true;
    /**
     * True while a request is in flight; while it is set, initData leaves mPage unchanged but
     * still sends a request with the current page.
     */
    private boolean bIsRefresh = false;
    /**
     * One-based page number sent to the server.
     */
    private int mPage = 1;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * A single dialog reused for every call prompt; showCallPhonePop replaces its content view
     * each time.
     */
    private Dialog mDialogCallPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home_qiugou_layout, container, false);
        return mRootView;
    }

    public static CollectSellFragment newInstance() {
        Bundle bundle = new Bundle();
        CollectSellFragment newFragment = new CollectSellFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData and its callbacks use mSfData, mSellList and
        // mSellAdapter.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * 加载收藏列表
     * @param type REQUEST_TYPE_REFRESH 或 REQUEST_TYPE_LOADMORE
     */
    private void initData(final int type) {
        // Only a call made while no request is running moves the page number and starts the
        // spinner.
        if (!bIsRefresh) {
            bIsRefresh = true;
            //刷新动画如果没出现，手动执行
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                // Load-more advances the page, for example from 1 to 2; the failure paths below
                // undo this step.
                mPage++;
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // The member id comes from preferences and is an empty string when none is stored.
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        params.put("page", mPage);
        params.put("type", "1");
        // The whole map is encoded by AESCrypt into a single Base64 form field.
        OkHttpUtils.post().url("http://www.app.example/api.php/User/collectList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Returns without doing anything once the fragment is detached, since
                // getActivity() is needed for the toast.
                if (getActivity() == null) return;
                bIsRefresh = false;
                mSfData.setRefreshing(false);
                if (type == REQUEST_TYPE_LOADMORE) {
                    // Rolls back the increment so the next bottom scroll asks for the same page
                    // again; for example, a failed page 3 leaves mPage at 2.
                    mPage--;
                }
                ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // The loading state is cleared before the code is checked, so both success and
                    // a server-side rejection end the spinner.
                    bIsRefresh = false;
                    if (mSfData.isRefreshing())
                        mSfData.setRefreshing(false);
                    if (code == 200) {
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                        // Clears only on refresh, so load-more results are appended after what is
                        // already shown.
                        if (type == REQUEST_TYPE_REFRESH && mSellList != null) {
                            mSellList.clear();
                        }
                        // For example, 7 items means no more loads. Exactly 10 items keeps
                        // load-more enabled, even if the next page turns out to be empty.
                        if (array.length() < PAGE_COUNT) {
                            bCanLoadMore = false;
                        } else
                            bCanLoadMore = true;

                        // Every field is read with getString, so a missing key throws
                        // JSONException and sends the page to the catch block.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = array.getJSONObject(i);
                            SellVo sellVo = new SellVo();
                            sellVo.setRentId(jobj.getString("rentId"));
                            sellVo.setBreed(jobj.getString("breed"));
                            sellVo.setPrice(jobj.getString("price"));
                            sellVo.setPrice_type(jobj.getString("price_type"));
                            sellVo.setProvince(jobj.getString("province"));
                            sellVo.setCity(jobj.getString("city"));
                            sellVo.setStore_count(jobj.getString("store_count"));
                            sellVo.setCreate_time(jobj.getString("create_time"));
                            sellVo.setTel(jobj.getString("tel"));
                            sellVo.setMemberId(jobj.getString("memberId"));
                            sellVo.setNickName(jobj.getString("nickName"));
                            sellVo.setImage_head(jobj.getString("image_head"));
                            sellVo.setMember_type(jobj.getString("member_type"));
                            sellVo.setMember_grade(jobj.getString("member_grade"));
                            sellVo.setIs_collect(jobj.getString("is_collect"));
                            sellVo.setIs_top(jobj.getString("is_top"));
                            JSONArray specsArray = jobj.getJSONArray("specs");
                            // Specs are joined as "name:value" followed by two spaces, and the
                            // trailing spaces are kept.
                            String specsDes = "";
                            for (int j = 0; j < specsArray.length(); j++) {
                                JSONObject sObj = specsArray.getJSONObject(j);
                                specsDes += sObj.getString("specs_name") + ":" + sObj.getString("specs_value") + "  ";
                            }
                            List<String> imgs = new ArrayList<>();
                            imgs.clear();
                            // Images are optional: a missing or null key gives an empty list
                            // instead of an exception.
                            if (jobj.has("images") && !jobj.isNull("images")) {
                                JSONArray imgsArray = jobj.getJSONArray("images");
                                for (int k = 0; k < imgsArray.length(); k++) {
                                    imgs.add(imgsArray.getString(k));
                                }
                            }
                            sellVo.setImgs(imgs);
                            sellVo.setSpecsDes(specsDes);
                            mSellList.add(sellVo);
                        }
                        mSellAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 code is treated like a network failure for paging, and the
                        // server's message is shown.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures reuse onError with a null call, which resets the flag and
                    // spinner and rolls back a load-more page.
                    onError(null, e, id);
                }
            }
        });

    }

    private void initView() {
        mSellList = new ArrayList<>();
        // The dialog is created once here. FEATURE_NO_TITLE has to be requested before any content
        // view is set.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        mRvSell = (RecyclerView) mRootView. findViewById(R.id.rv_qiuggou);
            // The tag holds the state of the most recent call dialog and starts at 1 before any
            // dialog is shown.
            mRvSell.setTag(1);
        mSellManager = new FullyLinearLayoutManager(getActivity());
        mSellAdapter = new HomeSellAdapter(getActivity(), mSellList);
        mSfData = (SwipeRefreshLayout) mRootView. findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvSell.setLayoutManager(mSellManager);
        // This listener drives load-more; see onScrollStateChanged below.
        mRvSell.addOnScrollListener(onScrollListener);
        mRvSell.setAdapter(mSellAdapter);
        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new HomeSellAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo sellVo) {
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                intent.putExtra("id", sellVo.getRentId());
                startActivity(intent);
            }

            @Override
            public void onItemLikeClick(SellVo sellVo) {

            }

            @Override
            public void onItemTelClick(SellVo sellVo) {
                // Tapping the phone icon first queries pricing; the dialog appears only after that
                // response arrives.
                CallPop(sellVo.getMemberId(), sellVo.getTel());
            }

            @Override
            public void onItemMsgClick(SellVo sellVo) {
                if (sellVo != null){
                    // The chat is opened with the poster's member id, and its title is built from
                    // their nickname.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(getActivity(), sellVo.getMemberId(), "与"+sellVo.getNickName()+"对话中..");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon is handled here; showCallPhonePop registers this fragment as that
        // icon's listener.
        if (v.getId() == R.id.iv_call_pop_cancel) {
            if (mDialogCallPop != null) {
                mDialogCallPop.dismiss();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    private void phoneHandler(String linkPhone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + linkPhone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Reports the contact with type "11" and opens the dialer only when the server answers 200.
     * Network errors, other codes and parse errors end silently, without dialing.
     */
    private void ConnectShop(String memberIds, final String linkPhone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        params.put("memberIds", memberIds);
        params.put("type", "11");
        Log.i("hxx", "memberId---" + PerferencesUtils.getIns().getString("user_id", "") + "--memberIds----" + memberIds + "--tel" + linkPhone);
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        phoneHandler(linkPhone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the caller's call price, bean price, wallet and bean balance and member grade, then
     * chooses the dialog state from them.
     */
    private void CallPop(final String membersId, final String tel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("hxx", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                try {
                    Log.i("hxx", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        double tel_price = dataObj.getDouble("tel_price"); //消耗金额
                        double beans_price = dataObj.getDouble("beans_price"); //消耗豆
                        double wallet = dataObj.getDouble("wallet");//钱包金额
                        double beans = dataObj.getDouble("beans"); //豆
                        // Any grade above zero is treated as a member, and members get the
                        // free-call state 4.
                        int member_grade = dataObj.getInt("member_grade"); //判断是否是会员 1会员
                        //判断是否是会员
                        if (member_grade > 0) {
                            // The amounts are passed as zeros because the member text does not
                            // display them.
                            showCallPhonePop(4, tel, 0, 0, 0, 0, membersId);
                        } else {
                            // Beans are tried before the wallet. For example, beans 5 against
                            // beans_price 10, with wallet 20 against tel_price 2, gives state 2.
                            // Beans 10 against beans_price 10 gives state 1 whatever the wallet
                            // holds. Falling short on both gives state 3.
                            if (beans < beans_price) {
                                if (wallet < tel_price) {
                                    showCallPhonePop(3, tel, tel_price, beans_price, wallet, beans, membersId);
                                } else {
                                    showCallPhonePop(2, tel, tel_price, beans_price, wallet, beans, membersId);
                                }
                            } else {
                                showCallPhonePop(1, tel, tel_price, beans_price, wallet, beans, membersId);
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
     * Builds a fresh content view for each prompt. States 1 to 3 have their own text, and any
     * other value is shown as the member case.
     */
    private void showCallPhonePop(int state, final String tel, double tel_price, double beans_price, double wallet, double beans, final String memberId) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        TextView tvPopTitle = (TextView) popView.findViewById(R.id.tv_pop_title);
        tvPopTitle.setText(Tools.hideTel(tel));
        TextView tvPopContent = (TextView) popView.findViewById(R.id.tv_pop_content);
        final TextView tvToBeVip = (TextView) popView.findViewById(R.id.tv_to_be_vip);
        tvToBeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();
                // Reads the state from the tag when clicked, which is the value stored for this
                // dialog further down. States 1 to 3 all open the VIP screen; in state 4 the
                // button is labelled cancel and only dismisses.
                int State = (int) mRvSell.getTag();
                if (State == 1 || State == 2) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                } else if (State == 3) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView tvToPayCall = (TextView) popView.findViewById(R.id.tv_to_pay_call);
        tvToPayCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();
                int State = (int) mRvSell.getTag();
                // State 3 means neither balance suffices, so this opens the charge screen. Every
                // other state goes through ConnectShop, which dials only after the server accepts.
                if (State == 3) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(memberId, tel);
                }
            }
        });
        if (state == 1) {
            tvPopContent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beans + "颗\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("确定拨打");
            // Stores the state where both button handlers can read it later.
            mRvSell.setTag(state);
        } else if (state == 2) {
            tvPopContent.setText("本次操作将扣除余额" + tel_price + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("确定拨打");
            mRvSell.setTag(state);
        } else if (state == 3) {
            tvPopContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("钱包充值");
            mRvSell.setTag(state);
        } else {
            tvPopContent.setText("您是会员，拨打电话免费");
            tvToBeVip.setText("取消");
            tvToPayCall.setText("确定拨打");
            mRvSell.setTag(state);
        }
        ImageView ivModelPopCancel = (ImageView) popView.findViewById(R.id.iv_call_pop_cancel);
        ivModelPopCancel.setOnClickListener(this);
        // The window is configured on every show: centered, with an empty BitmapDrawable in place
        // of the default dialog background.
        Window window = mDialogCallPop.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // A dialog that is already open is not shown again; only its content is swapped by the
        // next line.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        // The content is set after show(), replacing whatever view the reused dialog held before.
        window.setContentView(popView);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only if no spinner is running, the user actually scrolled, the
            // last row is visible, scrolling has stopped and the previous page was full.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                // Cleared before loading so that a further idle event without new scrolling cannot
                // start a second load.
                isScrolled = false;
                initData(REQUEST_TYPE_LOADMORE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when the last visible index equals the list size minus one; for example, with 10 items
     * the list counts as at the bottom once row 9 is visible.
     */
    private boolean isScrollToBottom() {
        LinearLayoutManager lm = (LinearLayoutManager) mRvSell.getLayoutManager();
        //最后一个可见的子view的位置
        int lastVisiblePosition = lm.findLastVisibleItemPosition();
        //lastVisiblePosition的位置值是从0开始，所以需要与总数量-1，来判断是否到底了
        return (lastVisiblePosition == mSellList.size() - 1) ? true : false;
    }

    @Override
    public void onRefresh() {
        // The swipe gesture reloads from page 1 and replaces the whole list.
        initData(REQUEST_TYPE_REFRESH);
    }
}
