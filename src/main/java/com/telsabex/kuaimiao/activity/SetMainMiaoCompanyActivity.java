/*
 * Lets the user pick breeds. It fetches a hot list and a paged full list of breeds from a server,
 * and a keyword can narrow the results. The full list is sorted by pinyin initial, and a letter
 * side bar jumps to each section. Tapping a hot or full-list item adds it to a chosen grid, and
 * tapping a chosen item removes it. The "more" button hands the chosen list back to the caller.
 * onCreate builds everything in initView, then requests page 1; search, pull-to-refresh and
 * scrolling to the bottom all go through initData, whose callback refills the shared lists and
 * notifies the adapters.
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
import com.telsabex.kuaimiao.adapter.BreedChooseAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 选择品种
 */
public class SetMainMiaoCompanyActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private ImageView mIvBack;
    private RecyclerView mRvHot;
    private RecyclerView mRvChoose;
    private RecyclerView mRvAll;
    private SwipeRefreshLayout mSfData;
    private TextView mTvMore;

    private FullyGridLayoutManager mChooseManager;
    private FullyLinearLayoutManager mAllManager;
    private FullyGridLayoutManager mHotManager;
    /**
     * Hot breeds from the latest successful reply; it is cleared and refilled on every success,
     * including load-more.
     */
    private List<BreedVo> mHotList;
    /**
     * Breeds the user has picked; items are added only when contains() reports them absent, so a
     * breed appears at most once, and this list is what gets returned.
     */
    private List<BreedVo> mChooseList;
    /**
     * Accumulated full list across pages; the same instance is held by BreedAdapter and
     * TitleItemDecoration, so it must be changed in place rather than reassigned.
     */
    private List<BreedVo> mAllList;
    private BreedAdapter mAllAdapter;
    private BreedHotAdapter mHotAdapter;
    private BreedChooseAdapter mChooseAdapter;
    private TextView mTvSearch;
    String keyWord;

    private WaveSideBar mSideBar;
    /**
     * 根据拼音来排列RecyclerView里面的数据类
     */
    private PinyinComparator mComparator;

    private EditText mClearEditText;

    private static final int REQUEST_TYPE_REFRESH = 1;
    private static final int REQUEST_TYPE_LOADMORE = 2;
    /**
     * A reply whose list array is shorter than this ends paging; one of exactly this length leaves
     * further pages possible.
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Set by onScrolled and cleared when a load-more fires, so a single scroll gesture triggers at
     * most one page request.
     */
    private boolean isScrolled = false;
    private boolean bCanLoadMore = true;
    /**
     * True while a request is in flight; while set, initData leaves mPage and the spinner
     * untouched.
     */
    private boolean bIsRefresh = false;
    /**
     * 1-based page sent to the server; refresh resets it, load-more increments it, and a failed
     * load-more rolls it back.
     */
    private int mPage = 1;

    private TitleItemDecoration mDecoration;
    private ProgressDialog mLoadingDialog;

    /**
     * 判断RecyclerView是否滑到底部
     * @return
     */
    private boolean isScrollToBottom(){
        // The cast relies on the manager installed in initView being a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRvAll.getLayoutManager();
        //可视的是最后一个view
        int iLastVisiblePos = layoutManager.findLastVisibleItemPosition();
        // True when the last adapter position is visible; with an empty list both sides are -1 (no
        // visible position), so an empty list also counts as scrolled to the bottom.
        if (iLastVisiblePos== mAllList.size()-1){
            return true;
        }else {
            return false;
        }
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A page is requested only when no refresh is running, the user has actually scrolled
            // since the last trigger, the list has come to rest at its end, and the last reply was
            // a full page.
            if (!mSfData.isRefreshing() && isScrolled){
                if (isScrollToBottom() && newState == SCROLL_STATE_IDLE){
                    if (bCanLoadMore) {
                        isScrolled = false;
                        if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
                            ToastUtil.showToast(SetMainMiaoCompanyActivity.this, "请输入关键字");
                        }
                        // Uses the current box text so paging continues the same search as the
                        // first page.
                        initData(REQUEST_TYPE_LOADMORE,mClearEditText.getText().toString());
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_main_breed_layout);
        initView();
        // initView must run first because initData touches mSfData, the dialog and the adapters;
        // the first page uses an empty keyword.
        initData(REQUEST_TYPE_REFRESH,"");
    }

    private void initData(final int type, String keyWord) {
        // When a request is already running, the new call still posts, but it keeps the current
        // page number instead of changing it.
        if (!bIsRefresh) {
            bIsRefresh = true;
            mSfData.setRefreshing(true);
            if (type == REQUEST_TYPE_REFRESH) {
                mPage = 1;
            } else {
                // Load-more moves to the next page, e.g. from 2 to 3.
                mPage++;
            }
        }

        // The dialog is shown for each request and is dismissed when its reply or failure arrives.
        if (mLoadingDialog != null){
            mLoadingDialog.show();
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",mPage);
        map.put("keyword",keyWord);
        // The caller's "type" extra, defaulting to 1, is sent as a string.
        map.put("type",getIntent().getIntExtra("type",1)+"");
        OkHttpUtils
                .post()
                .url("http://www.breedapp.example/api.php/Index/breedList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the flag lets the next initData call change the page again.
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if (mLoadingDialog != null){
                            mLoadingDialog.dismiss();
                        }
                        if (type == REQUEST_TYPE_LOADMORE) {
                            // Undoes the increment so the next load-more asks for the same page
                            // again: a failed page 3 returns mPage to 2, and the retry requests 3.
                            mPage--;
                        }
                        ToastUtil.showToast(SetMainMiaoCompanyActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx","content---" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            List<BreedVo> breedVoList = new ArrayList<>();
                            // The spinner, dialog and in-flight flag are reset before the code
                            // check, so they clear for both success and server-side errors.
                            if (mSfData.isRefreshing()) {
                                mSfData.setRefreshing(false);
                            }
                            if (mLoadingDialog != null){
                                mLoadingDialog.dismiss();
                            }
                            bIsRefresh = false;
                            // Only code 200 is treated as data; any other code shows the server's
                            // message and, for load-more, rolls the page back.
                            if (code == 200){
                                if (mHotList != null){
                                    mHotList.clear();
                                }
                                // A refresh discards earlier pages; a load-more keeps them and
                                // appends.
                                if (type == REQUEST_TYPE_REFRESH){
                                    if (mAllList != null) {
                                        mAllList.clear();
                                    }
                                    breedVoList.clear();
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray hotArray = data.getJSONArray("hot");
                                for (int i = 0 ; i < hotArray.length();i++){
                                    JSONObject object = hotArray.getJSONObject(i);
                                    BreedVo vo = new BreedVo();
                                    vo.setBreedId(object.getString("breedId"));
                                    vo.setName(object.getString("name"));
                                    mHotList.add(vo);
                                }
                                JSONArray listArray = data.getJSONArray("list");
                                // Uses the raw array length, counting entries that are dropped
                                // below: 7 entries stops paging, while 10 keeps it on.
                                if (listArray.length() < PAGE_COUNT){
                                    bCanLoadMore = false;
                                }else {
                                    bCanLoadMore = true;
                                }
                                for (int i = 0 ; i < listArray.length();i++){
                                    JSONObject object = listArray.getJSONObject(i);
                                    BreedVo vo = new BreedVo();
                                    vo.setBreedId(object.getString("breedId"));
                                    vo.setName(object.getString("name"));
                                    // Entries with an empty name are left out of the full list.
                                    if (!TextUtils.isEmpty(object.getString("name"))) {
                                        breedVoList.add(vo);
                                    }
                                }
                                mHotAdapter.notifyDataSetChanged();

                                // filledData returns new objects carrying a section letter, which
                                // the sort, side bar and title decoration depend on.
                                mAllList.addAll(filledData(breedVoList));

                                // 根据a-z进行排序源数据
                                Collections.sort(mAllList, mComparator);
                                // The comparator re-sorts the whole accumulated list, so an
                                // appended page is merged into letter order rather than placed
                                // after the earlier pages.
                                mAllAdapter.notifyDataSetChanged();
                            } else {
                                if (type == REQUEST_TYPE_LOADMORE) {
                                    mPage--;
                                }
                                ToastUtil.showToast(SetMainMiaoCompanyActivity.this, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply goes through the same path as a network failure:
                            // the spinner resets, the page rolls back and the network-error toast
                            // shows.
                            onError(null, e, id);
                        }
                    }
                });
    }



    private void initView() {
        // Lists and the comparator are created before the adapters that receive them.
        mComparator = new PinyinComparator();
        mHotList = new ArrayList<>();
        mChooseList = new ArrayList<>();

        mLoadingDialog = new ProgressDialog(SetMainMiaoCompanyActivity.this);
        mLoadingDialog.setTitle("加载中，请稍后...");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);

        mRvChoose = (RecyclerView) findViewById(R.id.rv_choose_breed);
        // The chosen breeds are shown in a 4-column grid; the hot grid below uses the same layout.
        mChooseManager = new FullyGridLayoutManager(this, 4);
        mChooseAdapter = new BreedChooseAdapter(this, mChooseList);

        mRvChoose.setLayoutManager(mChooseManager);
        mRvChoose.setAdapter(mChooseAdapter);

        mChooseAdapter.notifyDataSetChanged();
        mChooseAdapter.setOnItemClickListener(new BreedChooseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo mData, int position) {

                // Tapping a chosen item removes it from the selection.
                if (mChooseList != null){
                    if (mChooseList.contains(mData)){
                        mChooseList.remove(mData);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        });

        mRvHot = (RecyclerView) findViewById(R.id.rv_hot_breed);
        mHotManager = new FullyGridLayoutManager(this, 4);
        mHotAdapter = new BreedHotAdapter(this, mHotList);

        mRvHot.setLayoutManager(mHotManager);
        mRvHot.setAdapter(mHotAdapter);

        mHotAdapter.notifyDataSetChanged();
        mHotAdapter.setOnItemClickListener(new BreedHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo mData, int position) {

                if (mChooseList != null){
                    // Tapping a hot item adds it to the selection unless contains() already finds
                    // it.
                    if (!mChooseList.contains(mData)) {
                        mChooseList.add(mData);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        });

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        // This instance is shared by the adapter, the title decoration and the response handler.
        mAllList = new ArrayList<BreedVo>();
        mRvAll = (RecyclerView) findViewById(R.id.rv_all_breed);
        mAllManager = new FullyLinearLayoutManager(this);
        mAllAdapter = new BreedAdapter(this, mAllList);

        mRvAll.setLayoutManager(mAllManager);
        mRvAll.setAdapter(mAllAdapter);
        mRvAll.addOnScrollListener(onScrollListener);

        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        //RV添加分割线

        mDecoration = new TitleItemDecoration(SetMainMiaoCompanyActivity.this, mAllList);

        mRvAll.addItemDecoration(mDecoration);
        mRvAll.addItemDecoration(new DividerItemDecoration(SetMainMiaoCompanyActivity.this, DividerItemDecoration.VERTICAL));

        mAllAdapter.notifyDataSetChanged();
        mAllAdapter.setOnItemClickListener(new BreedAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo mData, int position) {
                if (mChooseList != null) {
                    // Tapping a full-list item adds it to the selection, with the same duplicate
                    // check as the hot grid.
                    if (!mChooseList.contains(mData)) {
                        mChooseList.add(mData);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        });
        mSideBar = (WaveSideBar) findViewById(R.id.sideBar);
        // 设置右侧触摸监听
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {

            @Override
            public void onLetterChange(String letter) {
                // 该字母首次出现的位置
                int position = mAllAdapter.getPositionForSection(letter.charAt(0));
                // Returns -1 when no item has that letter, in which case the list does not move;
                // otherwise the section's first item is scrolled to the top with zero offset.
                if (position != -1) {
                    mAllManager.scrollToPositionWithOffset(position,0);
                }
            }
        });

        mClearEditText = (EditText) findViewById(R.id.filter_edit);
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.iv_back:
                 finish();
                 break;
             case R.id.tv_more:
                 Intent intent = new Intent();
                 Bundle bundle = new Bundle();
                 // mChooseList is an ArrayList, which is Serializable, so the cast holds.
                 bundle.putSerializable("list", (Serializable) mChooseList);
                 intent.putExtras(bundle);
                 // The caller receives result code 200 with the selection under the key "list".
                 setResult(200, intent);
                 finish();
                 break;
             case R.id.tv_search:
                 if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
                     ToastUtil.showToast(SetMainMiaoCompanyActivity.this, "请输入关键字");
                 }

                 // Hides the soft keyboard only when some view has focus, since its window token
                 // is needed.
                 View view = getCurrentFocus();
                 if (view != null) {
                     InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                     inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                 }
                 // A search always restarts from page 1 with the box text.
                 initData(REQUEST_TYPE_REFRESH,mClearEditText.getText().toString());
                 break;
         }
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(mClearEditText.getText().toString())){
            ToastUtil.showToast(SetMainMiaoCompanyActivity.this, "请输入关键字");
        }
        // Pull-to-refresh reloads page 1 using the current keyword.
        initData(REQUEST_TYPE_REFRESH,mClearEditText.getText().toString());
    }

    /**
     * 为RecyclerView填充数据
     *
     */
    private List<BreedVo> filledData(List<BreedVo> listData) {
        // Builds copies holding only id and name, then adds the section letter; the input list is
        // left unchanged.
        List<BreedVo> mVoList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            BreedVo breedVo = new BreedVo();
            breedVo.setBreedId(listData.get(i).getBreedId());
            breedVo.setName(listData.get(i).getName());
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(listData.get(i).getName());
            // Takes the first pinyin character in upper case: a name whose pinyin starts with "m"
            // gets "M", while one starting with a digit or symbol fails the A–Z test and is
            // grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                breedVo.setLetters(sortString.toUpperCase());
            } else {
                breedVo.setLetters("#");
            }

            mVoList.add(breedVo);
            if (mLoadingDialog != null){
                mLoadingDialog.dismiss();
            }
        }
        return mVoList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新
     * @param filterStr
     */
    private void filterData(String filterStr) {
         List<BreedVo> filterDateList = new ArrayList<BreedVo>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = filledData(mAllList);
        } else {
            filterDateList.clear();
            for (BreedVo breedVo : mAllList) {
                String name = breedVo.getName();
                if (name.indexOf(filterStr.toString()) != -1 || PinyinUtils.getFirstSpell(name)
                        .startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toLowerCase()
                        .startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toUpperCase()
                        .startsWith(filterStr.toString())) {
                    filterDateList.add(breedVo);
                }
            }
        }

        mAllList.clear();
        mAllList.addAll(filterDateList);
        mAllAdapter.notifyDataSetChanged();

    }

}
