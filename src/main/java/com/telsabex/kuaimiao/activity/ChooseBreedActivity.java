/*
 * Shows a searchable list of breeds loaded page by page from a remote endpoint, with a grid of hot
 * breeds above a full list grouped by pinyin initial, and returns the breed the user taps to the
 * caller. onCreate builds the views and then requests page 1 with an empty keyword. Search,
 * pull-to-refresh and scrolling to the end of the list all call initData, which encrypts the page,
 * the keyword and the caller's "type" extra into a single "parameter" field. On success the
 * callback refills the hot grid, either replaces or extends the full list, tags each entry with a
 * letter in filledData, and re-sorts the list with PinyinComparator. The fields bIsRefresh, mPage,
 * bCanLoadMore and isScrolled are shared between the request code and the scroll listener, and
 * together they control when the next page is fetched.
 */
package com.telsabex.kuaimiao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.BreedAdapter;
import com.telsabex.kuaimiao.adapter.BreedHotAdapter;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PinyinComparator;
import com.telsabex.kuaimiao.util.PinyinUtils;
import com.telsabex.kuaimiao.util.TitleItemDecoration;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;
import com.telsabex.kuaimiao.view.WaveSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBreedActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView mIvBack;
    private RecyclerView mRvHot;
    private BreedHotAdapter mHotAdapter;
    private List<BreedVo> mHotList;
    private FullyGridLayoutManager mHotManager;
    private TextView mTvSearch;
    private RecyclerView mRvAll;
    private FullyLinearLayoutManager mAllManager;
    private BreedAdapter mAllAdapter;
    private List<BreedVo> mAllList;
    private TitleItemDecoration mDecoration;

    private EditText mClearEditText;
    private WaveSideBar mSideBar;
    private PinyinComparator mComparator;

    /**
     * Set on every scroll callback and cleared when a load-more starts, so another page is only
     * requested after the user scrolls again.
     */
    private boolean isScrolled = false;
    /**
     * Becomes false once a page returns fewer than PAGE_COUNT entries; the scroll listener then
     * stops asking for more pages.
     */
    private boolean bCanLoadMore = true;
    private SwipeRefreshLayout mSfData;
    /**
     * True from the moment initData starts a request until its callback runs. While it is true, a
     * further initData call leaves mPage unchanged.
     */
    private boolean bIsRefresh = false;
    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * Threshold for a full page. For example, a response with 10 list entries keeps paging
     * enabled, while one with 9 entries disables it.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Page numbers start at 1. A refresh resets the page to 1 and a load-more adds one to it.
     */
    private int mPage = 1;

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_breed_layout);
        initView();
        initData(REQUEST_TYPE_REFRESH, "");
    }

    /**
     * Sends one breed-list request. A type of REQUEST_TYPE_REFRESH starts again from page 1, and
     * REQUEST_TYPE_LOADMORE asks for the next page. The callbacks undo the page step if the
     * request fails, so the same page is retried next time.
     */
    private void initData(final int type, String keyword) {
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                // For example, after pages 1 and 2 have loaded, a load-more asks for page 3.
                mPage++;
            }
        }
        if (mLoadingDialog != null){
            mLoadingDialog.show();
        }
        String url = "http://api.seedling.example/api.php/Index/breedList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", mPage);
        params.put("keyword", keyword);
        // The caller chooses the list through the "type" extra; without it, 1 is sent.
        params.put("type", "" + getIntent().getIntExtra("type", 1));
        // The whole parameter map is encrypted to a Base64 string and posted under the single key
        // "parameter".
        OkHttpUtils.post().url(url).addParams("parameter", AESCrypt.getInstance().getBase64(params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (mLoadingDialog != null){
                            mLoadingDialog.dismiss();
                        }
                        // Undoes the increment made for this load-more, so the next scroll to the
                        // end asks for the same page again.
                        if (type == REQUEST_TYPE_LOADMORE) {
                            mPage--;
                        }
                        ToastUtil.showToast(ChooseBreedActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject js = new JSONObject(response);
                            int code = js.getInt("code");
                            String message = js.getString("message");
                            List<BreedVo> letterList = new ArrayList<BreedVo>();
                            // The spinner, the dialog and the in-flight flag are all reset before
                            // the code is checked, so both success and server-error responses end
                            // the loading state.
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (mLoadingDialog != null){
                                mLoadingDialog.dismiss();
                            }
                            bIsRefresh = false;
                            if (code == 200) {

                                // The hot grid is cleared and refilled on every successful
                                // response, load-more included.
                                if (mHotList != null) {
                                    mHotList.clear();
                                }
                                // Only a refresh throws away the entries already loaded; a
                                // load-more adds to them.
                                if (type == REQUEST_TYPE_REFRESH) {
                                    if (mAllList != null) {
                                        mAllList.clear();
                                    }
                                    letterList.clear();
                                }
                                JSONObject data = js.getJSONObject("data");
                                JSONArray hot = data.getJSONArray("hot");
                                for (int i = 0; i < hot.length(); i++) {
                                    JSONObject item = hot.getJSONObject(i);

                                    BreedVo obj = new BreedVo();
                                    obj.setBreedId(item.getString("breedId"));
                                    obj.setName(item.getString("name"));

                                    mHotList.add(obj);
                                }
                                JSONArray list = data.getJSONArray("list");
                                if (list.length() < PAGE_COUNT) {
                                    bCanLoadMore = false;
                                } else {
                                    bCanLoadMore = true;
                                }
                                for (int j = 0; j < list.length(); j++) {
                                    JSONObject item = list.getJSONObject(j);

                                    BreedVo obj = new BreedVo();
                                    obj.setBreedId(item.getString("breedId"));
                                    obj.setName(item.getString("name"));
                                    // Entries whose name is empty are left out of the full list.
                                    if (!TextUtils.isEmpty(item.getString("name"))) {
                                        letterList.add(obj);
                                    }

                                }
                                mHotAdapter.notifyDataSetChanged();
                                // filledData copies each entry and tags it with its initial
                                // letter. The whole list, including earlier pages, is then
                                // re-sorted, so a new page is merged into letter order rather than
                                // added at the end.
                                mAllList.addAll(filledData(letterList));
                                Collections.sort(mAllList, mComparator);
                                mAllAdapter.notifyDataSetChanged();
                            } else {
                                // A non-200 code on a load-more also undoes the page step.
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(ChooseBreedActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response goes through the same path as a network error:
                            // the flags are reset, the page is rolled back and the generic toast
                            // is shown.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        mComparator = new PinyinComparator();

        // The dialog is created once here; initData shows it on every request and the callbacks
        // dismiss it.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setTitle("加载中，请稍后...");

        mHotList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRvHot = (RecyclerView) findViewById(R.id.rv_hot_breed);
        // The hot breeds are laid out four per row.
        mHotManager = new FullyGridLayoutManager(ChooseBreedActivity.this, 4);
        mHotAdapter = new BreedHotAdapter(ChooseBreedActivity.this, mHotList);
        mRvHot.setLayoutManager(mHotManager);
        mRvHot.setAdapter(mHotAdapter);
        mHotAdapter.notifyDataSetChanged();

        // Tapping a hot breed returns it to the caller in the "breed" extra with result code 1002.
        // The full list uses the same contract.
        mHotAdapter.setOnItemClickListener(new BreedHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo vo, int position) {
                Intent intent = new Intent();
                intent.putExtra("breed", vo);
                setResult(1002, intent);
                finish();
            }
        });

        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        //RecyclerView
        mAllList = new ArrayList<BreedVo>();
        mRvAll = (RecyclerView) findViewById(R.id.rv_all_breed);
        mAllManager = new FullyLinearLayoutManager(ChooseBreedActivity.this);
        mAllAdapter = new BreedAdapter(ChooseBreedActivity.this, mAllList);
        mRvAll.setLayoutManager(mAllManager);
        mRvAll.setAdapter(mAllAdapter);
        mRvAll.addOnScrollListener(onScrollListener);

        //按首字母分组显示标题
        mDecoration = new TitleItemDecoration(ChooseBreedActivity.this, mAllList);
        mRvAll.addItemDecoration(mDecoration);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRvAll.addItemDecoration(new DividerItemDecoration(ChooseBreedActivity.this, DividerItemDecoration.VERTICAL));
        mAllAdapter.notifyDataSetChanged();

        mAllAdapter.setOnItemClickListener(new BreedAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo vo, int position) {
                Intent intent = new Intent();
                intent.putExtra("breed", vo);
                setResult(1002, intent);
                finish();
            }
        });

        mSideBar = (WaveSideBar) findViewById(R.id.sideBar);
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The adapter turns the touched letter into the position of that letter's first
                // entry, or -1 if no entry has it. Offset 0 puts that entry at the top of the
                // list.
                int position = mAllAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mAllManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        mClearEditText = (EditText) findViewById(R.id.filter_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty keyword only shows a hint. The search still runs, sending an empty
                // keyword just like the first load.
                if(TextUtils.isEmpty(mClearEditText.getText().toString())){
                    ToastUtil.showToast(ChooseBreedActivity.this,"请输入关键字");
                }
                //隐藏软键盘
                View v1 = getCurrentFocus();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                initData(REQUEST_TYPE_REFRESH, mClearEditText.getText().toString());
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with whatever keyword is currently in the box.
        if(TextUtils.isEmpty(mClearEditText.getText().toString())){
            ToastUtil.showToast(ChooseBreedActivity.this,"请输入关键字");
        }
        initData(REQUEST_TYPE_REFRESH, mClearEditText.getText().toString());
    }

    /**
     * Returns true when the last item of the full list is visible. With an empty list, size minus
     * one is -1; that equals RecyclerView.NO_POSITION, which the layout manager returns when
     * nothing is laid out, so an empty list also counts as being at the end.
     */
    private boolean isScrollToBottom() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvAll.getLayoutManager();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition == mAllList.size() - 1) {
            //加载更多
            return true;
        }
        return false;
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A new page is requested only when all of these hold: no refresh is in progress, the
            // user has scrolled since the last load, the last item is visible, scrolling has
            // stopped, and the previous page was full.
            if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE && bCanLoadMore) {
                isScrolled = false;
                if(TextUtils.isEmpty(mClearEditText.getText().toString())){
                    ToastUtil.showToast(ChooseBreedActivity.this,"请输入关键字");
                }
                initData(REQUEST_TYPE_LOADMORE, mClearEditText.getText().toString());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 为RecyclerView 展示添加数据
     * 获取拼音的首字母(如果需要其他信息直接在VO中添加字段即可)
     */
    private List<BreedVo> filledData(List<BreedVo> list) {
        // Builds new BreedVo copies, carrying over the id and name and adding a letter, and leaves
        // the input entries unchanged.
        List<BreedVo> sortList = new ArrayList<BreedVo>();

        for (int i = 0; i < list.size(); i++) {
            BreedVo sortModel = new BreedVo();
            sortModel.setBreedId(list.get(i).getBreedId());
            sortModel.setName(list.get(i).getName());
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(list.get(i).getName());
            // Only the first pinyin character is used. For example, a name whose pinyin starts
            // with "m" gets "M", while a first character such as a digit fails the A–Z check and
            // is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }

            sortList.add(sortModel);
            if (mLoadingDialog != null){
                mLoadingDialog.dismiss();
            }
        }
        return sortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新 RecyclerView
     */
    private void filterData(String filterStr) {
        // Keeps the entries whose name contains filterStr, or whose first-letter spelling starts
        // with it in its original, lower or upper case. An empty filter instead re-tags the
        // current list through filledData.
        List<BreedVo> filterList = new ArrayList<BreedVo>();

        if (TextUtils.isEmpty(filterStr)) {
            filterList = filledData(mAllList);
        } else {
            filterList.clear();
            for (BreedVo sortModel : mAllList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr) != -1 || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                        //不区分大小写
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)) {
                    filterList.add(sortModel);
                }
            }
        }
        // The list is cleared and refilled in place so the adapter and the title decoration, which
        // hold the same object, show the new contents.
        mAllList.clear();
        mAllList.addAll(filterList);
        mAllAdapter.notifyDataSetChanged();
    }

    String keyword = "买苗卖苗就用快苗";


}
