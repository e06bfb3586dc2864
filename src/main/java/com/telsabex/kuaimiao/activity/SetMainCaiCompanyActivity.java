/*
 * Shows a screen for picking breeds from three lists: a chosen grid, a grid of hot breeds and a
 * full list grouped by pinyin initial with a letter side bar. Pages of breeds come from one POST
 * endpoint: initData sends page, keyword and type, and its callback rebuilds the hot grid and adds
 * to the full list. Taps in the hot or full list add to the shared mChooseList and taps in the
 * chosen grid remove from it. The More button returns that list to the caller. Pull-to-refresh,
 * the search button and scrolling to the bottom all go through initData, which moves mPage and the
 * bIsRefresh flag.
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

public class SetMainCaiCompanyActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ImageView mIvBack;
    private TextView mTvMore;
    private TextView mTvSearch;

    private RecyclerView mRvChoose;
    private BreedChooseAdapter mChooseAdapter;
    private FullyGridLayoutManager mChooseManager;
    private List<BreedVo> mChooseList;

    private RecyclerView mRvHot;
    private BreedHotAdapter mHotAdapter;
    private FullyGridLayoutManager mHotManager;
    private List<BreedVo> mHotList;

    private EditText mClearEditText;

    private RecyclerView mRvAll;

    private BreedAdapter mAllAdapter;
    private FullyLinearLayoutManager mAllManager;
    private List<BreedVo> mAllList;

    private ProgressDialog mLoadingDialog;
    private SwipeRefreshLayout mSfData;

    private WaveSideBar mSideBar;
    private PinyinComparator mComparator;   // 拼音排序

    private TitleItemDecoration mDecoration;

    /**
     * Set by onScrolled and cleared when a load-more starts, so a load-more needs real scrolling;
     * an idle event alone does not trigger one.
     */
    private boolean isScrolled = false;
    /**
     * Becomes false once a page returns fewer than PAGE_COUNT items, which stops any further
     * load-more until a later response sets it again.
     */
    private boolean bCanLoadMore = true;

    /**
     * Marks a request in flight; set in initData and cleared by both callbacks.
     */
    private boolean bIsRefresh = false;
    /**
     * Page sent to the server, 1-based; reset to 1 on refresh and rolled back by the callbacks
     * when a load-more fails.
     */
    private int mPage = 1;

    private final static int REQUEST_TYPE_REFRESH = 1;
    private final static int REQUEST_TYPE_LOADMORE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_main_breed_layout);

        // initView must run first, because initData uses mSfData and the lists it creates.
        initView();
        initData(REQUEST_TYPE_REFRESH, keyword);
    }

    /**
     * The empty default keyword is sent with the first request.
     */
    String keyword = "";

    /**
     * Sends one page request and lets the callback fill the lists; type picks between starting
     * again at page 1 and moving to the next page.
     */
    private void initData(final int type, String keyword){
        // The page number and spinner change only when no request is marked in flight; the request
        // itself is sent either way.
        if(!bIsRefresh){
            bIsRefresh = true;
            mSfData.setRefreshing(true);

            if(type == REQUEST_TYPE_REFRESH){
                mPage = 1;
            }else{
                // Example: after pages 1 and 2 have loaded, mPage is 2 and a load-more asks for
                // page 3.
                mPage +=1;
            }
        }

        if(mLoadingDialog != null){
            mLoadingDialog.show();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("page",mPage);
        params.put("keyword",keyword);
        // Passes the caller's "type" extra through as a string, defaulting to 1 when the intent
        // has none.
        params.put("type",getIntent().getIntExtra("type",1)+"");
        // The whole map goes to AESCrypt and is sent as the single "parameter" form field.
        OkHttpUtils
                        .post()
                        .url("https://www.app-server.example/api.php/Index/breedList")
                        .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                        .build()
                        .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bIsRefresh = false;
                        mSfData.setRefreshing(false);
                        if(mLoadingDialog != null){
                            mLoadingDialog.dismiss();
                        }
                        // Undoes the increment so the next load-more asks for the same page again;
                        // for example, a failed request for page 3 puts mPage back to 2.
                        if(type == REQUEST_TYPE_LOADMORE){
                            mPage--;
                        }
                        ToastUtil.showToast(SetMainCaiCompanyActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {

                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            List<BreedVo> list = new ArrayList<>();
                            /**
                             * 判断刷新
                             */
                            if(mSfData.isRefreshing()){
                                mSfData.setRefreshing(false);
                            }
                            if(mLoadingDialog != null){
                                mLoadingDialog.dismiss();
                            }
                            // Cleared before the code is checked, so a non-200 reply also lets the
                            // next request change the page.
                            bIsRefresh = false;
                            if(code == 200){
                                // The hot list is rebuilt from every successful response,
                                // including load-more pages.
                                if(mHotList != null){
                                    mHotList.clear();
                                }
                                // Only a refresh drops the old full list; a load-more adds the new
                                // page to it.
                                if(type == REQUEST_TYPE_REFRESH){
                                    if(mAllList != null){
                                        mAllList.clear();
                                    }
                                    list.clear();
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray hot = data.getJSONArray("hot");
                                for (int i = 0; i < hot.length(); i++) {
                                    JSONObject item = hot.getJSONObject(i);
                                    BreedVo breed = new BreedVo();
                                    breed.setBreedId(item.getString("breedId"));
                                    breed.setName(item.getString("name"));
                                    mHotList.add(breed);
                                }
                                JSONArray listArray = data.getJSONArray("list");
                                // Uses the raw array length, before empty names are skipped; for
                                // example, 7 items against PAGE_COUNT 10 turns load-more off.
                                bCanLoadMore = listArray.length() >= PAGE_COUNT ? true :false;

                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject item = listArray.getJSONObject(i);
                                    BreedVo breed = new BreedVo();
                                    breed.setBreedId(item.getString("breedId"));
                                    breed.setName(item.getString("name"));
                                    // Entries with an empty name are left out of the full list,
                                    // though they still count toward bCanLoadMore.
                                    if(!TextUtils.isEmpty(item.getString("name"))){
                                        list.add(breed);
                                    }
                                }

                                // mHotAdapter holds the same mHotList object, so notifying it is
                                // enough to show the new hot items.
                                mHotAdapter.notifyDataSetChanged();

                                // mAllList receives the new objects built by filledData, which
                                // carry the breed id, name and index letter.
                                mAllList.addAll(filledData(list));
                                // 根据a-z进行排序源数据
                                Collections.sort(mAllList, mComparator);
                                // The sort runs over the whole list, so a page added by load-more
                                // is merged into the letter order.
                                mAllAdapter.notifyDataSetChanged();

                            }else{
                                // A non-200 code also rolls back a load-more page, as onError
                                // does.
                                if(type == REQUEST_TYPE_LOADMORE){
                                    mPage--;
                                }
                                ToastUtil.showToast(SetMainCaiCompanyActivity.this, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body goes through onError with a null call, so it gets
                            // the same page rollback and network toast.
                            onError(null, e, id);
                        }

                    }
                });
    }

    /**
     * Page size the server is assumed to use; a shorter page ends load-more.
     */
    public static final int PAGE_COUNT = 10;

    /**
     * Starts a load-more when the full list comes to rest at its last item after a scroll.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No load-more starts while the refresh spinner is showing.
            if(mSfData.isRefreshing()){
                return;
            }
            if(isScrolled && isScrollToBottom() && newState == SCROLL_STATE_IDLE && bCanLoadMore) {
                isScrolled = false;// 防止重复执行
                // An empty keyword only shows a hint; the request is still sent with an empty
                // keyword.
                if(TextUtils.isEmpty(mClearEditText.getText().toString())){
                    ToastUtil.showToast(SetMainCaiCompanyActivity.this,"请输入关键字");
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

    private void initView(){

        mComparator = new PinyinComparator();

        // Created before the adapters, which are given these same list objects and read from them
        // directly.
        mHotList = new ArrayList<>();
        mChooseList = new ArrayList<>();

        // Only a title is set; initData shows it for each request and the callbacks dismiss it.
        mLoadingDialog = new ProgressDialog(this); //实例化
        mLoadingDialog.setTitle("加载中，请稍后...");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);

        mRvChoose = (RecyclerView) findViewById(R.id.rv_choose_breed);
        mChooseManager = new FullyGridLayoutManager(SetMainCaiCompanyActivity.this, 4);
        mChooseAdapter = new BreedChooseAdapter(SetMainCaiCompanyActivity.this, mChooseList);
        mRvChoose.setLayoutManager(mChooseManager);
        mRvChoose.setAdapter(mChooseAdapter);

        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mChooseAdapter.notifyDataSetChanged();
        // A tap on a chosen breed removes it; contains and remove use BreedVo's equality.
        mChooseAdapter.setOnItemClickListener(new BreedChooseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo breed, int position) {
                if(mChooseList != null){
                    if(mChooseList.contains(breed)){
                        mChooseList.remove(breed);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        });

        mRvHot = (RecyclerView) findViewById(R.id.rv_hot_breed);
        mHotManager = new FullyGridLayoutManager(SetMainCaiCompanyActivity.this, 4);
        mHotAdapter = new BreedHotAdapter(SetMainCaiCompanyActivity.this, mHotList);
        mRvHot.setLayoutManager(mHotManager);
        mRvHot.setAdapter(mHotAdapter);

        mHotAdapter.notifyDataSetChanged();
        mHotAdapter.setOnItemClickListener(new BreedHotAdapter.onItemClickListener() {

            @Override
            public void onItemClick(BreedVo breed, int position) {
                if(mChooseList != null){
                    // Hot and full-list taps both add to the same mChooseList, and the contains
                    // check stops one breed being added twice.
                    if(!mChooseList.contains(breed)){
                        mChooseList.add(breed);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();

            }
        });

        mSfData = (SwipeRefreshLayout) findViewById(R.id.sf_data);
        mSfData.setOnRefreshListener(this);

        // Made before the adapter and TitleItemDecoration, which both take this same list and stay
        // valid because it is only ever changed in place.
        mAllList = new ArrayList<>();
        mRvAll = (RecyclerView) findViewById(R.id.rv_all_breed);
        mAllManager = new FullyLinearLayoutManager(SetMainCaiCompanyActivity.this);
        mAllAdapter = new BreedAdapter(SetMainCaiCompanyActivity.this, mAllList);
        mRvAll.setLayoutManager(mAllManager);
        mRvAll.setAdapter(mAllAdapter);
        mRvAll.addOnScrollListener(onScrollListener);

        // The decoration reads the letters that filledData sets on each item to draw the group
        // headers.
        mDecoration = new TitleItemDecoration(SetMainCaiCompanyActivity.this, mAllList);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRvAll.addItemDecoration(mDecoration);
        mRvAll.addItemDecoration(new DividerItemDecoration(SetMainCaiCompanyActivity.this, DividerItemDecoration.VERTICAL));
        mAllAdapter.notifyDataSetChanged();
        mAllAdapter.setOnItemClickListener(new BreedAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedVo breed, int position) {
                if(mChooseList != null){
                    if(!mChooseList.contains(breed)){
                        mChooseList.add(breed);
                    }
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        });

        mSideBar = (WaveSideBar) findViewById(R.id.sideBar);
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Only the first character of the letter is used; -1 means no item has that
                // letter, so the list does not scroll.
                int position = mAllAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mAllManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        mClearEditText = (EditText) findViewById(R.id.filter_edit);

    }


    @Override
    public void onClick(View view) {
        // Back closes the screen with no result; More returns the choices; Search runs a new
        // keyword query.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast works because mChooseList is an ArrayList, which is Serializable.
                bundle.putSerializable("list", (Serializable) mChooseList);
                intent.putExtras(bundle);
                // The caller reads result code 100 and the "list" extra.
                setResult(100, intent);

                finish();
                break;
            case R.id.tv_search:
                // As on refresh, an empty keyword shows a hint but the search still runs.
                if(TextUtils.isEmpty(mClearEditText.getText().toString())){
                    ToastUtil.showToast(SetMainCaiCompanyActivity.this,"请输入关键字");
                }
                // Hides the soft keyboard from whichever view has focus before the results load.
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Starts again at page 1 with the typed text as keyword.
                initData(REQUEST_TYPE_REFRESH, mClearEditText.getText().toString());
                break;
            default:
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh re-runs the current keyword from page 1; an empty field only adds a
        // hint toast.
        if(TextUtils.isEmpty(mClearEditText.getText().toString())){
            ToastUtil.showToast(SetMainCaiCompanyActivity.this,"请输入关键字");
        }
        initData(REQUEST_TYPE_REFRESH, mClearEditText.getText().toString());
    }
    /**
     * 判断是否滚动到底部
     */
    private boolean isScrollToBottom() {
        // The cast needs the full list's layout manager to be a LinearLayoutManager; the result is
        // true when the last visible position equals the last index.
        if(((LinearLayoutManager)mRvAll.getLayoutManager()).findLastVisibleItemPosition() == mAllList.size() - 1){
            return true;
        }
        return false;
    }
    /**
     * 为列表数据填充首字母
     *
     * @param date
     */
    private List<BreedVo> filledData(List<BreedVo> date) {
        // Builds new BreedVo copies, carrying id and name, and adds a one-letter group key to each
        // for sorting and headers.
        List<BreedVo> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            BreedVo breed = new BreedVo();
            breed.setBreedId(date.get(i).getBreedId());
            breed.setName(date.get(i).getName());
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date.get(i).getName());
            // Takes the first character of the name's pinyin in upper case; this needs a non-empty
            // name, which the response parsing ensures.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                breed.setLetters(sortString.toUpperCase());
            } else {
                breed.setLetters("#");
            }

            mSortList.add(breed);
            // Dismisses the loading dialog once for each item; an empty list leaves the dialog as
            // it was.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
        return mSortList;

    }
    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Narrows the full list to names that contain the text, or whose first-letter spelling
        // starts with it as typed, in lower case or in upper case.
        List<BreedVo> filterDateList = new ArrayList<>();

        // An empty filter keeps every item but rebuilds each one through filledData, which sets
        // their letters again.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = filledData(mAllList);
        } else {
            filterDateList.clear();
            for (BreedVo sortModel : mAllList) {
                String name = sortModel.getName();
                // A match is either the filter appearing anywhere in the name or a prefix of the
                // name's first-letter spelling in any of the three cases.
                if (name.indexOf(filterStr.toString()) != -1 || PinyinUtils.getFirstSpell(name).startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // Replaces the contents in place, so the adapter and the title decoration keep working on
        // the same list object.
        mAllList.clear();
        mAllList.addAll(filterDateList);
        mAllAdapter.notifyDataSetChanged();

    }

}
