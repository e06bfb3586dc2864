/*
 * Shows a paginated list of nearby stores and runs a paid phone-call flow for each entry. initData
 * posts the page number and the stored coordinates, then parses the reply into mNearList.
 * Pull-to-refresh reloads page 1, and an idle scroll at the bottom loads the next page.
 * bIsRefresh, mPage and bCanLoadMore together decide which page is requested and when. Tapping an
 * item's phone button runs CallPop, then showCallPhonePop, and then possibly ConnectShop and
 * phoneHandler. The chosen dialog case is kept as the tag on mRvNear, so the dialog buttons can
 * read it later.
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
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.adapter.NearHotAdapter;
import com.telsabex.kuaimiao.bean.NearHotVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快喵首页 --附近页
 */

public class HomeNearFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = HomeNearFragment.class.getSimpleName();
    private View mRootView;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvNear;
    private List<NearHotVo> mNearList;
    private NearHotAdapter mHotNearAdapter;
    private FullyLinearLayoutManager mNearManager;

    /**
     * Set by any onScrolled call and cleared when a load-more starts, so one idle event at the
     * bottom triggers at most one extra page until the user scrolls again.
     */
    private boolean isScrolled = false;//滑动事件
    /**
     * Becomes false once a successful reply has fewer than PAGE_COUNT items, which stops further
     * load-more requests until a full page arrives again.
     */
    private boolean bCanLoadMore = true; // 是否可获取更多
    /**
     * True from the moment initData takes a request until its callback finishes, either in
     * onResponse after the code is read or in onError.
     */
    private boolean bIsRefresh = false; // 是否正在刷新数据
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    public static final int PAGE_COUNT = 10;
    /**
     * Starts at 1. It is reset to 1 on refresh, incremented on load-more and decremented back when
     * a load-more fails.
     */
    private int mPage = 1; //当前页码


    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当前页面不处于刷新加载状态 && 下拉加载更多 && 已经滑动到最底部 && 手指离开屏幕 && 文章总数大于每页 个数
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                // Cleared before loading so the same idle state cannot request another page.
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
     * Created once in initView and reused by every showCallPhonePop call, so only one call prompt
     * exists at a time.
     */
    private Dialog mDialogCallPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_near_layout, container, false);
        return mRootView;
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static HomeNearFragment newInstance() {
        Bundle args = new Bundle();
        HomeNearFragment fragment = new HomeNearFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses mSfData, mNearList and mHotNearAdapter.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * 请求数据
     */
    private void initData(final int type) {
        // Only the first caller moves the page and starts the spinner; the request below is sent
        // in every case.
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }
        // The server receives the page plus lng and lat from preferences, which default to "0.00"
        // when no location was saved.
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("page", mPage);
        mMap.put("lng", PerferencesUtils.getIns().getString("lng", "0.00"));
        mMap.put("lat", PerferencesUtils.getIns().getString("lat", "0.00"));
        // The map is passed through AESCrypt.getBase64 and sent as the single "parameter" form
        // field.
        OkHttpUtils.post().url("http://www.app-server.example/api.php/Index/nearstore")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMap))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Resets the busy flag and spinner so later refreshes and load-mores can start
                // again.
                bIsRefresh = false;
                mSfData.setRefreshing(false);
                if (type == REQUEST_TYPE_LOADMORE) {
                    // Undoes the increment from initData, so a failed page is requested again next
                    // time; for example, page 3 fails and mPage goes back to 2.
                    mPage--;
                }
                ToastUtil.show(mSfData.getContext(), "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int code = mJsonObject.getInt("code");
                    // Cleared as soon as the code is parsed, whether or not the code is 200.
                    bIsRefresh = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    String message = mJsonObject.getString("message");
                    if (code == 200) {
                        JSONObject mData = mJsonObject.getJSONObject("data");
                        JSONArray mList = mData.getJSONArray("list");
                        // Only a refresh replaces the list; a load-more appends to what is already
                        // shown.
                        if (type == REQUEST_TYPE_REFRESH && mNearList != null) {
                            mNearList.clear();
                        }
                        // With PAGE_COUNT 10, a page of 10 items keeps paging on, while a page of
                        // 7 marks the end.
                        bCanLoadMore = mList.length() < PAGE_COUNT ? false : true;
                        for (int i = 0; i < mList.length(); i++) {
                            NearHotVo mNearVo = new NearHotVo();
                            JSONObject mListJson = mList.getJSONObject(i);
                            mNearVo.setMemberId(mListJson.getString("memberId"));
                            mNearVo.setTel(mListJson.getString("tel"));
                            mNearVo.setNickName(mListJson.getString("nickName"));
                            mNearVo.setImage_head(mListJson.getString("image_head"));
                            mNearVo.setMember_type(mListJson.getString("member_type"));
                            mNearVo.setLooks(mListJson.getString("looks"));
                            String member_grade = mListJson.getString("member_grade");
                            if (member_grade != null) {
                                mNearVo.setMember_grade(member_grade);
                            } else {

                                mNearVo.setMember_grade("普通会员");
                            }
                            mNearVo.setBreeds(mListJson.getString("breeds"));
                            mNearVo.setGrade_img(mListJson.getString("grade_img"));
                            mNearVo.setProvince(mListJson.getString("province"));
                            mNearVo.setCity(mListJson.getString("city"));
                            String distance = mListJson.getString("distance");
                            mNearVo.setIs_top(mListJson.getString("is_top"));
                            mNearVo.setIs_hot(mListJson.getString("is_hot"));
                            mNearVo.setDistance(distance);
                            // Each field is read with getString, so a missing key throws a
                            // JSONException and skips the rest of the page.
                            mNearList.add(mNearVo);
                        }
                        // A full data-set change is sent even for appended pages, so every row is
                        // rebound.
                        mHotNearAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 reply rolls back a load-more page in the same way onError
                        // does, then shows the server message.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.show(getActivity(), message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is routed through onError, which resets the flags, rolls
                    // back load-more and shows the network toast.
                    onError(null, e, id);
                }
            }
        });
    }

    private void initView() {
        mNearList = new ArrayList<>();
        // The dialog is built without a title bar; its content view is set later in
        // showCallPhonePop.
        mDialogCallPop = new Dialog(getActivity());
        //去掉无标题栏
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvNear = (RecyclerView) mRootView.findViewById(R.id.rv_near);
        //设置Layout管理器
        mNearManager = new FullyLinearLayoutManager(getActivity());
        // The scroll listener drives load-more through onScrollStateChanged and isScrollToBottom.
        mRvNear.addOnScrollListener(onScrollListener);
        //为RecyclerView设置适配器
        mHotNearAdapter = new NearHotAdapter(getActivity(), mNearList);
        mRvNear.setLayoutManager(mNearManager);
        mRvNear.setAdapter(mHotNearAdapter);
        mHotNearAdapter.notifyDataSetChanged();
        mHotNearAdapter.setOnItemClickListener(new NearHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NearHotVo vo) {
                // The tapped entry's memberId is passed to OthersShopActivity under the extra key
                // "id".
                Intent mClickIntent = new Intent(getActivity(), OthersShopActivity.class);
                mClickIntent.putExtra("id", vo.getMemberId());
                startActivity(mClickIntent);
            }

            @Override
            public void onItemTelClick(NearHotVo vo) {
                // Starts the price check; the dialog appears only after the server replies.
                CallPop(vo.getMemberId(), vo.getTel());
            }
        });
    }

    /**
     * 弹出拨打电话 确认框
     */
    private void CallPop(final String membersId, final String phone) {
        // Asks the server for the current user's prices and balances, using "user_id" from
        // preferences with an empty default.
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        OkHttpUtils.post().url("http://www.app-server.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMap))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("hxx", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject;
                try {
                    Log.i("hxx", response);
                    jsonObject = new JSONObject(response);
                    // A code other than 200, or a network error, shows nothing; the error path
                    // only logs.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject mData = jsonObject.getJSONObject("data");
                        double mTel_price = mData.getDouble("tel_price");
                        double mBeans_price = mData.getDouble("beans_price");
                        double mWallet = mData.getDouble("wallet");
                        double mBeans = mData.getDouble("beans");
                        int member_grade = mData.getInt("member_grade");

                        // Members get case 4. A non-member with beans >= beans_price gets case 1.
                        // Otherwise the wallet decides: wallet >= tel_price gives case 2, and a
                        // lower wallet gives case 3. For example, beans 5, beans_price 10, wallet
                        // 20 and tel_price 2 give case 2.
                        if (member_grade > 0) {
                            //会员
                            showCallPhonePop(4, phone, 0, 0, 0, 0, membersId);

                        } else {
                            //非会员 判断苗豆
                            if (mBeans < mBeans_price) {
                                //  故[苗豆]不足的情况
                                //判断余额
                                if (mWallet < mTel_price) {
                                    //余额不足的情况
                                    showCallPhonePop(3, phone, mTel_price, mBeans_price, mWallet, mBeans, membersId);
                                } else {
                                    //余额充足的情况
                                    showCallPhonePop(2, phone, mTel_price, mBeans_price, mWallet, mBeans, membersId);
                                }
                            } else {
                                //拨打者 有苗豆的情况
                                showCallPhonePop(1, phone, mTel_price, mBeans_price, mWallet, mBeans, membersId);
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
     * 将该用户加入好友 --》和拨打电话
     *
     * @param memberId 该用户id
     */
    private void ConnectShop(String memberId, final String phone) {
        // Sends the current user, the target memberId and type "11"; the dialer opens only after
        // this request succeeds.
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        mMap.put("memberIds", memberId);
        mMap.put("type", "11");
        Log.i("hxx", "memberId---" + PerferencesUtils.getIns().getString("user_id", "") + "--memberIds----" + memberId + "--tel" + phone);
        OkHttpUtils.post().url("http://www.app-server.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(mMap))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    // Only code 200 leads to phoneHandler; other codes, parse errors and network
                    // errors end silently.
                    object = new JSONObject(response);
                    //1、成功
                    if (object.getInt("code") == 200) {
                        //执行拨打电话事件
                        phoneHandler(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拨打电话操作框
     */
    private void showCallPhonePop(int protype, final String tel, double mTel_price, double mBeans_price, double mWallet, double mBeans, final String mMemberId) {
        // The prices and balances are only used to build the message text; the protype decides the
        // labels and the button actions.
        View pView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        ((TextView) pView.findViewById(R.id.tv_pop_title)).setText(Tools.hideTel(tel));
        TextView mContent = (TextView) pView.findViewById(R.id.tv_pop_content);
        TextView mVipbtn = (TextView) pView.findViewById(R.id.tv_to_be_vip);
        mVipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // The case is read back from the tag set below. In case 4, labelled "取消", this
                // button only closes the dialog.
                int tag = (int) mRvNear.getTag();
                if (tag == 1 || tag == 2 || tag == 3) {
                    //成为会员
                    Intent mGoToIntent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(mGoToIntent);
                }
            }
        });
        TextView mPaybtn = (TextView) pView.findViewById(R.id.tv_to_pay_call);
        mPaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }

                int tag = (int) mRvNear.getTag();
                // Case 3 sends the user to top up the wallet; cases 1, 2 and 4 go on to
                // ConnectShop and then the dialer.
                if (tag == 3) {
                    //充值
                    Intent mGoToIntent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(mGoToIntent);
                } else {
                    //添加好友 拨打电话
                    ConnectShop(mMemberId, tel);
                }
            }
        });
        if (protype == 1) {
            //有苗豆的情况
            mContent.setText("本次操作将消耗" + mBeans_price + "个苗豆，剩余" + mBeans + "颗\n成为会员后可免费拨打电话");
            mVipbtn.setText("成为会员");
            mPaybtn.setText("确定拨打");
            // Storing protype on mRvNear lets the click listeners above read the case shown in the
            // latest dialog.
            mRvNear.setTag(protype);
        } else if (protype == 2) {
            //余额充足
            mContent.setText("本次操作将扣除余额" + mTel_price + "元，剩余" + mWallet + "元\n成为会员后可免费拨打电话");
            mVipbtn.setText("成为会员");
            mPaybtn.setText("确定拨打");
            mRvNear.setTag(protype);
        } else if (protype == 3) {
            //余额不足的情况
            mContent.setText("余额不足\n成为会员后可免费拨打电话");
            mVipbtn.setText("成为会员");
            mPaybtn.setText("钱包充值");
            mRvNear.setTag(protype);
        } else {
            mContent.setText("您是会员，拨打电话免费");
            mVipbtn.setText("取消");
            mPaybtn.setText("确定拨打");
            mRvNear.setTag(protype);
        }


        // The close icon is handled by this fragment's onClick, which dismisses the shared dialog.
        pView.findViewById(R.id.iv_call_pop_cancel).setOnClickListener(this);
        //设置弹窗位置与背景
        Window mPopWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams mLp = mPopWindow.getAttributes();
        // The window is centred and given an empty BitmapDrawable background, so only the inflated
        // layout is drawn.
        mPopWindow.setGravity(Gravity.CENTER);
        mPopWindow.setAttributes(mLp);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // The shared dialog is shown only if not already visible; the new view below replaces any
        // previous content.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        mPopWindow.setContentView(pView);

    }

    /**
     * 执行拨打电话事件
     */
    private void phoneHandler(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to press
        // call.
        Intent mIntent = new Intent(Intent.ACTION_DIAL);
        mIntent.setData(Uri.parse("tel:" + phone));
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the same path as the first load, resetting to page 1 and
        // replacing the list.
        initData(REQUEST_TYPE_REFRESH);
    }


    /**
     * 是否滑动到最底部
     */
    private boolean isScrollToBottom() {
        // True when the last visible row is the last item; with 10 items, that means position 9 is
        // visible.
        return ((LinearLayoutManager) mRvNear.getLayoutManager()).findLastVisibleItemPosition() == mNearList.size() - 1;

    }
}
