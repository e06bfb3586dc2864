/*
 * Lists the current member's buy requests in a RecyclerView and fetches them from the server one
 * page at a time, with pull-to-refresh and load-more at the bottom. initData builds each request
 * from the memberId argument, a fixed status and mPage. Its callback parses the JSON list into
 * BuyVo rows in mQiugouList, the same list the adapter shows. bIsRefresh, mPage and bCanLoadMore
 * are shared by the swipe listener, the scroll listener and the callbacks: the page moves forward
 * before a load-more request and back when that request fails. Tapping a row opens
 * HomeBuyDetailActivity with that row's needId.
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

public class MyQiugouFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{


    public static final String TAG = "MyQiugouFragment";
    /**
     * Rows per full page: a page with fewer rows than this is taken as the last one, and load-more
     * stops.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Passed to initData: a refresh goes back to page 1 and replaces the list, while a load-more
     * asks for the next page and appends to it.
     */
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    private View mRootView;
    private RecyclerView mRvQiugou;
    private SwipeRefreshLayout mSfData;
    private QiugouAdapter mQiugouAdapter;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so an idle event with no new
     * scrolling does not fetch again.
     */
    private boolean isScrolled = false;
    private List<BuyVo> mQiugouList;
    private FullyLinearLayoutManager mQiugouManager;
    /**
     * Recomputed from the size of each successful page; it starts true so that a second page can
     * follow the first.
     */
    private boolean bCanLoadMore = true;//是否可以加载更多
    /**
     * Set when a request starts and cleared once its response or failure arrives. While it is set,
     * the page number is left as it is.
     */
    private boolean bIsRefresh = false;//是否正在下拉刷新
    /**
     * Page number sent to the server, starting at 1.
     */
    private int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_qiugou_layout, container, false);
        return mRootView;
    }

    /**
     * The memberId stored here is read on every request, so the fragment has to be created through
     * this method or getArguments() is null in initData.
     */
    public static MyQiugouFragment newInstance(String memberId){
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        MyQiugouFragment fragment = new MyQiugouFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses mSfData and the list and adapter that
        // initView creates.
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * The page moves only when no request is running; if one is already running, mPage is left as
     * it is and a second request is still sent for that same page.
     */
    private void initData(final int type) {
        if(!bIsRefresh){
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if(type == REQUEST_TYPE_REFRESH) {
                mPage = 1 ;
            } else {
                mPage++;
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", getArguments().getString("memberId"));
        map.put("status", "2");
        map.put("page", mPage);
        // The map of memberId, status and page is encoded by AESCrypt into the single "parameter"
        // form field.
        OkHttpUtils.post().url("http://www.app-service.example/api.php/User/myNeed")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the busy flag and the spinner so that the next refresh or scroll
                        // can start a request; a failed load-more steps mPage back, for example
                        // from 3 to 2, so the next try asks for page 3 again.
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
                            // The busy flag is cleared before the code is checked, so a non-200
                            // answer also frees the fragment for the next request.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONObject objData = obj.getJSONObject("data");
                                JSONArray jsonArrayList = objData.getJSONArray("list");
                                // Old rows are dropped only after a refresh succeeds, so a failed
                                // refresh leaves the previous list on screen.
                                if (type == REQUEST_TYPE_REFRESH && mQiugouList != null) {
                                    mQiugouList.clear();
                                }
                                // With PAGE_COUNT 10, a page of 10 rows keeps load-more on and a
                                // page of 7 turns it off; when the total is an exact multiple of
                                // 10, one more page with no rows is needed to turn it off.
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
                                    // A row may lack top_days; it then defaults to "0".
                                    if(jsonObject.has("top_days")) {
                                        vo.setTop_days(jsonObject.getString("top_days"));
                                    } else{
                                        vo.setTop_days("0");
                                    }
                                    vo.setCreate_time(jsonObject.getString("create_time"));
                                    JSONArray jsonArray = jsonObject.getJSONArray("specs");
                                    String specsDes = "";
                                    // Each spec adds "name:value" followed by two spaces, for
                                    // example "height:1m  width:2m  "; a row with no specs gets an
                                    // empty string.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonSpecs = jsonArray.getJSONObject(j);
                                        specsDes += jsonSpecs.getString("specs_name") + ":" + jsonSpecs.getString("specs_value") + "  ";
                                    }
                                    vo.setSpecsDes(specsDes);
                                    mQiugouList.add(vo);
                                }
                                mQiugouAdapter.notifyDataSetChanged();
                            } else {
                                // Shows the server's message and rolls a load-more page back, as
                                // onError does.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.show(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key goes through onError with a null
                            // call, which resets the flag, the spinner and the page.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        // The list is created only here and handed to the adapter; the callbacks only clear and
        // refill this same instance.
        mQiugouList = new ArrayList<>();
        mRvQiugou = (RecyclerView) mRootView.findViewById(R.id.rv_my_qiugou);
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        mQiugouManager = new FullyLinearLayoutManager(getActivity());
        mQiugouAdapter = new QiugouAdapter(getActivity(), mQiugouList);
        mRvQiugou.setLayoutManager(mQiugouManager);
        mRvQiugou.addOnScrollListener(onScrollListener);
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
    /**
     * Starts a load-more only when no spinner is showing, the user has scrolled since the last
     * load, the list has come to rest on its last row and the previous page was full.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!mSfData.isRefreshing() && isScrolled) {
                if (isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(bCanLoadMore) {
                        isScrolled = false;
                        initData(REQUEST_TYPE_LOADMORE);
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
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down always reloads from page 1.
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * True when the last visible adapter position is the last index of mQiugouList, for example
     * position 9 with 10 rows; the cast needs the layout manager set in initView to be a
     * LinearLayoutManager.
     */
    private boolean isScrollToBottom() {
        return ((LinearLayoutManager) mRvQiugou.getLayoutManager()).findLastVisibleItemPosition() == mQiugouList.size() - 1;
    }

}
