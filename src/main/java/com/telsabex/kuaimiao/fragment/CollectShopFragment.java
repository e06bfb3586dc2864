/*
 * Shows a paged list of member shops fetched from a collect-list endpoint, and a tap opens that
 * member's shop screen. initData is the one request path for both the swipe-to-refresh gesture
 * (page 1, list replaced) and the scroll listener's load-more (next page, items appended).
 * bIsRefresh, mPage and bCanLoadMore are shared between those callers and the response callbacks.
 * A page shorter than PAGE_COUNT stops further loading, and a failed load-more moves mPage back so
 * the same page is requested again.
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
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.adapter.HotNearAdapter;
import com.telsabex.kuaimiao.bean.NearHotVo;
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
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CollectShopFragment
 * @Description: 收藏的苗店
 */

public class CollectShopFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "CollectShopFragment";
    /**
     * A reply with fewer items than this is treated as the last page.
     */
    public static final int PAGE_COUNT = 10;
    private View mRootView;
    private List<NearHotVo> mNearList;
    private RecyclerView mRvNear;
    private SwipeRefreshLayout mSfData;
    private HotNearAdapter mHotNearAdapter;
    private FullyLinearLayoutManager mNearManager;
    /**
     * Set by any scroll movement and cleared when it triggers a load, so a load-more needs real
     * scrolling since the last one; an idle callback alone can't start it.
     */
    private boolean isScrolled = false;
    /**
     * Turns false once a page comes back shorter than PAGE_COUNT; a later reply with a full page
     * turns it back on.
     */
    private boolean bCanLoadMore = true;
    /**
     * True while a request started through the guard in initData is waiting; both callbacks set it
     * back to false.
     */
    private boolean bIsRefresh = false;
    /**
     * 1-based page sent to the server; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int mPage = 1;
    private static final int REQUEST_TYPE_REFRESH = 0x1;
    private static final int REQUEST_TYPE_LOADMORE = 0x2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_hot_layout, container, false);
        return mRootView;
    }


    public static CollectShopFragment newInstance() {
        Bundle bundle = new Bundle();
        CollectShopFragment fragment = new CollectShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData(REQUEST_TYPE_REFRESH);
    }

    /**
     * type decides which page is asked for and whether the reply replaces or extends mNearList.
     * Example: after pages 1 and 2 are loaded, a load-more sets mPage to 3 and appends; a refresh
     * sets it back to 1 and clears the list when the reply arrives.
     */
    private void initData(final int type) {
        if (!bIsRefresh) {//正在刷新时不改变页码
            bIsRefresh = true;
            mSfData.setRefreshing(true);

            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                mPage++;
            }
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        paramsMap.put("page", mPage);
        paramsMap.put("type", "3");
        String ciphertext = AESCrypt.getInstance().getBase64(paramsMap);

        OkHttpUtils
                .post()
                .url("https://www.seedling-api.example/api.php/User/collectList")
                .addParams("parameter", ciphertext)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A detached fragment has no Activity for the toast, so the callback stops
                        // here.
                        if (getActivity() == null) return;
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (type == REQUEST_TYPE_LOADMORE) {
                            // Undoes the increment from initData. A failed request for page 3
                            // leaves mPage at 2, so the next load-more asks for page 3 again.
                            mPage--;
                        }
                        ToastUtil.show(getActivity(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        if (getActivity() == null) return;
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Reset before the code check so that a reply reporting failure also
                            // releases the guard and stops the spinner.
                            bIsRefresh = false;
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = dataObject.getJSONArray("list");

                                if (type == REQUEST_TYPE_REFRESH) {
                                    // The list is cleared only once new data has arrived, so the
                                    // old items stay visible while the refresh runs.
                                    if (mNearList != null)
                                        mNearList.clear();
                                }
                                // Example: 10 items keep loading on, 7 items stop it. When the
                                // total is an exact multiple of 10, one more, empty page is needed
                                // to stop.
                                bCanLoadMore = !(jsonArray.length() < PAGE_COUNT);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NearHotVo nearHotVo = new NearHotVo();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    nearHotVo.setMemberId(object.getString("memberId"));
                                    nearHotVo.setTel(object.getString("tel"));
                                    nearHotVo.setNickName(object.getString("nickName"));
                                    nearHotVo.setImage_head(object.getString("image_head"));
                                    nearHotVo.setMember_type(object.getString("member_type"));
                                    nearHotVo.setMember_grade(object.getString("member_grade"));
                                    nearHotVo.setLooks(object.getString("looks"));
                                    nearHotVo.setBreeds(object.getString("breeds"));
                                    nearHotVo.setGrade_img(object.getString("grade_img"));
                                    nearHotVo.setProvince(object.getString("province"));
                                    nearHotVo.setCity(object.getString("city"));
                                    nearHotVo.setIs_top(object.getString("is_top"));
                                    nearHotVo.setIs_hot(object.getString("is_hot"));
                                    mNearList.add(nearHotVo);
                                }
                                mHotNearAdapter.notifyDataSetChanged();
                            } else {
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.show(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures reuse onError for the same flag reset, page rollback
                            // and toast; call is passed as null and onError does not use it.
                            onError(null, e, id);
                        }
                    }
                });
    }


    private void initView() {
        mNearList = new ArrayList<>();
        mRvNear = (RecyclerView) mRootView.findViewById(R.id.rv_hot);
        mNearManager = new FullyLinearLayoutManager(getActivity());
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        // The swipe gesture calls onRefresh, which reloads from page 1.
        mSfData.setOnRefreshListener(this);
        mHotNearAdapter = new HotNearAdapter(getActivity(), mNearList);
        mRvNear.setLayoutManager(mNearManager);
        mRvNear.setAdapter(mHotNearAdapter);
        mRvNear.addOnScrollListener(onScrollListener);
        mHotNearAdapter.notifyDataSetChanged();
        mHotNearAdapter.setOnItemClickListener(new HotNearAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NearHotVo nearHotVo) {
                Intent intent = new Intent(getActivity(), OthersShopActivity.class);
                intent.putExtra("id", nearHotVo.getMemberId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(NearHotVo nearHotVo) {

            }
        });
    }


    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Skipped while the spinner is showing; initData turns it on for load-more too, so
            // this also blocks a second load while one is running.
            if (!mSfData.isRefreshing() && isScrolled) {
                //按照LastVisibleItemPosition判断是否已经滑动到底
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
    public void onClick(View v) {
        v.getId();
    }

    //判断是否滚动到底部
    private boolean isScrollToBottom() {
        // The cast needs the manager set in initView to be a LinearLayoutManager. With an empty
        // list both sides are -1 (NO_POSITION), so an empty list counts as the bottom.
        return ((LinearLayoutManager) mRvNear.getLayoutManager()).findLastVisibleItemPosition() == mNearList.size() - 1;
    }

    @Override
    public void onRefresh() {
        // Page 1 again; the reply replaces the list and may turn load-more back on.
        initData(REQUEST_TYPE_REFRESH);
    }
}
