/*
 * Loads the signed-in member's profile once, when the screen is created, and fills the head image,
 * phone and grade views from the reply. The member id is posted through AESCrypt. The head image
 * path in the reply is appended to the server's base address and loaded by Universal Image Loader.
 * A reply whose code is not 200 only shows its message.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.CircleImageView;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: the member's head, phone and grade.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private CircleImageView mIvHead;
    private TextView mTvTel;
    private TextView mTvGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/User/index")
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
                                String url = data.getString("image_head");
                                // An empty path is skipped, so the view keeps whatever the layout
                                // gives it.
                                if (!TextUtils.isEmpty(url)) {
                                    ImageLoader.getInstance().displayImage("http://www.app.example/" + url, mIvHead);
                                }
                                // getString throws on a missing key; the catch then leaves this
                                // and the following views unset.
                                mTvTel.setText(data.getString("tel"));
                                mTvGrade.setText(data.getString("member_grade"));
                            } else {
                                ToastUtil.showToast(PersonInfoActivity.this, message);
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
