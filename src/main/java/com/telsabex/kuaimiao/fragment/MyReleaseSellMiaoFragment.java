/*
 * Shows the signed-in user's posted sell entries, loaded page by page from a server, with
 * pull-to-refresh, load-more on scroll, a select-all toggle and bulk refresh or pin-to-top actions
 * on the selected rows. onActivityCreated runs initView first, which wires the views and builds
 * the adapter over mSellList, and then initData, which posts an AES/Base64-encoded parameter map
 * and fills that same list from the JSON reply. Per-item actions from the adapter and the bulk
 * actions each post to a second endpoint and, on code 200, call initData again to reload page one.
 * Paging state lives in mPage, bIsRefresh, bCanLoadMore and isScrolled, which the request
 * callbacks and the scroll listener share.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ReleaseSellActivity;
import com.telsabex.kuaimiao.adapter.MyReleaseSellAdapter;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its arguments Bundle to hold "status" and optionally "type", so it should be created
 * through one of the newInstance factories.
 */
public class MyReleaseSellMiaoFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "MyReleaseSellMiaoFragment";

    private View mRootView;
    private ImageView mIvAll;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvSell;
    /**
     * Holds the very list object the adapter was built with; initData clears and appends to it in
     * place, so the field must never be reassigned or the adapter would stop seeing updates.
     */
    private MyReleaseSellAdapter mSellAdapter;
    private List<SellVo> mSellList;
    private FullyLinearLayoutManager mSellManager;
    private TextView mTvToRef;
    private TextView mTvToTop;
    /**
     * Created once in initView and reused by every showTopDaysPop call, which swaps in fresh
     * content each time.
     */
    private Dialog mDialogCallPop;
    /**
     * Both count labels are rewritten from the "data" object of each successful list response.
     */
    private TextView mTvRefCount;
    private TextView mTvTopCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up later in
        // initView, once the activity exists.
        mRootView = inflater.inflate(R.layout.fragment_my_release_sell_layout, container, false);
        return mRootView;
    }

    /**
     * Stores no "type" key, so the later getInt("type") returns the Bundle default 0 and the
     * request sends "0".
     */
    public static MyReleaseSellMiaoFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        MyReleaseSellMiaoFragment fragment = new MyReleaseSellMiaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyReleaseSellMiaoFragment newInstance(int type, int status) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("status", status);
        MyReleaseSellMiaoFragment fragment = new MyReleaseSellMiaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData touches mSfData, mSellList, the
        // count labels and the adapter that initView creates.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    private final static int REQUEST_TYPE_REFRESH = 1;
    private final static int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Page size used to decide whether more pages may exist: a page of 7 rows sets bCanLoadMore to
     * false, while a full page of 10 keeps it true.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Set by any scroll movement and cleared when a load-more fires, so one scroll gesture
     * triggers at most one load-more.
     */
    private boolean isScrolled = false;// 是否滚动了
    private boolean bCanLoadMore = true;// 是否可以加载更多数据
    /**
     * True while a list request started by initData is in flight; both onError and onResponse
     * clear it.
     */
    private boolean bIsRefresh = false;
    /**
     * One-based page number sent with each list request; load-more increments it and failures roll
     * it back.
     */
    private int mPage = 1;

    /**
     * When no request is in flight, marks one as busy, shows the spinner and sets the page to 1
     * for a refresh or to the next page for a load-more. When one is in flight, a refresh still
     * resets the page to 1, a load-more leaves it unchanged, and in either case the request below
     * is still sent.
     */
    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        } else if (type == REQUEST_TYPE_REFRESH) {
            mPage = 1;
        }

        // The whole map is encrypted and Base64-encoded by AESCrypt and sent as the single
        // "parameter" form field; memberId falls back to an empty string when no user id is
        // stored.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("status", String.valueOf(getArguments().getInt("status")));
        map.put("type", String.valueOf(getArguments().getInt("type")));
        map.put("page", mPage);
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/User/myRent")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        // Undoes the increment made for this load-more so the next attempt asks
                        // for the same page again, e.g. page 1 becomes 2, the call fails, and
                        // mPage returns to 1.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        try {
                            Log.i("hxx", "content---" + content);
                            JSONObject obj = new JSONObject(content);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            // Busy state and spinner are cleared before the code is checked, so
                            // both the success path and the server-error path leave loading mode.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing())
                                mSfData.setRefreshing(false);
                            if (code == 200) {
                                JSONObject objData = obj.getJSONObject("data");
                                // Both counts are read as strings and placed inside an HTML font
                                // tag so that only the number and its unit are drawn in green.
                                String rent_top_count = objData.getString("rent_top_count");
                                String rent_top_days = objData.getString("rent_top_days");
                                mTvRefCount.setText(Html.fromHtml("本月剩余刷新次数<font color='#0CBB3A'>" + rent_top_count + "次</font>"));
                                mTvTopCount.setText(Html.fromHtml("剩余置顶天数：<font color='#0CBB3A'>" + rent_top_days + "天</font>"));
                                // A refresh replaces the rows with page one; a load-more skips
                                // this and appends to what is already shown.
                                if (type == REQUEST_TYPE_REFRESH && null != mSellList) {
                                    mSellList.clear();
                                }
                                // If "list" is missing or null, nothing is appended and
                                // bCanLoadMore keeps its previous value; on a refresh the list
                                // simply stays empty.
                                if (!objData.isNull("list")) {
                                    JSONArray listArray = objData.getJSONArray("list");
                                    SellVo sellVo = null;
                                    bCanLoadMore = listArray.length() >= PAGE_COUNT;
                                    for (int i = 0; i < listArray.length(); i++) {
                                        JSONObject listObj = listArray.getJSONObject(i);
                                        sellVo = new SellVo();
                                        sellVo.setRentId(listObj.getString("rentId"));
                                        sellVo.setBreed(listObj.getString("breed"));
                                        sellVo.setPrice(listObj.getString("price"));
                                        sellVo.setPrice_type(listObj.getString("price_type"));
                                        sellVo.setProvince(listObj.getString("province"));
                                        sellVo.setCity(listObj.getString("city"));
                                        sellVo.setStore_count(listObj.getString("store_count"));
                                        sellVo.setContent(listObj.getString("content"));
                                        sellVo.setCreate_time(listObj.getString("create_time"));
                                        // Every freshly loaded row starts unselected, which is why
                                        // the select-all icon is reset below.
                                        sellVo.setIs_select(false);
                                        sellVo.setImage_head(listObj.getString("image_path"));
                                        // Joins each spec as name:value followed by two spaces,
                                        // e.g. specs a=1 and b=2 give "a:1  b:2  ", trailing
                                        // spaces included.
                                        JSONArray specsArray = listObj.getJSONArray("specs");
                                        String specsDes = "";
                                        for (int s = 0; s < specsArray.length(); s++) {
                                            JSONObject specsObj = specsArray.getJSONObject(s);
                                            specsDes += specsObj.getString("specs_name") + ":" + specsObj.getString("specs_value") + "  ";
                                        }
                                        sellVo.setSpecsDes(specsDes);
                                        mSellList.add(sellVo);
                                    }
                                    // Tag 1 means "not all selected"; it is reset here to match
                                    // the new, unselected rows.
                                    mIvAll.setImageResource(R.mipmap.ic_select_no);
                                    mIvAll.setTag(1);
                                }
                                mSellAdapter.notifyDataSetChanged();
                            } else {
                                // A server-side failure on load-more rolls back the page the same
                                // way a network failure does, then shows the server's message.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(mRootView.getContext(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Sends parse failures through the same onError path, so the busy
                            // flag, spinner and page rollback behave as for a network error and
                            // the generic network toast is shown.
                            onError(null, e, id);
                        }
                    }
                });

    }

    /**
     * Builds the pin-to-top dialog, where the user types a number of days for the given
     * comma-joined ids. Both cancel views route to this fragment's onClick, which dismisses the
     * dialog; commit calls toTop, and the dialog stays open until toTop gets a coded response.
     */
    private void showTopDaysPop(final String rentIds) {

        //取布局文件
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_num_layout, null);
        final EditText etNum = (EditText) root.findViewById(R.id.et_num);
        TextView tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvCommit = (TextView) root.findViewById(R.id.tv_commit);
        ImageView ivCancel = (ImageView) root.findViewById(R.id.iv_call_pop_cancel);
        ivCancel.setOnClickListener(this);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any other entered text is passed on as the days value
                // unchanged.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "请输入天数");
                    return;
                }
                toTop(rentIds, etNum.getText().toString());
            }
        });
        //设置Dialog
        Window dialogWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Replaces the window's default background with an empty drawable.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);

        // The reused dialog is shown only if it is not already visible, and its content view is
        // replaced after showing, so each call gets fresh views bound to the new rentIds.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        //设置Dialog展示的View
        mDialogCallPop.getWindow().setContentView(root);
    }

    private void initView() {
        // Created before the adapter because the adapter is handed this exact reference.
        mSellList = new ArrayList<>();
        mTvRefCount = (TextView) mRootView.findViewById(R.id.tv_ref_count);
        mTvTopCount = (TextView) mRootView.findViewById(R.id.tv_top_count);
        mTvToRef = (TextView) mRootView.findViewById(R.id.tv_to_ref);
        mTvToRef.setOnClickListener(this);
        mTvToTop = (TextView) mRootView.findViewById(R.id.tv_to_top);
        mTvToTop.setOnClickListener(this);
        mDialogCallPop = new Dialog(getActivity());
        // Title removal has to be requested before the dialog's content is set, so it is done once
        // here rather than in showTopDaysPop.
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIvAll = (ImageView) mRootView.findViewById(R.id.iv_all);
        // Tag 1 means none selected and 2 means all selected; onClick and the list response both
        // read or write this Integer tag.
        mIvAll.setTag(1);
        mIvAll.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvSell = (RecyclerView) mRootView.findViewById(R.id.rv_sell);
        mSellManager = new FullyLinearLayoutManager(getActivity());
        // This listener drives load-more, together with isScrollToBottom and bCanLoadMore.
        mRvSell.addOnScrollListener(onScrollListener);
        // The adapter receives the fragment's status argument along with the shared list.
        mSellAdapter = new MyReleaseSellAdapter(getActivity(), mSellList, getArguments().getInt("status"));
        mRvSell.setLayoutManager(mSellManager);
        mRvSell.setAdapter(mSellAdapter);
        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new MyReleaseSellAdapter.onItemClickListener() {
            @Override
            public void onItemEdit(SellVo sellVo) {
                Intent intent = new Intent(getActivity(), ReleaseSellActivity.class);
                // putExtra accepts the SellVo object only because SellVo is Serializable or
                // Parcelable; the edit screen reads it back under the key "vo".
                intent.putExtra("vo", sellVo);
                startActivity(intent);
            }

            @Override
            public void onItemUpSell(SellVo sellVo) {
                // Passes 2 as the new status; the reply is handled by treeSellSetStatus, which
                // reloads page one on success.
                treeSellSetStatus(sellVo, 2);
            }

            @Override
            public void onItemDownSell(SellVo sellVo) {
                treeSellSetStatus(sellVo, 3);
            }

            @Override
            public void onItemDelete(SellVo sellVo) {
                treeSellDelete(sellVo);
            }
        });
    }

    /**
     * Posts the row's rentId with type "7"; on code 200 the list reloads from page one, and
     * network errors or other codes leave the screen unchanged without a message.
     */
    private void treeSellDelete(SellVo sellVo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("rentId", sellVo.getRentId());
        map.put("type", "7");
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        try {
                            Log.i("hxx", "content---" + content);
                            JSONObject obj = new JSONObject(content);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            if (code == 200) {
                                initData(REQUEST_TYPE_REFRESH);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the new status and the row's rentId with type "6"; like treeSellDelete, only code 200
     * has a visible effect, which is a reload of page one.
     */
    private void treeSellSetStatus(SellVo sellVo, final int status) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("status", String.valueOf(status));
        map.put("rentId", sellVo.getRentId());
        map.put("type", "6");
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        try {
                            Log.i("hxx", "content---" + content);
                            JSONObject obj = new JSONObject(content);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            if (code == 200) {
                                initData(REQUEST_TYPE_REFRESH);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles the select-all icon, the two bulk action buttons and both cancel views of the days
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all:
                // The cast is valid because this tag is only ever set to the Integer values 1 or
                // 2.
                if (1 == (int) mIvAll.getTag()) {
                    mIvAll.setImageResource(R.mipmap.ic_select_has);
                    mIvAll.setTag(2);
                    // Applies the new state to every loaded row, then notifies the adapter so the
                    // row checkboxes redraw.
                    for (int i = 0; i < mSellList.size(); i++) {
                        mSellList.get(i).setIs_select(true);
                    }
                    mSellAdapter.notifyDataSetChanged();
                } else {
                    mIvAll.setImageResource(R.mipmap.ic_select_no);
                    mIvAll.setTag(1);
                    for (int i = 0; i < mSellList.size(); i++) {
                        mSellList.get(i).setIs_select(false);
                    }
                    mSellAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_to_ref:
                // Joins the ids of selected rows and trims the final comma, e.g. selected ids x
                // and y give "x,y," and then "x,y"; with no selection the string stays empty and a
                // toast is shown instead.
                String rentIds = "";
                for (int i = 0; i < mSellList.size(); i++) {
                    SellVo sellVo = mSellList.get(i);
                    if (sellVo.is_select()) {
                        rentIds += sellVo.getRentId() + ",";
                    }
                }
                if (rentIds.endsWith(",")) {
                    rentIds = rentIds.substring(0, rentIds.lastIndexOf(","));
                }
                if (TextUtils.isEmpty(rentIds)) {
                    ToastUtil.showToast(getActivity(), "请选择要刷新的供应");
                    return;
                }
                toRefresh(rentIds);
                break;
            case R.id.tv_to_top:
                // Built the same way as the refresh ids, but the result opens the days dialog
                // instead of sending a request right away.
                String rentIdsToTop = "";
                for (int i = 0; i < mSellList.size(); i++) {
                    SellVo sellVo = mSellList.get(i);
                    if (sellVo.is_select()) {
                        rentIdsToTop += sellVo.getRentId() + ",";
                    }
                }
                if (rentIdsToTop.endsWith(",")) {
                    rentIdsToTop = rentIdsToTop.substring(0, rentIdsToTop.lastIndexOf(","));
                }
                if (TextUtils.isEmpty(rentIdsToTop)) {
                    ToastUtil.showToast(getActivity(), "请选择要置顶的供应");
                    return;
                }
                showTopDaysPop(rentIdsToTop);
                break;
            // Both close views of the days dialog share this dismiss branch.
            case R.id.tv_cancel:
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                break;
        }
    }

    /**
     * Sends the comma-joined ids, the entered days, the member id and type "12". On code 200 it
     * reloads page one, otherwise it shows the server message; either way the dialog is closed,
     * while a network error leaves it open.
     */
    private void toTop(String rentIds, String days) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("rentId", rentIds);
        map.put("days", days);
        map.put("type", "12");
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        try {
                            Log.i("hxx", "content---" + content);
                            JSONObject obj = new JSONObject(content);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            if (code == 200) {
                                initData(REQUEST_TYPE_REFRESH);
                            } else {
                                ToastUtil.showToast(getActivity(), message);
                            }
                            if (null != mDialogCallPop && mDialogCallPop.isShowing()) {
                                mDialogCallPop.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the comma-joined ids and the member id with type "14"; code 200 reloads page one and
     * any other code shows the server message.
     */
    private void toRefresh(String rentIds) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("rentId", rentIds);
        map.put("type", "14");
        OkHttpUtils.post()
                .url("http://www.app-host.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        try {
                            Log.i("hxx", "content---" + content);
                            JSONObject obj = new JSONObject(content);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            if (code == 200) {
                                initData(REQUEST_TYPE_REFRESH);
                            } else {
                                ToastUtil.showToast(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still has to place
     * the call.
     */
    private void phoneHandler(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    ///////////////////////////////////////////刷新部分/////////////////////////////////////////////////////

    /**
     * 滑动监听
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any movement counts, so a later idle state at the bottom may start a load-more.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Loads the next page only when no refresh is showing, the user has scrolled since the
            // last trigger, the last row is visible, scrolling has stopped and the previous page
            // was full; isScrolled is cleared first so this settle event fires just once.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                isScrolled = false;
                initData(REQUEST_TYPE_LOADMORE);
            }
        }

    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page one, which clears the list when the response
        // arrives.
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * 是否滑动到底部
     */
    private boolean isScrollToBottom() {
        // Treats the list as scrolled to the bottom when the last visible adapter position equals
        // the last index. With an empty list both sides are -1 (RecyclerView.NO_POSITION and size
        // minus one), so this also returns true.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvSell.getLayoutManager();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastPosition == mSellList.size() - 1) {
            return true;
        }
        return false;

    }

}
