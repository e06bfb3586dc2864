/*
 * Collects a real name and ID card number and posts them, with the signed-in member id, to the
 * auth action. onClick checks that both fields are non-empty before toAuth sends them, encoded by
 * AESCrypt into one field. The server message is shown for every reply that parses, and the screen
 * closes only on code 200.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证: sends the member's real name and ID card number for review.
 */
public class UserAuthActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtTrueName;
    private EditText mEtIdCard;
    private TextView mTvCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtTrueName = (EditText) findViewById(R.id.et_true_name);
        mEtIdCard = (EditText) findViewById(R.id.et_id_card);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Only emptiness is tested here; the ID number's length and format are not checked
                // in this screen.
                if (TextUtils.isEmpty(mEtTrueName.getText().toString())) {
                    ToastUtil.showToast(this, "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(mEtIdCard.getText().toString())) {
                    ToastUtil.showToast(this, "请输入身份证号");
                    return;
                }
                toAuth();
                break;
        }
    }

    /**
     * Reads both fields again when called, so it sends what onClick has just checked.
     */
    private void toAuth() {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        params.put("trueName", mEtTrueName.getText().toString());
        params.put("idCard", mEtIdCard.getText().toString());
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/User/auth")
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
                            // Shown before the code check, so a refusal's message appears as well
                            // as a success's.
                            ToastUtil.showToast(UserAuthActivity.this, jo.getString("message"));
                            if (code == 200) {
                                // The Mine tab reloads the review state when it shows again.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
