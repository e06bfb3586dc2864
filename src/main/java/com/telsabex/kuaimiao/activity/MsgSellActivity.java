/*
 * Lists the current user's collected sell posts page by page, with pull-to-refresh and loading
 * more at the bottom. The request carries the page, the user id from preferences and a fixed type
 * of "1", encrypted into one form field. The callback parses each post, with its specs joined into
 * one text, into mSellList, which the adapter shares. initData, its callback and the scroll
 * listener share the page counter and the busy and more-pages flags. An item can open its sell
 * detail screen or start a private chat with the poster.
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
import com.telsabex.kuaimiao.adapter.MsgSellAdapter;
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
 * 营销
 */
public class MsgSellActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvHomeNews;
    private FullyLinearLayoutManager mSellManager;
    private MsgSellAdapter mSellAdapter;
    private List<SellVo> mSellList;
    /**
     * Page size expected from the server; a shorter page marks the end of the list.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Records that the list moved since the last load-more, so an idle event without scrolling
     * does not fetch again.
     */
    private boolean isScrolled = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Set from the size of the last page received and read by the scroll listener before it asks
     * for more.
     */
    private boolean bCanLoadMore = true;
    /**
     * Guards the page counter: it is set when a request starts and cleared in both callbacks.
     */
    private boolean bIsRefresh = false;
    /**
     * Current 1-based page: reset to 1 on refresh, raised by one on load-more, and lowered again
     * if that load fails.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_sell_layout);
        // The views are set up before the first request, because initData uses mSfData and the
        // callback fills mSellList.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * 网络请求基础求情函数
     */
    private void initData(final int type) {
        // The page only changes when no request is pending: refresh sets 1, and load-more turns 2
        // into 3.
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
        // The user id comes from the preference "user_id", or an empty string if it is not stored.
        parameter.put("memberId", PerferencesUtils.getString("user_id", ""));
        parameter.put("type", "1");
        // The map is turned into a single string by AESCrypt's getBase64 and posted as
        // "parameter".
        String parameters = AESCrypt.getInstance().getBase64(parameter);
        OkHttpUtils.post()
                .url("http://www.trade-api.example/api.php/User/collectnotice")
                .addParams("parameter", parameters)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Resets the busy flag and the spinner, and gives back the page that a
                        // failed load-more took: 3 becomes 2.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(MsgSellActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // The busy flag is cleared before the server code is checked, so any
                            // reply allows the next request.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONArray array = object.getJSONObject("data").getJSONArray("list");
                                // Old rows are removed only on a successful refresh; a failed
                                // refresh leaves them on screen.
                                if (type == REQUEST_TYPE_REFRESH && mSellList != null) {
                                    mSellList.clear();
                                }
                                // 10 or more items keep paging on; for example, 4 items mean this
                                // was the last page.
                                if (array.length() < PAGE_COUNT) {
                                    bCanLoadMore = false;
                                } else {
                                    bCanLoadMore = true;
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    SellVo vo = new SellVo();
                                    vo.setRentId(item.getString("rentId"));
                                    vo.setBreed(item.getString("breed"));
                                    vo.setPrice(item.getString("price"));
                                    vo.setPrice_type(item.getString("price_type"));
                                    vo.setProvince(item.getString("province"));
                                    vo.setCity(item.getString("city"));
                                    vo.setStore_count(item.getString("store_count"));
                                    vo.setCreate_time(item.getString("create_time"));
                                    // Builds one line of text from the specs array, each entry
                                    // written as name:value followed by two spaces; two specs give
                                    // "a:1  b:2  ".
                                    String specsDes = "";
                                    JSONArray specsArray = item.getJSONArray("specs");
                                    for (int j = 0; j < specsArray.length(); j++) {
                                        JSONObject spec = specsArray.getJSONObject(j);
                                        specsDes += spec.getString("specs_name") + ":" + spec.getString("specs_value") + "  ";
                                    }
                                    vo.setSpecsDes(specsDes);
                                    vo.setTel(item.getString("tel"));
                                    vo.setMemberId(item.getString("memberId"));

                                    // Any missing key throws JSONException before the add, so that
                                    // post and the ones after it are skipped and the error path
                                    // runs.
                                    mSellList.add(vo);

                                }
                                mSellAdapter.notifyDataSetChanged();
                            } else {
                                // On a non-200 code, a load-more gives its page back and the
                                // server's own message is shown.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(MsgSellActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed goes through onError: flags are reset,
                            // the page is rolled back and the network toast is shown.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        // The adapter keeps this same list, so the callback changes it in place and then notifies
        // the adapter.
        mSellList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvHomeNews = (RecyclerView) findViewById(R.id.rv_home_news);
        mSellManager = new FullyLinearLayoutManager(this);
        mSellAdapter = new MsgSellAdapter(this, mSellList);
        mRvHomeNews.setLayoutManager(mSellManager);
        mRvHomeNews.setAdapter(mSellAdapter);
        mRvHomeNews.addOnScrollListener(onScrollListener);
        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new MsgSellAdapter.onItemClickListener() {
            @Override
            public void onItemLook(SellVo vo) {
                // Opens the sell detail screen, passing the post's rentId as "id".
                Intent in = new Intent(MsgSellActivity.this, HomeSellDetailActivity.class);
                in.putExtra("id", vo.getRentId());
                startActivity(in);
            }

            @Override
            public void onItemConnect(SellVo vo) {
                // Asks RongIM to attach user info to messages, then opens a private chat with the
                // poster's memberId, titled with the phone number as returned by Tools.hideTel.
                String phone = vo.getTel();
                if (vo != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(MsgSellActivity.this, vo.getMemberId(), "与" + Tools.hideTel(phone) + "对话中..");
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
            // All five conditions must hold: no spinner (so no request in flight), movement since
            // the last load, last row shown, scrolling stopped, and more pages expected.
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
     * 判断是否滑动到最底部
     */
    private boolean isScrollToBottom() {
        // Compares the last visible position with the last index of mSellList; with 20 rows that
        // is position 19.
        return ((LinearLayoutManager) mRvHomeNews.getLayoutManager()).findLastVisibleItemPosition()
                == mSellList.size() - 1;
    }
}
