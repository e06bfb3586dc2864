/*
 * Loads one verification record in onCreate, for the member id taken from the intent rather than
 * the signed-in member, and shows its name and ID number. A reply with code 200 fills the two text
 * views; any other code only shows the server's message.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息: the verified record of the member passed as "id".
 */
public class UserHasAuthActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTrueName;
    private TextView mTvIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_has_auth_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTrueName = (TextView) findViewById(R.id.tv_true_name);
        mTvIdCard = (TextView) findViewById(R.id.tv_id_card);
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // getStringExtra gives null when the extra is absent, and that null is put into the map as
        // it is.
        params.put("memberId", getIntent().getStringExtra("id"));
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/User/authinfo")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            int code = jo.getInt("code");
                            String message = jo.getString("message");
                            if (code == 200) {
                                JSONObject data = jo.getJSONObject("data");
                                mTvTrueName.setText(data.getString("trueName"));
                                mTvIdCard.setText(data.getString("idCard"));
                            } else {
                                ToastUtil.showToast(UserHasAuthActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
