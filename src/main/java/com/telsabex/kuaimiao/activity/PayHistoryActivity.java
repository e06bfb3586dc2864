/*
 * Shows a paged list of records with pull-to-refresh and loading on reaching the bottom; the
 * "type" intent extra, default 1, picks both the title and the type sent to the server. onCreate
 * runs initView before the first initData because initData uses the refresh layout, list and
 * adapter that initView creates. initData posts member id, page and type as one encrypted field,
 * and the callback either replaces the list on refresh or appends to it on load more. The scroll
 * listener, the swipe handler and the callback share mPage, bIsRefresh and bCanLoadMore.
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
import com.telsabex.kuaimiao.adapter.BeansPayAdapter;
import com.telsabex.kuaimiao.bean.PayVo;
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

public class PayHistoryActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private TextView mTvTitle;
    private ImageView mIvBack;

    /**
     * Expected page size: a page shorter than this is taken as the last one.
     */
    public static final int PAGE_COUNT=10;
    private RecyclerView mRvSys;
    private BeansPayAdapter mSysAdapter;
    private List<PayVo> mSysList;
    private FullyLinearLayoutManager mSysManager;
    private static final int REQUEST_TYPE_REFRESH=1;
    private static final int REQUEST_TYPE_LOADMORE=2;
    private SwipeRefreshLayout mSfData;

    /**
     * Set by any scroll and cleared when a load-more starts, so an idle event with no scroll since
     * then never loads again.
     */
    private boolean isScrolled=false;
    private boolean bCanLoadMore=true;
    /**
     * True while a request is in flight; both callbacks reset it.
     */
    private boolean bIsRefresh=false;
    /**
     * 1-based page last asked for: refresh resets it to 1, load more raises it, and a failed load
     * more lowers it back.
     */
    private int mPage=1;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No load-more while the spinner shows, that is while another request is running.
            if(!mSfData.isRefreshing()&&isScrolled) {
                if (isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                    isScrolled = false;
                    initData(REQUEST_TYPE_LOADMORE, getIntent().getIntExtra("type", 1));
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
        setContentView(R.layout.activity_pay_history_layout);
        initView();
        initData(REQUEST_TYPE_REFRESH, getIntent().getIntExtra("type", 1));
    }

    private void initData(final int requestType, final int type) {
        // The page number and spinner only change when no request is in flight.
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
        map.put("type",type);//1-奖励记录 2-消费记录
        // AESCrypt encrypts and Base64-encodes the whole map, which is sent as the single
        // "parameter" form field.
        OkHttpUtils.post().url("http://api.shop-app.example/api.php/User/beanlist").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("hxx",String.valueOf(e.getMessage()));
                bIsRefresh=false;
                mSfData.setRefreshing(false);
                if(requestType==REQUEST_TYPE_LOADMORE){
                    mPage--;
                }
                ToastUtil.showToast(PayHistoryActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String content, int id) {
                Log.i("hxx","content---"+content );
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code =  jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // The guard is released once the envelope parses, whatever the code; a parse
                    // failure before this point reaches onError, which releases it instead.
                    bIsRefresh=false;
                    if(mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }

                    if(code==200){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // Refresh replaces the list with page 1; load more keeps earlier rows and
                        // appends.
                        if(requestType==REQUEST_TYPE_REFRESH&&mSysList!=null){
                            mSysList.clear();
                        }
                        // E.g. 10 rows keeps load-more on; 7 rows, or none, turns it off until a
                        // later response returns a full page.
                        bCanLoadMore = array.length()<PAGE_COUNT?false:true;
                        for (int i = 0; i < array.length(); i++) {
                            PayVo vo =new PayVo();
                            JSONObject item = array.getJSONObject(i);
                            // getString throws JSONException when a key is missing, handled by the
                            // catch below.
                            vo.setRecordId(item.getString("recordId"));
                            vo.setType(item.getString("type"));
                            vo.setNum(item.getString("num"));
                            vo.setCreate_time(item.getString("create_time"));

                            mSysList.add(vo);
                        }
                        mSysAdapter.notifyDataSetChanged();
                    }else {
                        // Undo this load-more's increment so the same page is asked for again next
                        // time.
                        if(requestType==REQUEST_TYPE_LOADMORE){
                            mPage--;
                        }
                        ToastUtil.showToast(PayHistoryActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reuses the failure path: clears the flag and spinner, rolls back a load-more
                    // page and shows the network toast; onError does not read the call argument.
                    onError(null, e, id);
                }
            }
        });
    }

    private void initView() {
        mSysList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // 1 gets the first title and any other value the second.
        int type = getIntent().getIntExtra("type",1);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        if(type==1){
            mTvTitle.setText("奖励记录");
        }else{
            mTvTitle.setText("消费记录");
        }
        //刷新与加载更多
        mSfData=(SwipeRefreshLayout)findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mRvSys =(RecyclerView)findViewById(R.id.rv_msg_sys);
        // isScrollToBottom casts the layout manager to LinearLayoutManager, so this manager has to
        // be one.
        mSysManager=new FullyLinearLayoutManager(PayHistoryActivity.this);
        mSysAdapter =new BeansPayAdapter(PayHistoryActivity.this,mSysList);
        mRvSys.setLayoutManager(mSysManager);
        mRvSys.addOnScrollListener(onScrollListener);
        mRvSys.setAdapter(mSysAdapter);
        mSysAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData(REQUEST_TYPE_REFRESH,getIntent().getIntExtra("type",1));

    }
    /**
     * 列表是否滚动到底部
     */
    private boolean isScrollToBottom() {
        // True when the last visible row is the final item, e.g. position 9 of 10 rows; with no
        // rows shown both sides are -1.
        return ((LinearLayoutManager)mRvSys.getLayoutManager()).findLastVisibleItemPosition() == mSysList.size() - 1;
    }
}
