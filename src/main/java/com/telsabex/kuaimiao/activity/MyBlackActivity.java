/*
 * Lists the signed-in member's reports page by page, ten to a page, with pull-to-refresh and
 * loading of the next page when the list is scrolled to its end. Each request sends the member id
 * from PerferencesUtils and mPage, packed by AESCrypt into the "parameter" field, and each
 * returned item becomes a BlackVo in mBlackList, the list BlackAdapter was built with. Paging
 * state lives in mPage, bIsRefresh and bCanLoadMore, and the scroll listener calls initData only
 * when these and the spinner allow it.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.BlackAdapter;
import com.telsabex.kuaimiao.bean.BlackVo;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的拉黑: the member's reports (breed, price, reported nickname, type, date, handling state).
 */
public class MyBlackActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvBack;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvBlack;
    private FullyLinearLayoutManager mBlackManager;
    private BlackAdapter mBlackAdapter;
    /**
     * Passed to BlackAdapter at creation; each change here is followed by notifyDataSetChanged so
     * the rows are redrawn.
     */
    private List<BlackVo> mBlackList;
    /**
     * Expected page size: 10 rows keep load-more enabled, fewer end it.
     */
    public static final int PAGE_COUNT = 10;
    private boolean isScrolled = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Set from each page's size; once false, scrolling no longer asks for pages until a refresh
     * returns a full page.
     */
    private boolean bCanLoadMore = true;
    /**
     * Guards the page number: while a request is running, another initData call does not move
     * mPage.
     */
    private boolean bIsRefresh = false;
    /**
     * Page requested last, starting at 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_black_layout);
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            // Refresh goes back to page 1; load-more steps forward, e.g. from 2 to 3.
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }
        HashMap<String, Object> parameter = new HashMap<>();
        // The member id is read from preferences on every request, with the default "" when none
        // is stored.
        parameter.put("memberId", PerferencesUtils.getString("user_id", ""));
        parameter.put("page", mPage);
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/User/blackList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(parameter))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // The request is marked finished and the spinner stopped before the
                            // code is checked, so an error code also ends the loading state.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONArray array = object.getJSONObject("data").getJSONArray("list");
                                // On refresh the old rows are removed only once the new page is in
                                // hand; on load-more they are kept and the new ones appended.
                                if (type == REQUEST_TYPE_REFRESH && mBlackList != null) {
                                    mBlackList.clear();
                                }
                                // Example: a page of 10 leaves room for more, while a page of 4
                                // marks the end.
                                bCanLoadMore = array.length() >= PAGE_COUNT;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    BlackVo vo = new BlackVo();
                                    vo.setBreed(item.getString("breed"));
                                    vo.setPrice(item.getString("price"));
                                    vo.setPrice_type(item.getString("price_type"));
                                    vo.setNickName(item.getString("nickName"));
                                    vo.setType(item.getString("type"));
                                    vo.setCreate_time(item.getString("create_time"));
                                    vo.setStatus(item.getString("status"));
                                    mBlackList.add(vo);
                                }
                                mBlackAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(MyBlackActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        mBlackList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvBlack = (RecyclerView) findViewById(R.id.rv_black);
        mBlackManager = new FullyLinearLayoutManager(this);
        mBlackAdapter = new BlackAdapter(this, mBlackList);
        mRvBlack.setLayoutManager(mBlackManager);
        mRvBlack.addOnScrollListener(onScrollListener);
        mRvBlack.setAdapter(mBlackAdapter);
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

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only after a scroll has come to rest with the last row showing,
            // while no refresh is spinning and more pages remain.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                // Cleared first so further idle events at the bottom do not start another page
                // before the user scrolls again.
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

    private boolean isScrollToBottom() {
        // The last visible position equals the last index once the final row is on screen, e.g. 9
        // for a 10-row list.
        return ((LinearLayoutManager) mRvBlack.getLayoutManager()).findLastVisibleItemPosition() == mBlackList.size() - 1;
    }
}
