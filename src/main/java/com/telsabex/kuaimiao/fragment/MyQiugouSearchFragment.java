/*
 * Searches the current member's buy requests by a keyword typed into mEtSearch and lists the
 * results page by page, with pull-to-refresh and load-more. Nothing is fetched at start. The
 * search button, a pull-down and reaching the bottom each check that the keyword is not empty
 * before calling initData, which sends memberId, a fixed status, mPage and the keyword as breed.
 * The response callback parses the JSON list into BuyVo rows in mQiugouList, the list the adapter
 * shows. It shares bIsRefresh, mPage and bCanLoadMore with the listeners. Tapping a row opens
 * HomeBuyDetailActivity with that row's needId.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.adapter.QiugouAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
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

public class MyQiugouSearchFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{


    public static final String TAG = "MyQiugouSearchFragment";
    public static final int PAGE_COUNT = 10;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    private View mRootView;
    private RecyclerView mRvQiugou;
    private SwipeRefreshLayout mSfData;
    private QiugouAdapter mQiugouAdapter;
    /**
     * Set by any scroll and cleared when a load-more is attempted, so one scroll gesture yields at
     * most one attempt.
     */
    private boolean isScrolled = false;
    private List<BuyVo> mQiugouList;
    private FullyLinearLayoutManager mQiugouManager;
    /**
     * Recomputed from each successful page's size; a page shorter than PAGE_COUNT ends load-more
     * until the next successful full page.
     */
    private boolean bCanLoadMore = true;//是否可以加载更多
    /**
     * True while a request is in flight; initData sets it and either callback clears it.
     */
    private boolean bIsRefresh = false;
    /**
     * Page number sent with the request; a refresh resets it to 1, and a failed load-more steps it
     * back so the same page is asked for again.
     */
    private int mPage = 1;
    private EditText mEtSearch;
    private TextView mTvSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_qiugou_search_layout, container, false);
        return mRootView;
    }

    /**
     * The memberId stored here is read on every request, so the fragment has to be created through
     * this method or getArguments() is null in initData.
     */
    public static MyQiugouSearchFragment newInstance(String memberId){
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        MyQiugouSearchFragment fragment = new MyQiugouSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the views are built here; the first request waits for a keyword that is not empty,
        // given through the search button or a pull-down.
        initView();
    }

    /**
     * The caller passes in the keyword and checks that it is not empty. If a request is already
     * running, a refresh still resets mPage to 1 while a load-more keeps the current page, and a
     * new request is sent either way.
     */
    private void initData(final int type, String breed) {
        if(!bIsRefresh){
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if(type == REQUEST_TYPE_REFRESH) {
                mPage = 1 ;
            } else {
                mPage++;
            }
        } else if(type == REQUEST_TYPE_REFRESH) {
            mPage = 1 ;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", getArguments().getString("memberId"));
        map.put("status", "2");
        map.put("page", mPage);
        // breed carries the search keyword; a load-more reads the box again, so the next page uses
        // whatever text is in it at that moment.
        map.put("breed", breed);
        OkHttpUtils.post().url("http://www.app-service.example/api.php/User/myNeed")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Frees the fragment for the next request and hides the spinner; a failed
                        // load-more goes back one page, for example from 4 to 3.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            String message = obj.getString("message");
                            // Cleared before the code check, so a non-200 answer also lets the
                            // next request move the page.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONObject objData = obj.getJSONObject("data");
                                JSONArray jsonArrayList = objData.getJSONArray("list");
                                // The previous results are dropped only once a refresh succeeds,
                                // so a failed new search keeps the old rows shown.
                                if (type == REQUEST_TYPE_REFRESH && mQiugouList != null) {
                                    mQiugouList.clear();
                                }
                                // For example, 10 rows keep load-more on and 3 rows turn it off.
                                bCanLoadMore = jsonArrayList.length() < PAGE_COUNT ? false : true;
                                for (int i = 0; i < jsonArrayList.length(); i++) {
                                    JSONObject jsonObject = jsonArrayList.getJSONObject(i);
                                    BuyVo vo = new BuyVo();
                                    vo.setNeedId(jsonObject.getString("needId"));
                                    vo.setBreed(jsonObject.getString("breed"));
                                    vo.setNum(jsonObject.getString("num"));
                                    vo.setProvince(jsonObject.getString("province"));
                                    vo.setCity(jsonObject.getString("city"));
                                    vo.setArea(jsonObject.getString("area"));
                                    // top_days is stored as "0" whether or not the row has it.
                                    if(jsonObject.has("top_days")) {
                                        vo.setTop_days("0");
                                    } else{
                                        vo.setTop_days("0");
                                    }
                                    vo.setCreate_time(jsonObject.getString("create_time"));
                                    JSONArray jsonArray = jsonObject.getJSONArray("specs");
                                    String specsDes = "";
                                    // Builds "name:value" pairs each followed by two spaces, for
                                    // example "size:2m  "; a row with no specs gets an empty
                                    // string.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonSpecs = jsonArray.getJSONObject(j);
                                        specsDes += jsonSpecs.getString("specs_name") + ":" + jsonSpecs.getString("specs_value") + "  ";
                                    }
                                    vo.setSpecsDes(specsDes);
                                    mQiugouList.add(vo);
                                }
                                mQiugouAdapter.notifyDataSetChanged();
                            } else {
                                // Shows the server's message and undoes the page step of a
                                // load-more.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.show(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error is handled like a network failure, with a null call.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        // The list is created once and shared with the adapter; searches only clear and refill it.
        mQiugouList = new ArrayList<>();
        mEtSearch = (EditText) mRootView.findViewById(R.id.et_search);
        mTvSearch = (TextView) mRootView.findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mRvQiugou = (RecyclerView) mRootView.findViewById(R.id.rv_my_qiugou);
        mQiugouManager = new FullyLinearLayoutManager(getActivity());
        mRvQiugou.addOnScrollListener(onScrollListener);
        mQiugouAdapter = new QiugouAdapter(getActivity(), mQiugouList);
        mRvQiugou.setLayoutManager(mQiugouManager);
        mRvQiugou.setAdapter(mQiugouAdapter);
        mQiugouAdapter.notifyDataSetChanged();
        mQiugouAdapter.setOnItemClickListener(new QiugouAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BuyVo vo) {
                Intent intent = new Intent(getActivity(), HomeBuyDetailActivity.class);
                intent.putExtra("id", vo.getNeedId());
                startActivity(intent);
            }
        });
    }
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load-more needs no spinner showing, a scroll since the last attempt, the list at
            // rest on its last row and a full previous page.
            if (!mSfData.isRefreshing() && isScrolled) {
                if (isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(bCanLoadMore) {
                        // Cleared before the keyword check, so an empty box prompts only once
                        // until the user scrolls again.
                        isScrolled = false;
                        if(TextUtils.isEmpty(mEtSearch.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "请输入搜索关键字");
                            // No request runs on this path, so nothing else would clear the
                            // indicator; bIsRefresh and mPage stay as they were.
                            if(mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            return;
                        }
                        initData(REQUEST_TYPE_LOADMORE, mEtSearch.getText().toString());
                    }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:{
                // A search always starts at page 1 and replaces the list.
                if(TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "请输入搜索关键字");
                    if(mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    return;
                }
                initData(REQUEST_TYPE_REFRESH, mEtSearch.getText().toString());
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // With an empty keyword no request runs, so the refresh indicator is turned off here if it
        // is showing.
        if(TextUtils.isEmpty(mEtSearch.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入搜索关键字");
            if(mSfData.isRefreshing()) {
                mSfData.setRefreshing(false);
            }
            return;
        }
        initData(REQUEST_TYPE_REFRESH, mEtSearch.getText().toString());
    }

    /**
     * True when the last visible position equals the last index of mQiugouList; the layout manager
     * must be a LinearLayoutManager for the cast to hold.
     */
    private boolean isScrollToBottom() {
        return ((LinearLayoutManager) mRvQiugou.getLayoutManager()).findLastVisibleItemPosition() == mQiugouList.size() - 1;
    }

}
