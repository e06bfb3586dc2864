/*
 * Membership purchase screen that asks the server for current prices once in onCreate and fills
 * four price labels and an ad image. The back button closes the screen, and the "more" view opens
 * AppServiceActivity.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买会员界面
 */
public class BuyVipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvMore;
    private TextView mTvKaiJing;
    private TextView mTvKaiDong;
    private TextView mTvIndexWeek;
    private TextView mTvIndexMonth;
    private ImageView mIvAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_layout);
        initView();
        initData();
    }

    private void initData() {
        // The map stays empty, yet it is still encrypted and sent as the "parameter" field.
        Map<String,String> params = new HashMap<>();

        OkHttpUtils.post().url("http://app.example/api.php/User/set").addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only code 200 updates the labels; any other code, like a network error,
                    // leaves them as laid out.
                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String kaiJing = object.getString("kai_jing");
                        String kaiDong = object.getString("kai_dong");
                        String indexWeek = object.getString("index_week");
                        String indexMonth = object.getString("index_month");
                        // Server values are shown as given plus a unit: kai_jing "30" becomes
                        // "30元/月"; index_week is the only per-week price.
                        mTvKaiJing.setText(kaiJing+"元/"+"月");
                        mTvKaiDong.setText(kaiDong+"元/"+"月");
                        mTvIndexWeek.setText(indexWeek+"元/"+"周");
                        mTvIndexMonth.setText(indexMonth+"元/"+"月");
                        // The ad path is relative and is prefixed with the host, then loaded
                        // asynchronously into mIvAd by Universal Image Loader.
                        ImageLoader.getInstance().displayImage("http://app.example/"+object.getString("guanggao"),mIvAd);
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON aborts the update part-way; labels already set
                    // keep their new text.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mTvKaiJing = (TextView) findViewById(R.id.tv_kai_jing);
        mTvKaiDong = (TextView) findViewById(R.id.tv_kai_dong);
        mTvIndexWeek = (TextView) findViewById(R.id.tv_index_week);
        mTvIndexMonth = (TextView) findViewById(R.id.tv_index_month);
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, AppServiceActivity.class));
                break;
        }

    }
}
