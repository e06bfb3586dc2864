/*
 * Shows a news list with two category entries and their item counts, fetching pages from a remote
 * endpoint with pull-to-refresh and with load-more on reaching the bottom. onCreate builds the
 * views and then fires two page-1 requests: loadFirstPage, which only refills the list, and
 * initData, which also updates the counts and the paging state. initData serves both refresh and
 * load-more, and it shares mPage, bIsRefresh and bCanLoadMore with the scroll listener that
 * triggers it. Every successful response mutates mHomeNewsList, the list handed to
 * HomeNewsAdapter, and then notifies the adapter. Tapping a row opens NewsDetailActivity with that
 * item's newsId.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.HomeNewsAdapter;
import com.telsabex.kuaimiao.bean.NewsVo;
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
 * 资讯
 */
public class HomeNewsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Expected page size; a page with fewer rows than this marks the end of the list and stops
     * load-more.
     */
    public static final int PAGE_COUNT = 10;
    private ImageView mIvBack;
    private RelativeLayout mRlZiXun;
    private RelativeLayout mRlBaike;
    private TextView mTvMiaoCount;
    private TextView mTvNongCount;
    private RecyclerView mRvHomeNews;
    private SwipeRefreshLayout mSfData;
    private FullyLinearLayoutManager mNewsManager;
    private HomeNewsAdapter mHomeNewsAdapter;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Set by any scroll movement and cleared when a load-more fires, so one gesture that reaches
     * the bottom triggers at most one load-more request.
     */
    private boolean isScrolled = false;
    private boolean bCanLoadMore = true;
    /**
     * True while an initData request is in flight; every response and error path clears it.
     */
    private boolean bIsRefresh = false;
    /**
     * Page last requested by initData. It starts at 1 and is stepped back after a failed
     * load-more, so the same page is retried next time.
     */
    private int mPage = 1;
    private List<NewsVo> mHomeNewsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_news_layout);
        initView();
        loadFirstPage();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * Posts page 1, with the page number as the string "1". On code 200 it clears and refills the
     * list. Errors and non-200 codes are ignored, and it touches neither the spinner, the counts
     * nor the paging flags.
     */
    private void loadFirstPage() {
        HashMap mMap = new HashMap<>();
        mMap.put("page", "1");
        // The parameter map is encoded by AESCrypt.getBase64 and sent as the single "parameter"
        // form field, as initData also does.
        String content = AESCrypt.getInstance().getBase64(mMap);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/newsList").addParams("parameter", content).build().execute(new StringCallback() {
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
                    if (code == 200) {
                        JSONObject mObject = object.getJSONObject("data");
                        JSONArray mArray = mObject.getJSONArray("list");
                        if (mHomeNewsList != null) {
                            mHomeNewsList.clear();
                        }
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject arrayObject = mArray.getJSONObject(i);
                            NewsVo vo = new NewsVo();
                            vo.setNewsId(arrayObject.getString("newsId"));
                            vo.setTitle(arrayObject.getString("title"));
                            vo.setLooks(arrayObject.getString("looks"));
                            vo.setContent(arrayObject.getString("content"));
                            // This parser also reads news_goods, which the initData parser does
                            // not set.
                            vo.setNews_goods(arrayObject.getString("news_goods"));
                            vo.setStyleId(arrayObject.getString("styleId"));
                            vo.setImage_path(arrayObject.getString("image_path"));
                            vo.setStyle_name(arrayObject.getString("style_name"));
                            mHomeNewsList.add(vo);
                        }
                        mHomeNewsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If no request is running, marks one as running, shows the spinner and picks the page: 1 for
     * refresh, or the next page for load-more, e.g. mPage 3 becomes 4. If a request is already
     * running, a refresh still resets mPage to 1 while a load-more leaves it as it is, and the
     * request is sent in either case.
     */
    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage += 1;
            }
        } else if (type == REQUEST_TYPE_REFRESH) {
            mPage = 1;
        }
        HashMap mMap = new HashMap<>();
        // Unlike in loadFirstPage, the page number goes into the map as an Integer.
        mMap.put("page", mPage);
        String content = AESCrypt.getInstance().getBase64(mMap);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/newsList").addParams("parameter", content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure, release the guard and the spinner and, for load-more, undo
                // the page step, so 4 goes back to 3.
                bIsRefresh = false;
                mSfData.setRefreshing(false);
                if (type == REQUEST_TYPE_LOADMORE) {
                    mPage--;
                }
                ToastUtil.showToast(HomeNewsActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String content, int id) {
                Log.i("hxx", "content---" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    // The guard is cleared only after code and message parse. If either is
                    // missing, the catch below goes through onError, which clears it.
                    bIsRefresh = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    if (code == 200) {
                        JSONObject mObject = object.getJSONObject("data");
                        // Counts for the two category entries, shown with their unit suffixes.
                        String miaoCount = mObject.getString("kuaimiao");
                        String nongCount = mObject.getString("nongye");
                        mTvNongCount.setText(nongCount + "条知识");
                        mTvMiaoCount.setText(miaoCount + "条话题");
                        JSONArray mArray = mObject.getJSONArray("list");

                        // A refresh replaces the list; a load-more appends to what is already
                        // shown.
                        if (type == REQUEST_TYPE_REFRESH) {
                            if (mHomeNewsList != null) {
                                mHomeNewsList.clear();
                            }
                        }
                        // With PAGE_COUNT 10, a page of 7 rows disables further load-more and a
                        // page of 10 keeps it on. A refresh that returns a full page turns it back
                        // on.
                        bCanLoadMore = mArray.length() < PAGE_COUNT ? false : true;
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject arrayObject = mArray.getJSONObject(i);
                            NewsVo vo = new NewsVo();
                            vo.setNewsId(arrayObject.getString("newsId"));
                            vo.setTitle(arrayObject.getString("title"));
                            vo.setLooks(arrayObject.getString("looks"));
                            vo.setContent(arrayObject.getString("content"));
                            vo.setStyleId(arrayObject.getString("styleId"));
                            vo.setImage_path(arrayObject.getString("image_path"));
                            vo.setStyle_name(arrayObject.getString("style_name"));
                            mHomeNewsList.add(vo);
                        }
                        mHomeNewsAdapter.notifyDataSetChanged();
                    } else {
                        // On a server-side failure, undo the load-more page step as onError does
                        // and show the server's own message.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(HomeNewsActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing failures reuse the error path with a null Call, so the guard, the
                    // spinner and the page step are reset and the network toast is shown.
                    onError(null, e, id);
                }
            }
        });
    }

    private void initView() {
        // Created before the adapter, which receives this same list instance. The request
        // callbacks mutate it in place and then call notifyDataSetChanged.
        mHomeNewsList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRlZiXun = (RelativeLayout) findViewById(R.id.rl_zixun);
        mRlZiXun.setOnClickListener(this);
        mRlBaike = (RelativeLayout) findViewById(R.id.rl_baike);
        mRlBaike.setOnClickListener(this);
        mTvMiaoCount = (TextView) findViewById(R.id.tv_miao_count);
        mTvNongCount = (TextView) findViewById(R.id.tv_nong_count);
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvHomeNews = (RecyclerView) findViewById(R.id.rv_home_news);
        mNewsManager = new FullyLinearLayoutManager(this);
        mHomeNewsAdapter = new HomeNewsAdapter(this, mHomeNewsList);
        mRvHomeNews.setLayoutManager(mNewsManager);
        mRvHomeNews.setAdapter(mHomeNewsAdapter);
        // A pool size of 0 for view type 0 keeps no recycled holders of that type, so rows of that
        // type get new holders instead of reused ones.
        mRvHomeNews.getRecycledViewPool().setMaxRecycledViews(0, 0);
        mRvHomeNews.addOnScrollListener(onScrollListener);
        mHomeNewsAdapter.notifyDataSetChanged();
        mHomeNewsAdapter.setOnItemClickListener(new HomeNewsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NewsVo vo) {
                Intent intent = new Intent(HomeNewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("id", vo.getNewsId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_zixun:
                // Each category screen gets a styleId extra: "1" here and "2" for
                // HomeBaikeActivity.
                Intent mIntent = new Intent(HomeNewsActivity.this, HomeZiXunActivity.class);
                mIntent.putExtra("styleId", "1");
                startActivity(mIntent);
                break;
            case R.id.rl_baike:
                Intent intent = new Intent(HomeNewsActivity.this, HomeBaikeActivity.class);
                intent.putExtra("styleId", "2");
                startActivity(intent);
                break;
        }
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more runs only when no refresh spinner is showing, the list has moved since the
            // last trigger, the last row is visible and scrolling has stopped, and then only if
            // the last page was full.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (bCanLoadMore) {
                    isScrolled = false;
                    initData(REQUEST_TYPE_LOADMORE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Movement in either direction arms the next load-more check.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 and replaces the list on success.
        initData(REQUEST_TYPE_REFRESH);
    }

    private boolean isScrollToBottom() {
        // The cast succeeds only if the manager set in initView is a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvHomeNews.getLayoutManager();
        // 这里返回的index是屏幕中显示的所有view的最后一个的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // True when the last visible position is the last list index. With an empty list both
        // sides are -1, because findLastVisibleItemPosition returns RecyclerView.NO_POSITION when
        // nothing is shown, so this also returns true.
        if (lastVisibleItemPosition == mHomeNewsList.size() - 1) {
            return true;
        }

        return false;
    }
}
