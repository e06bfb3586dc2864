/*
 * Lets the member search their own supply listings (status "2") by a keyword sent as "breed",
 * shown in a two-column grid with pull-to-refresh and paging on scroll. Nothing loads at start:
 * onActivityCreated only builds the views. Requests start from the search button, a pull, or
 * reaching the end of the list. Each of these first rejects an empty search field. initData
 * encodes memberId, status, page and keyword into one parameter, and its callback parses the
 * returned rows into SellVo items in mGongyingList, which backs the adapter. mPage, bIsRefresh and
 * bCanLoadMore are shared among those entry points and the callback.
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
 * 支持搜索的供应信息界面
 */
public class MyGongyingSearchFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "MyGongyingSearchFragment";
    /**
     * A page with fewer rows than this is taken as the last; see bCanLoadMore.
     */
    public static final int PAGE_COUNT = 10;

    private View mRootView;
    private SwipeRefreshLayout mSfData;
    private RecyclerView mRvGongying;
    private FullyGridLayoutManager mGongyingManager;
    private GongyingAdapter mGongyingAdapter;
    private List<SellVo> mGongyingList;
    /**
     * Set by any scroll movement and cleared when the bottom check passes, so each load-more needs
     * a fresh scroll.
     */
    private boolean isScrolled = false;
    /**
     * False after a successful page returns fewer than PAGE_COUNT rows. A later successful
     * response with a full page, such as a new search, makes it true again.
     */
    private boolean bCanLoadMore = true;
    /**
     * True from the start of a request until its response or failure. Only the call that sets it
     * advances mPage.
     */
    private boolean bIsRefresh = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * 1-based page number sent with the keyword; rolled back when a load-more fails.
     */
    private int mPage = 1;
    /**
     * Its current text is the keyword for every request, including load-more pages.
     */
    private EditText mEtSearch;
    private TextView mTvSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_gongying_search_layout, container, false);
        return mRootView;
    }

    public static MyGongyingSearchFragment newInstance(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        MyGongyingSearchFragment fragment = new MyGongyingSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No request here: the list stays empty until a keyword is searched.
        initView();
    }

    /**
     * breed is the search text; all three callers check that it is non-empty before calling.
     */
    private void initData(final int type,String breed) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            // Only the call that sets bIsRefresh moves mPage. A load-more made while a request is
            // outstanding resends the current page; a refresh always sends page 1.
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                ++mPage;
            }
        } else if (type == REQUEST_TYPE_REFRESH) {
            mPage = 1;
        }

        Map<String, Object> maps = new HashMap<>();
        maps.put("memberId", getArguments().getString("memberId"));
        maps.put("status", "2");
        maps.put("page", mPage);
        // Sent with every page, so load-more pages stay within the search results.
        maps.put("breed", breed);

        OkHttpUtils.post()
                .url("http://www.shop-api.example/api.php/User/myRent")
                .addParams("parameter", AESCrypt.getInstance().getBase64(maps))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Reached for transport failures and, from the catch below, for malformed JSON
                // with a null call.
                bIsRefresh = false;
                mSfData.setRefreshing(false);
                // Only a load-more advanced the page, so only it is stepped back; e.g. a failed
                // request for page 3 returns mPage to 2.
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
                    // A missing "code" or "message" throws here, before bIsRefresh is cleared; the
                    // catch then calls onError, which clears it and stops the spinner.
                    int code = content.getInt("code");

                    String message = content.getString("message");
                    bIsRefresh = false;
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    if (code == 200) {
                        JSONObject jsonObject = content.getJSONObject("data");
                        JSONArray sellList = jsonObject.getJSONArray("list");

                        // A new search or refresh replaces the rows; a load-more appends the next
                        // page after them.
                        if (type == REQUEST_TYPE_REFRESH && mGongyingList != null) {
                            mGongyingList.clear();
                        }
                        // Example: 10 rows keeps paging on; 3 rows stops it.
                        bCanLoadMore = sellList.length() >= PAGE_COUNT;

                        for (int i = 0; i < sellList.length(); i++) {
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
                            if (object.has("top_days")) {
                                vo.setTop_days("0");
                            } else {
                                vo.setTop_days("0");
                            }

                            // The image_path field becomes the item's head image.
                            vo.setImage_head(object.getString("image_path"));
                            vo.setLooks(object.getString("looks"));
                            JSONArray array = object.getJSONArray("specs");
                            String specsDes = "";
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject specJS = array.getJSONObject(j);
                                specsDes = specJS.getString("specs_name") + ":" + specJS.getString("specs_value");
                            }

                            vo.setSpecsDes(specsDes);
                            mGongyingList.add(vo);
                        }

                        // Reports the clear and adds on the list that the adapter was given in
                        // initView.
                        mGongyingAdapter.notifyDataSetChanged();
                    } else {
                        // Server error code: undo a load-more page step and show the server's
                        // message.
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
        // Created before the adapter that is built on it. Later code only clears and adds to it.
        mGongyingList = new ArrayList<>();
        mEtSearch = (EditText)mRootView.findViewById(R.id.et_search);
        mTvSearch = (TextView)mRootView.findViewById(R.id.tv_search);
        // The search button goes through onClick, which starts a fresh search at page 1.
        mTvSearch.setOnClickListener(this);
        mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);
        mRvGongying = (RecyclerView) mRootView.findViewById(R.id.rv_my_gongying);
        mGongyingManager = new FullyGridLayoutManager(getActivity(), 2);
        mGongyingAdapter = new GongyingAdapter(getActivity(), mGongyingList);
        mRvGongying.setLayoutManager(mGongyingManager);
        mRvGongying.addOnScrollListener(onScrollListener);
        mRvGongying.setAdapter(mGongyingAdapter);
        mGongyingAdapter.notifyDataSetChanged();
        // Opens the detail screen with the tapped item's rentId as "id".
        mGongyingAdapter.setOnItemClickListener(new GongyingAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo vo) {
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                intent.putExtra("id", vo.getRentId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_search:
                // An empty keyword sends nothing. The spinner is stopped if it shows, since no
                // response would turn it off.
                if(TextUtils.isEmpty(mEtSearch.getText().toString())){
                    ToastUtil.showToast(getActivity(),"请输入搜索关键字");
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    return;
                }
                initData(REQUEST_TYPE_REFRESH,mEtSearch.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull with an empty field sends no request. The spinner is turned off here if it is
        // showing, because no callback would end it.
        if(TextUtils.isEmpty(mEtSearch.getText().toString())){
            ToastUtil.showToast(getActivity(),"请输入搜索关键字");
            if (mSfData.isRefreshing()) {
                mSfData.setRefreshing(false);
            }
            return;
        }
        // A pull repeats the current keyword from page 1 and replaces the list.
        initData(REQUEST_TYPE_REFRESH, mEtSearch.getText().toString());
    }

    /**
     * True when the last visible adapter position equals the last list index, e.g. position 9 of
     * 10 items. An empty list gives -1 on both sides, so it is true then.
     */
    private boolean isScrollToBottom() {
        LinearLayoutManager lastItemPositionLayoutManager = (LinearLayoutManager) mRvGongying.getLayoutManager(); //得到RecyclerView的LinearLayoutManager对象
        return lastItemPositionLayoutManager.findLastVisibleItemPosition() == mGongyingList.size() - 1;
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        /**
         *在滚动状态改变时调用
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when no request is running, the user has scrolled, the last row is
            // visible, scrolling has stopped and the last page was full.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                isScrolled = false;
                // isScrolled was already cleared, so after an empty-keyword warning the user must
                // scroll again to retry.
                if(TextUtils.isEmpty(mEtSearch.getText().toString())){
                    ToastUtil.showToast(getActivity(),"请输入搜索关键字");
                    if (mSfData.isRefreshing()) {
                        mSfData.setRefreshing(false);
                    }
                    return;
                }
                initData(REQUEST_TYPE_LOADMORE,mEtSearch.getText().toString());
            }
        }

        /**
         *在滚动时调用
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Marks movement so that the next idle state at the bottom may load more.
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
