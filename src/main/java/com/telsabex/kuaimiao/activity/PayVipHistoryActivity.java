/*
 * Lists the member's payment records, each with order number, price, name and pay status, with
 * pull-to-refresh and automatic loading of the next page when the list stops at its end. onCreate
 * builds the views first and then requests page 1, since initData uses the refresh layout, list
 * and adapter that initView creates. The scroll listener, the swipe handler and the network
 * callback share mPage, bIsRefresh and bCanLoadMore, which set which page is asked for next and
 * whether another may be asked for. Rows are parsed into PayVipVo objects and drawn by
 * PayVipHistoryAdapter.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.PayVipHistoryAdapter;
import com.telsabex.kuaimiao.bean.PayVipVo;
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

public class PayVipHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    private RecyclerView mRvData;
    private PayVipHistoryAdapter mAdapter;
    private List<PayVipVo> mList;
    private LinearLayoutManager mManager;
    /**
     * A response with fewer rows than this is treated as the final page.
     */
    public static final int PAGE_COUNT=10;
    private static final int REQUEST_TYPE_REFRESH=1;
    private static final int REQUEST_TYPE_LOADMORE=2;
    private SwipeRefreshLayout mSfData;
    private ImageView mIvBack;

    private TextView mTvTitle;

    /**
     * Marks that the list has moved since the last load-more, so a bare idle event cannot trigger
     * one.
     */
    private boolean isScrolled=false;
    private boolean bCanLoadMore=true;
    /**
     * Guards against moving the page or spinner while a request runs; cleared in both callbacks.
     */
    private boolean bIsRefresh=false;
    /**
     * Current 1-based page; e.g. refresh sets 1, two load-mores reach 3, and a failed third
     * returns it to 3.
     */
    private int mPage=1;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Skip while the spinner is showing, which covers both refresh and an earlier
            // load-more.
            if(!mSfData.isRefreshing()&&isScrolled) {
                if (isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                    isScrolled = false;
                    initData(REQUEST_TYPE_LOADMORE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip_history_layout);
        initView();

        initData(REQUEST_TYPE_REFRESH);
    }

    private void initData(final int requestType) {
        // Only a call made with no request in flight sets the spinner and moves the page.
        if(!bIsRefresh){
            bIsRefresh=true;
            mSfData.setRefreshing(true);

            if(requestType==REQUEST_TYPE_REFRESH){
                mPage=1;
            }else{
                mPage++;
            }
        }
        HashMap map = new HashMap<>();

        map.put("memberId",PerferencesUtils.getString("user_id",""));
        map.put("page",mPage);
        // Member id and page travel encrypted in one "parameter" field.
        OkHttpUtils.post().url("http://api.shop-app.example/api.php/Vip/vippaylist").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Resets flag and spinner and rolls back a load-more page before showing the
                // network toast.
                bIsRefresh=false;
                mSfData.setRefreshing(false);
                if(requestType==REQUEST_TYPE_LOADMORE){
                    mPage--;
                }
                ToastUtil.showToast(PayVipHistoryActivity.this, "网络异常，请稍后重试");
            }
            @Override
            public void onResponse(String content, int id) {
                Log.i("hxx","content---"+content );
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code =  jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Released as soon as code and message parse, for success and server error
                    // alike.
                    bIsRefresh=false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }

                    if(code==200){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // Refresh clears earlier rows; load more appends after them.
                        if(requestType==REQUEST_TYPE_REFRESH&&mList!=null){
                            mList.clear();
                        }

                        // E.g. 10 rows leaves load-more on, 3 rows turns it off until a full page
                        // comes back.
                        bCanLoadMore = array.length()<PAGE_COUNT?false:true;
                        for (int i = 0; i < array.length(); i++) {
                            PayVipVo vo =new PayVipVo();
                            JSONObject item = array.getJSONObject(i);
                            // Each getString throws JSONException on a missing key, which the
                            // catch below turns into the failure path.
                            vo.setPayId(item.getString("payId"));
                            vo.setPay_status(item.getString("pay_status"));
                            vo.setOrder_number(item.getString("order_number"));
                            vo.setPrice(item.getString("price"));
                            vo.setName(item.getString("name"));
                            vo.setCreate_time(item.getString("create_time"));

                            mList.add(vo);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // A rejected load-more returns mPage to the page that last succeeded.
                        if(requestType==REQUEST_TYPE_LOADMORE){
                            mPage--;
                        }
                        ToastUtil.showToast(PayVipHistoryActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onError ignores its call argument, so passing null only routes the parse
                    // failure through the usual cleanup and toast.
                    onError(null, e, id);
                }
            }
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("购买记录");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The back icon is made visible here before its click handler is attached.
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);

        mSfData=(SwipeRefreshLayout)findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mRvData =(RecyclerView)findViewById(R.id.rv_data);
        // A plain LinearLayoutManager, matching the cast in isScrollToBottom.
        mManager=new LinearLayoutManager(PayVipHistoryActivity.this);
        mAdapter =new PayVipHistoryAdapter(PayVipHistoryActivity.this,mList);
        mRvData.setLayoutManager(mManager);
        mRvData.setAdapter(mAdapter);
        mRvData.addOnScrollListener(onScrollListener);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH);
    }
    /**
     * 列表是否滚动到底部
     */
    private boolean isScrollToBottom() {
        // E.g. 10 rows with position 9 last visible is true; with no rows shown both sides are -1,
        // so it is also true.
        return ((LinearLayoutManager) mRvData.getLayoutManager()).findLastVisibleItemPosition() == mList.size() - 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
