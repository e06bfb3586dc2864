/*
 * Fetches the signed-in member's shop summary each time the screen comes to the front and writes
 * it into the main-business and strength text views. Empty or "null" values are shown as 未填写.
 * onCreate only binds the views and their clicks. The three rows open the edit screens or the
 * preview, and changes made there appear on return through onResume.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 我的店铺: what the shop shows to others (main breeds, strength), where to edit each, and the
 * shop as others see it.
 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private RelativeLayout mRlSetMain;
    private RelativeLayout mRlStrength;
    private RelativeLayout mRlLook;
    private TextView mTvMain;
    private TextView mTvStrength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_layout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRlSetMain = (RelativeLayout) findViewById(R.id.rl_set_main);
        mRlSetMain.setOnClickListener(this);
        mRlStrength = (RelativeLayout) findViewById(R.id.rl_strength);
        mRlStrength.setOnClickListener(this);
        mRlLook = (RelativeLayout) findViewById(R.id.rl_look);
        mRlLook.setOnClickListener(this);
        mTvMain = (TextView) findViewById(R.id.tv_main);
        mTvStrength = (TextView) findViewById(R.id.tv_strength);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so edits made in the screens opened here show at once.
        initData();
    }

    /**
     * Posts only the member id, encoded by AESCrypt into the single "parameter" field.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/User/storeinfo")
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
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // org.json's getString returns a JSON null as the text "null",
                                // which is why the checks below test for that as well as for
                                // empty.
                                String breeds = data.getString("breeds");
                                String breeds2 = data.getString("breeds2");
                                String strength = data.getString("strength");
                                if (TextUtils.isEmpty(breeds) || "null".equals(breeds)) {
                                    breeds = "未填写";
                                }
                                if (TextUtils.isEmpty(breeds2) || "null".equals(breeds2)) {
                                    breeds2 = "未填写";
                                }
                                // Example: breeds "月季" and an empty breeds2 give two lines, 苗木:月季
                                // and 资材:未填写.
                                mTvMain.setText("苗木:" + breeds + "\n" + "资材:" + breeds2);
                                if (TextUtils.isEmpty(strength) || "null".equals(strength)) {
                                    strength = "未填写";
                                }
                                mTvStrength.setText(strength);
                            } else {
                                // A code other than 200 only shows the server's message; the text
                                // views keep their previous values.
                                ToastUtil.showToast(MyShopActivity.this, message);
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
            case R.id.rl_set_main://主营
                startActivity(new Intent(MyShopActivity.this, ChooseMainActivity.class));
                break;
            case R.id.rl_strength://实力展示
                startActivity(new Intent(MyShopActivity.this, SetStrengthActivity.class));
                break;
            case R.id.rl_look://预览店铺
                // Passes the member's own id under "id", the same extra MyHotActivity uses to open
                // another member's shop.
                Intent intent = new Intent(MyShopActivity.this, OthersShopActivity.class);
                intent.putExtra("id", PerferencesUtils.getString("user_id", ""));
                startActivity(intent);
                break;
        }
    }
}
