/*
 * Shows a paged news list for the "styleId" extra, fetching ten items a page and appending pages
 * as the user scrolls to the end. initData is the only loader: pull-to-refresh resets to page 1
 * and replaces the list, while a load-more moves to the next page and appends. The refresh
 * spinner, isScrolled and bCanLoadMore gate the scroll listener, so no new page starts while one
 * is showing as loading or after a short page. HomeBaikeActivity reuses all of this and overrides
 * only the title.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
 * 资讯: the news of the "styleId" extra (1), in pages; a row opens NewsDetailActivity.
 */
public class HomeZiXunActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size the server is expected to fill; a page with fewer items is taken as the last one.
     */
    public static final int PAGE_COUNT = 10;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRvHomeNews;
    private SwipeRefreshLayout mSfData;
    private FullyLinearLayoutManager mNewsManager;
    private HomeNewsAdapter mHomeNewsAdapter;
    /**
     * REFRESH restarts at page 1 and replaces the rows; LOADMORE moves to the next page and
     * appends.
     */
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so one stop at the bottom
     * triggers one request.
     */
    private boolean isScrolled = false;
    private boolean bCanLoadMore = true;
    /**
     * True from the start of a request until its response is parsed; while true, initData does not
     * move mPage.
     */
    private boolean bIsRefresh = false;
    /**
     * One-based number of the page last requested.
     */
    private int mPage = 1;
    private List<NewsVo> mHomeNewsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_zixun_layout);
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * Header title; HomeBaikeActivity overrides it with 百科.
     */
    protected String getTitleText() {
        return "资讯";
    }

    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            // Example: after two load-mores mPage is 3, and a refresh sets it back to 1.
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage += 1;
            }
        }
        HashMap mMap = new HashMap<>();
        mMap.put("page", mPage);
        // styleId is read from the intent on each request, so refreshes and later pages stay in
        // the same category.
        mMap.put("styleId", getIntent().getStringExtra("styleId"));
        String content = AESCrypt.getInstance().getBase64(mMap);
        OkHttpUtils.post().url("http://www.app.example/api.php/Index/newsList").addParams("parameter", content).build().execute(new StringCallback() {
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
                    bIsRefresh = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    if (code == 200) {
                        JSONArray mArray = object.getJSONObject("data").getJSONArray("list");
                        // A refresh removes the old rows only now, once the new page has arrived,
                        // so the list stays visible while the request runs.
                        if (type == REQUEST_TYPE_REFRESH && mHomeNewsList != null) {
                            mHomeNewsList.clear();
                        }
                        // A full page of 10 keeps load-more on; 7 items mark the last page and
                        // scrolling stops asking.
                        bCanLoadMore = mArray.length() >= PAGE_COUNT;
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject arrayObject = mArray.getJSONObject(i);
                            NewsVo vo = new NewsVo();
                            vo.setNewsId(arrayObject.getString("newsId"));
                            vo.setTitle(arrayObject.getString("title"));
                            vo.setLooks(arrayObject.getString("looks"));
                            vo.setContent(arrayObject.getString("content"));
                            vo.setNews_goods(arrayObject.getString("news_goods"));
                            vo.setStyleId(arrayObject.getString("styleId"));
                            vo.setImage_path(arrayObject.getString("image_path"));
                            vo.setStyle_name(arrayObject.getString("style_name"));
                            mHomeNewsList.add(vo);
                        }
                        mHomeNewsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(HomeZiXunActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mHomeNewsList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getTitleText());
        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvHomeNews = (RecyclerView) findViewById(R.id.rv_home_news);
        mNewsManager = new FullyLinearLayoutManager(this);
        mHomeNewsAdapter = new HomeNewsAdapter(this, mHomeNewsList);
        mRvHomeNews.setLayoutManager(mNewsManager);
        mRvHomeNews.addOnScrollListener(onScrollListener);
        mRvHomeNews.setAdapter(mHomeNewsAdapter);
        // A tapped row opens NewsDetailActivity with its newsId as the "id" extra.
        mHomeNewsAdapter.setOnItemClickListener(new HomeNewsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NewsVo vo) {
                Intent intent = new Intent(HomeZiXunActivity.this, NewsDetailActivity.class);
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
        }
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All five must hold: no spinner showing, a scroll since the last load, the last row
            // visible, the list at rest and more pages left.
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

    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH);
    }

    private boolean isScrollToBottom() {
        // True when the last visible position is the last index, e.g. 19 for 20 rows; with an
        // empty list both sides are -1 (RecyclerView.NO_POSITION), so it also holds then.
        return ((LinearLayoutManager) mRvHomeNews.getLayoutManager()).findLastVisibleItemPosition() == mHomeNewsList.size() - 1;
    }
}
