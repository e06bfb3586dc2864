/*
 * Loads a help list from the server and shows it in a RecyclerView; tapping an entry opens its
 * detail page in WebAdActivity. initView must run before initData, because the request callback
 * appends to mList and notifies mAdapter. The adapter was built over that same list object. The
 * request sends a single "parameter" field holding the map encoded by AESCrypt.getBase64.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.GuideAdapter;
import com.telsabex.kuaimiao.bean.GuideVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手指南
 */
public class NewGuideActivity extends BaseActivity implements View.OnClickListener {


    //返回按钮
    private ImageView mIvBack;
    //更多
    private TextView mTvMore;
    //指南列表
    private RecyclerView mRvData;
    //适配器
    private GuideAdapter mAdapter;
    //管理器
    private FullyLinearLayoutManager manager;
    //数据源
    private List<GuideVo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide_layout);
        initView();
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");

        OkHttpUtils
                .post()
                .url("http://www.treemarket.example/api.php/User/helpList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both "code" and "message" are read before branching, so a response
                            // lacking either throws JSONException and is only logged, even on
                            // success.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 200 counts as success; any other code shows the server's
                            // message as a toast and leaves the list unchanged.
                            if (code == 200) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    GuideVo guideVo = new GuideVo();
                                    guideVo.setHelpId(object.getString("helpId"));
                                    guideVo.setTitle(object.getString("title"));
                                    guideVo.setContent(object.getString("content"));
                                    // Entries are appended to the list. A missing helpId, title or
                                    // content in any element throws at that point. The elements
                                    // already added stay in the list, but notifyDataSetChanged
                                    // below is skipped.
                                    mList.add(guideVo);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(NewGuideActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initView() {
        mList = new ArrayList<>();
        //返回按钮
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        //更多
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        //指南列表
        manager = new FullyLinearLayoutManager(this);
        mRvData = (RecyclerView) findViewById(R.id.rv_data);
        // The adapter holds this list, so entries added later in onResponse appear after
        // notifyDataSetChanged without setting a new adapter.
        mAdapter = new GuideAdapter(this, mList);
        mRvData.setLayoutManager(manager);
        mRvData.setAdapter(mAdapter);
        // The list is still empty here, so nothing is drawn until the response arrives.
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new GuideAdapter.onItemClickListener() {
            @Override
            public void onItemClick(GuideVo guideVo) {
                Intent intent = new Intent(NewGuideActivity.this, WebAdActivity.class);
                // The detail page URL is the help-info path followed by the item's helpId;
                // WebAdActivity reads it from the "url" extra.
                intent.putExtra("url","http://www.treemarket.example/api.php/Detail/helpinfo/helpId/" + guideVo.getHelpId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                startActivity(new Intent(NewGuideActivity.this, AppServiceActivity.class));
                break;
        }
    }
}
