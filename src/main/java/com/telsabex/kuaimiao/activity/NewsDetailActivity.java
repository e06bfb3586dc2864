/*
 * Shows one news item. The article body loads into a WebView from a path built from the intent's
 * "id" extra. A separate encoded POST fetches the like, view and comment counts, the member's like
 * and collect flags, and the comment list. The like, collect, comment and per-comment like actions
 * all post to the same dochange endpoint with a numeric "type" code, and each re-runs initData on
 * code 200, so the screen is rebuilt from the server's reply instead of being changed locally. The
 * icon tags hold the last flags the server reported, and onClick reads them to choose between
 * adding and cancelling.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.NewsDiscussAdapter;
import com.telsabex.kuaimiao.bean.DiscussVo;
import com.telsabex.kuaimiao.fragment.CommentDialogFragment;
import com.telsabex.kuaimiao.fragment.DialogFragmentDataCallback;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.MyWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, DialogFragmentDataCallback {
    private ImageView mIvBack;
    private TextView mTvZanNum;
    private TextView mTvDisNum;
    private TextView mTvColNum;
    private LinearLayout mLlAddDis;
    private LinearLayout mLlZan;
    private ImageView mIvZan;
    private LinearLayout mLlCol;
    private ImageView mIvCol;
    private LinearLayout mLlShare;
    private RecyclerView mRvDiscuss;
    /**
     * Rows shown by the comment RecyclerView; initView creates it before building the adapter with
     * it, and initData clears and refills it on every successful load.
     */
    private List<DiscussVo> mDiscussList;
    private FullyLinearLayoutManager mDiscussManager;
    private NewsDiscussAdapter mDisAdapter;
    private MyWebView webView;
    /**
     * Text of a comment whose send failed on the network, handed back to the dialog through
     * getCommentText; addDisCuss sets it on error and resets it to empty after a 200 reply.
     */
    private String mComment = "";


    /**
     * Relative article path; initView appends the intent's "id" extra, so an id of 15 ends the
     * path in "noticeId/15", and a missing extra is appended as the text "null".
     */
    String url = "api.php/Detail/noticeinfo/noticeId/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_layout);
        // initView must run first, because the response handler in initData writes into the views,
        // list and adapter that initView creates.
        initView();
        initData();
    }

    /**
     * Requests the detail for the intent's "id" and the stored "user_id" (empty string when none
     * is stored). The map is encoded by AESCrypt into a single "parameter" form field. Network
     * errors and non-200 codes leave the screen as it was.
     */
    private void initData() {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        String newsId = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/newsInfo")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    // Every JSONObject getter here throws if its key is missing or has the wrong
                    // type; the catch then stops the update at that point, so anything already set
                    // stays set.
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        JSONObject contentJson = rootJson.getJSONObject("data");
                        String count = contentJson.getString("count");
                        JSONObject infoJson = contentJson.getJSONObject("info");
                        String newsId = infoJson.getString("newsId");
                        String goods = infoJson.getString("goods");
                        String isGood = infoJson.getString("is_good");
                        String isCollect = infoJson.getString("is_collect");
                        String looks = infoJson.getString("looks");
                        mTvZanNum.setText(goods);
                        // The middle counter shows the "looks" value from the reply.
                        mTvColNum.setText(looks);
                        mTvDisNum.setText(count);
                        // The raw flag string is kept as the tag; onClick compares it with "1", so
                        // only exactly "1" counts as already liked, and any other value such as
                        // "0" or "" leads to the like path.
                        mIvZan.setTag(isGood);
                        if (isGood.equals("1")) {
                            mIvZan.setImageResource(R.mipmap.ic_news_detail_zan_has);
                        } else {
                            mIvZan.setImageResource(R.mipmap.ic_news_detail_zan_no);
                        }
                        // Same scheme as the like icon: a tag of "1" means collected and makes the
                        // next tap cancel.
                        mIvCol.setTag(isCollect);
                        if (isCollect.equals("1")) {
                            mIvCol.setImageResource(R.mipmap.ic_news_col_has);
                        } else {
                            mIvCol.setImageResource(R.mipmap.ic_news_col_no);
                        }
                        JSONArray listArray = contentJson.getJSONArray("list");
                        // Clearing first makes each reload after a like, collect or new comment
                        // replace the rows instead of appending duplicates.
                        if (mDiscussList != null) {
                            mDiscussList.clear();
                        }
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jo = listArray.getJSONObject(i);
                            DiscussVo discussVo = new DiscussVo();
                            discussVo.setCommentId(jo.getString("commentId"));
                            discussVo.setMemberId(jo.getString("memberId"));
                            discussVo.setImage_head(jo.getString("image_head"));
                            discussVo.setTel(jo.getString("tel"));
                            discussVo.setContent(jo.getString("content"));
                            discussVo.setIs_good(jo.getString("is_good"));
                            mDiscussList.add(discussVo);
                        }
                        // One notify after the loop redraws the adapter, which was built over
                        // mDiscussList in initView, once all rows are added.
                        mDisAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views and routes their clicks to onClick, attaches the comment adapter, and
     * configures the WebView before setting its clients. The article URL is passed to loadUrl
     * before any of these settings are applied.
     */
    private void initView() {
        // Created before the adapter so that the adapter and initData work on the same list
        // instance.
        mDiscussList = new ArrayList<>();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvZanNum = (TextView) findViewById(R.id.tv_zan_num);
        mTvDisNum = (TextView) findViewById(R.id.tv_dis_num);
        mTvColNum = (TextView) findViewById(R.id.tv_col_num);
        mLlAddDis = (LinearLayout) findViewById(R.id.ll_add_discuss);
        mLlAddDis.setOnClickListener(this);
        mLlZan = (LinearLayout) findViewById(R.id.ll_zan);
        mLlZan.setOnClickListener(this);
        mIvZan = (ImageView) findViewById(R.id.iv_zan);
        mLlCol = (LinearLayout) findViewById(R.id.ll_collect);
        mLlCol.setOnClickListener(this);
        mIvCol = (ImageView) findViewById(R.id.iv_collect);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mLlShare.setOnClickListener(this);
        mRvDiscuss = (RecyclerView) findViewById(R.id.rv_discuss);
        mDiscussManager = new FullyLinearLayoutManager(this);
        mDisAdapter = new NewsDiscussAdapter(this, mDiscussList);
        mRvDiscuss.setLayoutManager(mDiscussManager);
        mRvDiscuss.setAdapter(mDisAdapter);
        mDisAdapter.notifyDataSetChanged();
        webView = (MyWebView) findViewById(R.id.wv_content);
        // The article request starts here, and initData's request starts right after it; neither
        // waits for the other, so either may finish first.
        webView.loadUrl(OkHttpUtils.serverUrl("http://www.seedling-app.example/" + url+id));
        Log.i("hxx", "url---http://www.seedling-app.example/" + url + id);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextZoom(100);
        // The zoom density starts at MEDIUM and changes only for three exact dpi values: 120 gives
        // CLOSE, 160 keeps MEDIUM and 240 gives FAR. Any other density, such as 320 or 480, stays
        // MEDIUM.
        WebSettings.ZoomDensity mDensity = WebSettings.ZoomDensity.MEDIUM;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        if (densityDpi == 120) {
            mDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (densityDpi == 160) {
            mDensity = WebSettings.ZoomDensity.MEDIUM;
        } else if (densityDpi == 240) {
            mDensity = WebSettings.ZoomDensity.FAR;
        }
        webSettings.setDefaultZoom(mDensity);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // When a page finishes, the height is switched to WRAP_CONTENT so the view grows to
            // fit the article. The cast needs the WebView's parent to be a LinearLayout; any other
            // parent makes it throw ClassCastException.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                        .getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
            }

            // http and https links load in this same view. Any other scheme, such as tel: or
            // mailto:, returns true, so the WebView does not load it and nothing else in this
            // class handles it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
        });
        webView.getSettings().setDomStorageEnabled(true);
        // Like and unlike taps on a single comment come back from the adapter with the tapped
        // DiscussVo and are sent to toZan or toCancelZan.
        mDisAdapter.setOnItemClickListener(new NewsDiscussAdapter.onItemClickListener() {
            @Override
            public void onItemZanClick(DiscussVo discussVo) {
                toZan(discussVo);
            }

            @Override
            public void onItemCancelZanClick(DiscussVo discussVo) {
                toCancelZan(discussVo);
            }
        });
    }

    /**
     * Removes the member's like from one comment by posting its commentId with type "9". On code
     * 200 initData reloads the whole screen, so the comment's is_good comes from the server;
     * errors are ignored.
     */
    private void toCancelZan(DiscussVo discussVo) {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", discussVo.getCommentId());
        params.put("type", "9");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Likes one comment with type "8"; apart from the code it follows the same request and reload
     * path as toCancelZan.
     */
    private void toZan(DiscussVo discussVo) {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", discussVo.getCommentId());
        params.put("type", "8");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The toggle cases read the tag set by the last initData. Before the first reply arrives
        // the tag is null, "1".equals(null) is false, and so the tap takes the add path.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_share://分享
                // The shared title, text and link are fixed; nothing about the current article is
                // passed.
                Tools.share(this, null, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗", "https://www.pgyer.com/daw7");
                break;
            case R.id.ll_collect://收藏
                if ("1".equals(mIvCol.getTag())) {
                    toCancelNewsCol();
                } else {
                    toNewsCol();
                }
                break;
            case R.id.ll_zan://点赞
                if ("1".equals(mIvZan.getTag())) {
                    toCancelNewsZan();
                } else {
                    toNewsZan();
                }
                break;
            case R.id.ll_add_discuss://添加评论
                showCommentDialog(null);
                break;
        }

    }

    /**
     * Collects this news item by posting newsId, memberId and type "6". On code 200 initData
     * refreshes the counts and the collect icon's tag from is_collect.
     */
    private void toNewsCol() {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", id);
        params.put("type", "6");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts newsId, memberId and type "6". On code 200 initData redraws the collect icon from the
     * server's is_collect; network errors change nothing.
     */
    private void toCancelNewsCol() {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", id);
        params.put("type", "6");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts newsId, memberId and type "6" for the news-level like. On code 200 initData updates
     * the like counter and the icon tag that onClick reads.
     */
    private void toNewsZan() {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", id);
        params.put("type", "6");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts newsId, memberId and type "7". On code 200 initData reloads, so the like icon shows
     * the server's is_good and not a local toggle.
     */
    private void toCancelNewsZan() {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", id);
        params.put("type", "7");
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the comment dialog through the platform fragment manager under the tag
     * "CommentDialogFragment".
     */
    private void showCommentDialog(DiscussVo discussVo) {
        CommentDialogFragment commentDialogFragment = new CommentDialogFragment(discussVo);
        commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
    }

    /**
     * Text to prefill in the dialog: empty normally, or the last comment that failed on the
     * network.
     */
    @Override
    public String getCommentText() {
        return mComment;
    }

    /**
     * Null or empty text is ignored and nothing is posted; any other text is sent at once through
     * addDisCuss.
     */
    @Override
    public void setCommentText(String comment, int commentLength) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        addDisCuss(comment);
    }

    /**
     * Posts the comment with type "10" together with newsId and memberId. On a network error the
     * text is kept in mComment and a toast is shown. On code 200 mComment is cleared and initData
     * reloads the list and count. Any other code leaves mComment as it was.
     */
    private void addDisCuss(final String comment) {
        String userid = PerferencesUtils.getIns().getString("user_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "10");
        params.put("newsId", getIntent().getStringExtra("id"));
        params.put("content", comment);
        params.put("memberId", userid);
        String base64 = AESCrypt.getInstance().getBase64(params);
        OkHttpUtils.post().url("http://www.seedling-app.example/api.php/Index/dochange")
                .addParams("parameter", base64)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mComment = comment;
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    int code = rootJson.getInt("code");
                    String msg = rootJson.getString("message");
                    if (code == 200) {
                        mComment = "";
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
