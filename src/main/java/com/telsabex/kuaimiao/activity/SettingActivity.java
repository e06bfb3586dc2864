/*
 * Settings screen with back, privacy-agreement, clear-data, account-deletion and logout rows.
 * Privacy opens a bundled HTML page in WebAdActivity. Deletion goes through two confirm dialogs
 * before posting to the server, and logout or a confirmed deletion blanks the saved account and
 * password and opens LoginActivity.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.dialog.AlertDialog;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle, mTvLogout;
    private ImageView mIvBack;
    private RelativeLayout mRlAboutMe, mRlClearData, mRlYinSi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        initView();
    }

    private void initView() {

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mTvTitle.setText("设置");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);

        mTvLogout = findViewById(R.id.tv_logout);
        mTvLogout.setOnClickListener(this);
        mRlAboutMe = findViewById(R.id.rl_about_me);
        mRlAboutMe.setOnClickListener(this);
        mRlClearData = findViewById(R.id.rl_clear_data);
        mRlClearData.setOnClickListener(this);
        mRlYinSi = findViewById(R.id.rl_yinsi);
        mRlYinSi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_yinsi:
                Intent intent = new Intent(this, WebAdActivity.class);
                // Loads the agreement page from the app's assets rather than over the network.
                intent.putExtra("url", "file:///android_asset/xieyi.html");
                startActivity(intent);
                break;
            // The about-me row opens the account-deletion confirmation; its positive button holds
            // the cancel action with an empty handler, and the negative "删除" leads to a second
            // dialog.
            case R.id.rl_about_me:
                new AlertDialog(this).builder()
                        .setTitle("注销账户")
                        .setHtmlMsg("账户注销后，会删除您的所有信息，请谨慎操作")
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog();
                            }
                        }).show();
                break;
            case R.id.rl_clear_data:
                // Only shows the success toast; no cache data is touched here.
                ToastUtil.showToast(SettingActivity.this, "缓存清除成功");
                break;
            case R.id.tv_logout:
                Intent intent1 = new Intent();
                // Blanks just the stored account and password keys; user_id is left in
                // preferences.
                PerferencesUtils.putString("user_account", "");
                PerferencesUtils.putString("user_pwd", "");
                intent1.setClass(SettingActivity.this, LoginActivity.class);
                startActivity(intent1);
                // Finishing after starting LoginActivity removes the settings screen from the back
                // stack.
                finish();
                break;
        }
    }

    /**
     * Second, final confirmation; only its "删除" button calls toDeleteAccount.
     */
    public void deleteDialog(){
        AlertDialog dialog = new AlertDialog(this).builder()
                .setTitle("注销账户")
                .setHtmlMsg("账户注销后，该操作无法恢复，确定要删除吗？")
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDeleteAccount();
                    }
                });
        dialog.show();
    }

    /**
     * Posts the stored user_id as memberId, AES-encrypted and Base64-encoded into the "parameter"
     * field.
     */
    private void toDeleteAccount(){
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils
                .post()
                .url("http://api.sample.example/api.php/User/deluser")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures only show a retry toast and keep the user on this
                        // screen.
                        ToastUtil.showToast(SettingActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // A 200 code clears credentials and returns to login exactly as logout
                            // does; any other code shows the server message.
                            if (code == 200){
                                Intent intent1 = new Intent();
                                PerferencesUtils.putString("user_account", "");
                                PerferencesUtils.putString("user_pwd", "");
                                intent1.setClass(SettingActivity.this, LoginActivity.class);
                                startActivity(intent1);
                                finish();
                            } else {
                                ToastUtil.showToast(SettingActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
