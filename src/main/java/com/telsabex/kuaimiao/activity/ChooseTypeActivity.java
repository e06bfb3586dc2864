/*
 * Loads the list of specs from the specsList endpoint, shows it through BreedTypeAdapter, and on
 * confirm returns the entries whose isB_select flag is set. initView creates the shared lists and
 * the adapter before initData starts the request, so the callback fills a list that the adapter is
 * already bound to. The selection is read from the items themselves when the confirm button is
 * pressed, and it is returned in the "type_list" extra with result code 1003.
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
import com.telsabex.kuaimiao.adapter.BreedTypeAdapter;
import com.telsabex.kuaimiao.bean.BreedTypeVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private RecyclerView mRvType;
    private List<BreedTypeVo> mTypeList;
    private BreedTypeAdapter mTypeAdapter;
    private FullyLinearLayoutManager mTypeManager;
    private List<BreedTypeVo> mChooseList;
    private TextView mTvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_breed_type_layout);
        initView();
        initData();
    }

    private void initData() {
        String url = "http://api.seedling.example/api.php/Index/specsList";
        HashMap<String, Object> params = new HashMap<>();
        // The request has no parameters, but the empty map is still encrypted and posted under
        // "parameter".
        OkHttpUtils.post().url(url).addParams("parameter", AESCrypt.getInstance().getBase64(params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(ChooseTypeActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject js = new JSONObject(response);
                            int code = js.getInt("code");
                            String message = js.getString("message");
                            if (code == 200) {
                                // A successful response replaces the whole list rather than adding
                                // to it.
                                if(mTypeList != null){
                                    mTypeList.clear();
                                }
                                JSONArray data = js.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);

                                    BreedTypeVo obj = new BreedTypeVo();
                                    obj.setSpecsId(item.getString("specsId"));
                                    obj.setSpecs_name(item.getString("specs_name"));
                                    mTypeList.add(obj);
                                }
                                mTypeAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(ChooseTypeActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed shows the same toast as a network
                            // error.
                            onError(null, e, id);
                        }
                    }
                });
    }

    private void initView() {
        mTypeList = new ArrayList<>();
        mChooseList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        // The list view is found under the rv_hot_breed id.
        mRvType = (RecyclerView) findViewById(R.id.rv_hot_breed);
        mTypeManager = new FullyLinearLayoutManager(ChooseTypeActivity.this);
        mTypeAdapter = new BreedTypeAdapter(ChooseTypeActivity.this, mTypeList);
        mRvType.setLayoutManager(mTypeManager);
        mRvType.setAdapter(mTypeAdapter);
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // The selection is rebuilt from scratch on every press, so pressing confirm twice
                // does not add duplicates.
                if (mChooseList != null) {
                    mChooseList.clear();
                }
                for (int i = 0; i < mTypeList.size(); i++) {
                    BreedTypeVo vo = mTypeList.get(i);
                    if (vo.isB_select()) {
                        mChooseList.add(vo);
                    }
                }
                // If nothing is selected the screen stays open and no result is set.
                if (mChooseList != null && mChooseList.size() > 0) {
                    Intent intent = new Intent();
                    // The list is cast to Serializable so the intent can carry it.
                    intent.putExtra("type_list", (Serializable) mChooseList);
                    setResult(1003, intent);
                    finish();
                }
                break;
        }
    }
}
