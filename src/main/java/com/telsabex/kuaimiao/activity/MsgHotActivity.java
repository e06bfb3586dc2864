/*
 * Shows a paged list of notices from the server with pull-to-refresh and scroll-to-bottom loading.
 * onCreate builds the views and starts the first refresh. The pull gesture and the scroll listener
 * both call initData, which posts the encrypted page number and merges the reply into mHotList for
 * the adapter to draw. mPage, bIsRefresh and bCanLoadMore are shared between the request, its
 * callback and the scroll listener. Tapping an item opens a shop, sell detail or buy detail
 * screen, depending on which of its ids is not "0".
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.MsgHotAdapter;
import com.telsabex.kuaimiao.bean.MsgHotVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点
 */
public class MsgHotActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvHot;
    private FullyLinearLayoutManager mHotManager;
    private MsgHotAdapter mHotAdapter;
    private List<MsgHotVo> mHotList;
    /**
     * Expected page size: a reply shorter than this is taken to be the last page.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Set on any scroll movement and cleared when a load-more starts, so another load needs fresh
     * scrolling after the last one.
     */
    private boolean isScrolled = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Cleared once a page comes back with fewer than PAGE_COUNT items, which stops the scroll
     * listener from asking for more.
     */
    private boolean bCanLoadMore = true;
    /**
     * True while a request is in flight; it keeps repeated calls from moving mPage or restarting
     * the spinner.
     */
    private boolean bIsRefresh = false;
    /**
     * 1-based page sent to the server; it moves forward before a load-more and back again if that
     * load fails.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_hot_layout);
        // initView must run first, because initData uses mSfData straight away and its callback
        // writes into mHotList.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * Sends one page request of the given type. A refresh reloads page 1 and replaces the list; a
     * load-more asks for the next page and appends to it.
     */
    private void initData(final int type) {
        // Only a call made while no request is pending moves the page: a refresh resets it to 1,
        // and a load-more on page 1 makes it 2.
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("page", mPage);
        // The whole parameter map goes through AESCrypt's getBase64, and the resulting string is
        // sent as the single form field "parameter".
        String parameters = AESCrypt.getInstance().getBase64(parameter);
        OkHttpUtils.post()
                .url("http://www.trade-api.example/api.php/User/noticeList")
                .addParams("parameter", parameters)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the busy flag and the spinner so the user can try again. It also
                        // undoes the load-more increment, so a failed request for page 3 leaves
                        // mPage at 2.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(MsgHotActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // The busy flag is cleared before the code check, so a later pull or
                            // scroll can send a new request whatever the server answered.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONArray array = object.getJSONObject("data").getJSONArray("list");
                                // A refresh empties the old rows only after a successful reply, so
                                // on failure the list keeps its old contents.
                                if (type == REQUEST_TYPE_REFRESH && mHotList != null) {
                                    mHotList.clear();
                                }
                                // For example, 7 items end paging. Exactly 10 keep paging on, and
                                // if the next page then comes back empty, paging stops there.
                                if (array.length() < PAGE_COUNT) {
                                    bCanLoadMore = false;
                                } else {
                                    bCanLoadMore = true;
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    MsgHotVo vo = new MsgHotVo();
                                    JSONObject item = array.getJSONObject(i);
                                    vo.setNoticeId(item.getString("noticeId"));
                                    vo.setTitle(item.getString("title"));
                                    vo.setIntro(item.getString("intro"));
                                    vo.setMemberId(item.getString("memberId"));
                                    vo.setRentId(item.getString("rentId"));
                                    vo.setNeedId(item.getString("needId"));
                                    vo.setImage_path(item.getString("image_path"));
                                    vo.setCreate_time(item.getString("create_time"));
                                    // Each parsed item is appended in server order; getString
                                    // throws if a key is missing, which drops into the
                                    // JSONException branch.
                                    mHotList.add(vo);

                                }
                                mHotAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 code on load-more rolls the page back, like a network
                                // error, and the server's message is shown.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(MsgHotActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Bad JSON is handled the same way as a network failure: state is
                            // reset, the page is rolled back and the generic toast is shown.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        // The list is created here and handed to the adapter, which shares it, so later adds and
        // clears show after notifyDataSetChanged.
        mHotList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvHot = (RecyclerView) findViewById(R.id.rv_msg_hot);
        mHotManager = new FullyLinearLayoutManager(MsgHotActivity.this) ;
        mHotAdapter = new MsgHotAdapter(this, mHotList);
        mRvHot.setLayoutManager(mHotManager);
        mRvHot.addOnScrollListener(onScrollListener);
        mRvHot.setAdapter(mHotAdapter);
        mHotAdapter.notifyDataSetChanged();
        // Sets the pool size for view type 0 to zero, so holders of that type are not kept for
        // reuse.
        mRvHot.getRecycledViewPool().setMaxRecycledViews(0,0);
        mHotAdapter.setOnItemClickListener(new MsgHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(MsgHotVo vo) {
                // Each id is checked on its own, so an item with more than one non-"0" id starts
                // several screens, the last one on top.
                if (!vo.getMemberId().equals("0")) {
                    Intent in = new Intent(MsgHotActivity.this, OthersShopActivity.class);
                    in.putExtra("id", vo.getMemberId());
                    startActivity(in);
                }
                if (!vo.getRentId().equals("0")) {
                    Intent in = new Intent(MsgHotActivity.this, HomeSellDetailActivity.class);
                    in.putExtra("id", vo.getRentId());
                    startActivity(in);
                }
                if (!vo.getNeedId().equals("0")) {
                    Intent in = new Intent(MsgHotActivity.this, HomeBuyDetailActivity.class);
                    in.putExtra("id", vo.getNeedId());
                    startActivity(in);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH);
    }


    /**
     * 上拉加载更多的滚动监听事件
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load-more starts only when scrolling has settled, the spinner is off (no request
            // pending), the last row is visible and more pages are expected.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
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
     * True when the last visible position equals the last index: with 10 rows, position 9 matches
     * size 10 minus 1.
     */
    private boolean isScrollToBottom() {
        return ((LinearLayoutManager) mRvHot.getLayoutManager()).findLastVisibleItemPosition()
                == mHotList.size() - 1;
    }

}
