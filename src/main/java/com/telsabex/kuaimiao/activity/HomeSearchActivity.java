/*
 * Lets the user pick a keyword and a listing kind, then opens the matching hall screen. onCreate
 * builds both lists and their adapters in initView, then initData posts to the hot-search endpoint
 * and fills the four-column grid from the reply's data array. onResume reloads saved history from
 * the "history" preference, a JSON list stored oldest first, and shows it newest first. The choose
 * button opens a popup whose two options set mTvChoose's label, and the search button reads that
 * label to pick the target screen, saves the keyword to history and starts that screen with the
 * keyword as the "keys" extra. Opening the popup dims the window and dismissing it brightens it
 * again.
 */
package com.telsabex.kuaimiao.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.HistoryAdapter;
import com.telsabex.kuaimiao.adapter.SearchHotAdapter;
import com.telsabex.kuaimiao.bean.HistoryVo;
import com.telsabex.kuaimiao.bean.SearchVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.AnimUtil;
import com.telsabex.kuaimiao.util.JsonListUtil;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvChoose;
    private TextView mTvSearch;
    private EditText mEtSearch;
    private RecyclerView mRvHotSearch;
    private RelativeLayout mRlClear;
    private TextView mTvClear;
    private RecyclerView mRvHistory;
    private FullyGridLayoutManager mHotManager;
    private SearchHotAdapter mHotAdapter;
    private List<SearchVo> mHotList;
    private HistoryAdapter mHistoryAdapter;
    private FullyLinearLayoutManager mHistoryManager;
    private List<HistoryVo> mHistoryList;

    /**
     * Window alpha at the dimmed end of the popup animation; END_ALPHA is fully opaque.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private AnimUtil animUtil;
    private static final long DURATION = 500;
    /**
     * Last alpha that toggleBright's update listener applied to the window.
     */
    private float bgAlpha = 1f;
    /**
     * False before a dimming run and true before a brightening run; it flips only when an
     * animation ends, so each toggleBright call reverses the one before it.
     */
    private boolean bright = false;
    private PopupWindow mPopupWindow;
    private TextView mTvReleaseGong;
    private TextView mTvReleaseQiu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search_layout);

        initView();
        initData();
    }

    /**
     * Fetches the hot keywords. The only request field is "parameter", built by AESCrypt from an
     * empty map. The adapter already holds mHotList, so refilling that list and notifying is
     * enough to redraw the grid.
     */
    private void initData() {
        Map<String, String> maps = new HashMap<>();
        OkHttpUtils
                .post()
                .url("http://www.app.example/api.php/Index/hotsearch")
                .addParams("parameter", AESCrypt.getInstance().getBase64(maps))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // Only code 200 counts as success; any other code shows the server's
                            // message as a toast and leaves the grid as it was.
                            if (code == 200) {
                                // mHotList is created in initView, which runs before initData in
                                // onCreate.
                                if (mHotList != null) {
                                    mHotList.clear();
                                }
                                JSONArray array = object.getJSONArray("data");
                                // Each element of data is read as a plain string and wrapped in a
                                // SearchVo as its name; a missing code, message or data field
                                // throws JSONException, which is only printed.
                                for (int i = 0; i < array.length(); i++) {
                                    SearchVo vo = new SearchVo();
                                    vo.setName(array.getString(i));
                                    mHotList.add(vo);
                                }
                                mHotAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(HomeSearchActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Creates the two backing lists first, because the adapters keep these same instances and
     * initData, onResume and onClick later change them in place.
     */
    private void initView() {
        mHotList = new ArrayList<>();
        mHistoryList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvChoose = (TextView) findViewById(R.id.tv_choose);
        mTvChoose.setOnClickListener(this);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRvHotSearch = (RecyclerView) findViewById(R.id.rv_hot_search);
        // Four keywords per row.
        mHotManager = new FullyGridLayoutManager(HomeSearchActivity.this, 4);
        mHotAdapter = new SearchHotAdapter(HomeSearchActivity.this, mHotList);
        mRvHotSearch.setLayoutManager(mHotManager);
        mRvHotSearch.setAdapter(mHotAdapter);
        mHotAdapter.notifyDataSetChanged();
        mHotAdapter.setOnItemClickListener(new SearchHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SearchVo vo, int pos) {
                // Tapping a hot keyword or a history entry only fills the search box; the search
                // itself still needs the search button.
                mEtSearch.setText(vo.getName());
            }
        });
        mRlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        mTvClear = (TextView) findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mRvHistory = (RecyclerView) findViewById(R.id.rv_history);

        mHistoryAdapter = new HistoryAdapter(HomeSearchActivity.this, mHistoryList);
        mHistoryManager = new FullyLinearLayoutManager(HomeSearchActivity.this);
        mRvHistory.setLayoutManager(mHistoryManager);
        mRvHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();
        mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.onItemClickListener() {
            @Override
            public void onItemClick(HistoryVo vo) {
                mEtSearch.setText(vo.getContent());
            }
        });

        // One PopupWindow is reused for every open, and showPop replaces its content view each
        // time.
        mPopupWindow = new PopupWindow(HomeSearchActivity.this);
        animUtil = new AnimUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is a JSON array of HistoryVo kept under the "history" key; an empty string,
        // which tv_clear writes, hides the clear row.
        String content = PerferencesUtils.getString("history", "");
        if (TextUtils.isEmpty(content)) {
            mRlClear.setVisibility(View.GONE);
        } else {
            mRlClear.setVisibility(View.VISIBLE);
            if (mHistoryList != null) {
                mHistoryList.clear();
            }
            List<HistoryVo> tempList = JsonListUtil.jsonToList(content, HistoryVo.class);
            // Stored order is oldest first, so reversing puts the newest search at the top.
            Collections.reverse(tempList);
            mHistoryList.addAll(tempList);
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choose:
                showPop();
                // showPop shows the menu and toggleBright starts the dim; the dismiss listener set
                // in showPop calls toggleBright again to undo it.
                toggleBright();
                break;
            case R.id.tv_clear:
                if (mHistoryList != null) {
                    mHistoryList.clear();
                    // Writing an empty string makes the next onResume hide the clear row.
                    PerferencesUtils.putString("history", "");
                    mHistoryAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_release_gong:
                mPopupWindow.dismiss();
                // The label doubles as state: tv_search compares it against the same literal to
                // choose the target screen.
                mTvChoose.setText("供应");
                break;
            case R.id.tv_release_qiu:
                mPopupWindow.dismiss();
                mTvChoose.setText("求购");
                break;
            case R.id.tv_search:
                String type = mTvChoose.getText().toString();
                // An empty keyword stops here with a toast, so nothing is saved and no screen
                // opens.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    ToastUtil.showToast(HomeSearchActivity.this, "请输入搜索的关键字");
                    return;
                }

                Intent intent = null;
                // Only the exact label "供应" opens the sell hall; any other label opens the buy
                // hall.
                if (type.equals("供应")) {
                    intent = new Intent(HomeSearchActivity.this, HomeSellHallActivity.class);
                } else {
                    intent = new Intent(HomeSearchActivity.this, HomeBuyHallActivity.class);
                }
                intent.putExtra("keys", mEtSearch.getText().toString());
                if (mHistoryList != null) {
                    mRlClear.setVisibility(View.GONE);
                    HistoryVo vo = new HistoryVo();
                    vo.setContent(mEtSearch.getText().toString());
                    // The in-memory list is newest first, so it is reversed back to stored order
                    // before appending. Example: stored [a, b] shows as [b, a]; searching c
                    // reverses it to [a, b], appends to get [a, b, c] and saves that, and the next
                    // onResume shows [c, b, a].
                    Collections.reverse(mHistoryList);
                    // contains() uses HistoryVo.equals, which compares content, so a repeated
                    // keyword is skipped.
                    if (!mHistoryList.contains(vo)) {
                        mHistoryList.add(vo);
                    }
                    PerferencesUtils.putString("history", JsonListUtil.listToJson(mHistoryList));
                }
                startActivity(intent);

                break;
        }
    }

    /**
     * Applies alpha to this activity's whole window, where 1 is opaque and lower values let what
     * is behind show through.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // Dimming uses START_ALPHA + END_ALPHA - progress and brightening uses progress
                // itself. For a progress of 0.8 the window gets 0.9 while dimming and 0.8 while
                // brightening, so the two runs cover the same range in opposite directions.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);//三目运算判断progress取何值
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }


    private void showPop() {
        // A fresh content view is inflated on every open, which is why the two option views are
        // looked up and given listeners again below.
        mPopupWindow.setContentView(LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus focusable and outside-touchable lets a tap outside or the
        // back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Drops the menu below mTvChoose, shifted 100 pixels left of its left edge.
        mPopupWindow.showAsDropDown(mTvChoose, -100, 0);
        // Every way of closing runs this listener, whether an option, an outside tap or back, and
        // it brightens the window again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        mTvReleaseGong = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_release_gong);
        mTvReleaseQiu = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_release_qiu);
        mTvReleaseGong.setOnClickListener(this);
        mTvReleaseQiu.setOnClickListener(this);

    }
}
