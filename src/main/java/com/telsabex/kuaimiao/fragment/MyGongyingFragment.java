/*
 * Shows the member's supply listings (status "2") in a two-column list, with pull-to-refresh and
 * loading the next page once the user scrolls to the end. newInstance puts memberId in the
 * arguments, and onActivityCreated builds the views in initView before asking for page 1 through
 * initData. initData posts one encoded "parameter" field, and its callback turns the JSON "list"
 * into SellVo items. Those items go into mGongyingList, the list the adapter was built with, and
 * the adapter is then notified. mPage, bIsRefresh and bCanLoadMore are shared by the callback, the
 * refresh listener and the scroll listener, so a load-more depends on how the previous request
 * ended.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.adapter.GongyingAdapter;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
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

/***
 * 我的供应界面
 */
public class MyGongyingFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    public static final String TAG = "MyGongyingFragment";
    /**
     * A page with fewer rows than this is taken as the last one; see bCanLoadMore.
     */
    public static final int PAGE_COUNT = 10;
    private View mRootView;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvGongying;
    private FullyGridLayoutManager mGongyingManager;
    private GongyingAdapter mGongyingAdapter;
    private List<SellVo> mGongyingList;
    /**
     * Set by any scroll movement and cleared when a load-more fires, so the user must scroll again
     * before the next page is requested.
     */
    private boolean isScrolled = false;
    /**
     * False after a successful page returns fewer than PAGE_COUNT rows; a later successful
     * response with a full page sets it true again.
     */
    private boolean bCanLoadMore = true;
    /**
     * Set when a request starts and cleared once its response or failure arrives. While it is set,
     * initData sends the request again without moving mPage.
     */
    private boolean bIsRefresh = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * 1-based page number sent to the server; initData moves it and the callback rolls a load-more
     * back on failure.
     */
    private int mPage = 1 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_gongying_layout, container, false);
        return mRootView;
    }
    /**
     * initData reads memberId from these arguments on every request, so the fragment is meant to
     * be created through this factory.
     */
    public static MyGongyingFragment newInstance(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId",memberId);
        MyGongyingFragment fragment = new MyGongyingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initData uses mSfData, and its callback fills mGongyingList and
        // notifies mGongyingAdapter, all of which are created there.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * Any type other than REQUEST_TYPE_REFRESH counts as load-more when the page is chosen.
     * Example: after page 1 loads, a load-more sets mPage to 2; a failure or non-200 code sets it
     * back to 1, so the next try asks for page 2 again.
     */
    private void initData(final int type) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            // The spinner also blocks paging: onScrollStateChanged fires no load-more while
            // isRefreshing is true.
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                ++mPage;
            }
        }

        // memberId, the fixed status "2" and the page are encoded together as the single
        // "parameter" form field.
        Map<String,Object> maps = new HashMap<>();
        maps.put("memberId",getArguments().getString("memberId"));
        maps.put("status","2");
        maps.put("page",mPage);

        OkHttpUtils.post()
                .url("http://www.shop-api.example/api.php/User/myRent")
                .addParams("parameter", AESCrypt.getInstance().getBase64(maps))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Runs for transport failures and also from the catch below for malformed JSON,
                // where call is null.
                bIsRefresh = false;
                mSfData.setRefreshing(false);
                // Only a load-more moved the page forward; a refresh is already at page 1.
                if (type == REQUEST_TYPE_LOADMORE) {
                    mPage--;
                }
                ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject content = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, and the
                    // catch then routes to onError.
                    int code = content.getInt("code");

                    String message = content.getString("message");
                    // Cleared for any parsed response, even a non-200 code. A JSONException clears it
                    // through onError.
                    bIsRefresh = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    if (code == 200) {
                        JSONObject jsonObject = content.getJSONObject("data");
                        JSONArray sellList = jsonObject.getJSONArray("list");
                        // A refresh replaces the rows and a load-more appends them, so the list
                        // holds pages 1 to mPage in order.
                        if (type == REQUEST_TYPE_REFRESH && mGongyingList != null) {
                            mGongyingList.clear();
                        }
                        // Example: 10 rows keeps paging on; 7 rows turns it off.
                        bCanLoadMore = sellList.length() >= PAGE_COUNT;

                        for(int i = 0 ; i < sellList.length() ; i++){
                            JSONObject object = sellList.getJSONObject(i);
                            SellVo vo = new SellVo();
                            vo.setRentId(object.getString("rentId"));
                            vo.setBreed(object.getString("breed"));
                            vo.setPrice(object.getString("price"));
                            vo.setPrice_type(object.getString("price_type"));
                            vo.setProvince(object.getString("province"));
                            vo.setCity(object.getString("city"));
                            vo.setStore_count(object.getString("store_count"));
                            vo.setCreate_time(object.getString("create_time"));
                            // When top_days is absent, "0" is stored.
                            if(object.has("top_days")){
                                vo.setTop_days(object.getString("top_days"));
                            }else{
                                vo.setTop_days("0");
                            }

                            vo.setImage_head(object.getString("image_path"));
                            vo.setLooks(object.getString("looks"));
                            JSONArray array = object.getJSONArray("specs");
                            String specsDes = "";
                            for(int j = 0 ; j < array.length() ; j++){
                                JSONObject specJS = array.getJSONObject(j);
                                specsDes = specJS.getString("specs_name") + ":" + specJS.getString("specs_value");
                            }

                            vo.setSpecsDes(specsDes);
                            mGongyingList.add(vo);
                        }

                        // The clear and adds above change the list given to the adapter in
                        // initView; this call makes the grid redraw.
                        mGongyingAdapter.notifyDataSetChanged();
                    } else {
                        // The server answered with an error, so a load-more page is rolled back
                        // and the server's message is shown.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.show(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(null, e, id);
                }
            }
        });
    }

    private void initView() {
        // The list must exist before the adapter is built on it. Later code only clears and adds
        // to this instance and never assigns a new one.
        mGongyingList = new ArrayList<>();
        mSfData = (SwipeRefreshLayout)mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvGongying = (RecyclerView)mRootView.findViewById(R.id.rv_my_gongying);
        mGongyingManager = new FullyGridLayoutManager(getActivity(), 2);
        mGongyingAdapter = new GongyingAdapter(getActivity(),mGongyingList);
        mRvGongying.setLayoutManager(mGongyingManager);
        mRvGongying.addOnScrollListener(onScrollListener);
        mRvGongying.setAdapter(mGongyingAdapter);
        mGongyingAdapter.notifyDataSetChanged();
        // Opens the detail screen, passing the item's rentId as "id".
        mGongyingAdapter.setOnItemClickListener(new GongyingAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo vo) {
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                intent.putExtra("id",vo.getRentId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        /**
         *在滚动状态改变时调用
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All five must hold: no request running, a scroll since the last trigger, the last
            // row visible, scrolling stopped, and the last page was full.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                isScrolled = false;
                initData(REQUEST_TYPE_LOADMORE);
            }
        }

        /**
         *在滚动时调用
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        // A pull reloads from page 1 and replaces the list.
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * True when the last visible adapter position is the list's last index, e.g. 12 items with
     * position 11 visible. With an empty list both sides are -1 (RecyclerView.NO_POSITION), so it
     * returns true.
     */
    private boolean isScrollToBottom() {
        LinearLayoutManager lastItemPositionLayoutManager = (LinearLayoutManager) mRvGongying.getLayoutManager(); //得到RecyclerView的LinearLayoutManager对象
        return lastItemPositionLayoutManager.findLastVisibleItemPosition() == mGongyingList.size() - 1;
    }
}
