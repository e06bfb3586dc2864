/*
 * Screen that binds a phone number to an existing member, whose id arrives as the launching
 * intent's "id" extra. The user asks SMSSDK for a code, then submits it. The SDK reports both
 * steps through eventHandler, which moves them onto the main thread. A confirmed send starts the
 * countdown, and a confirmed code runs toBind, which posts the encrypted binding request. On
 * success toBind stores the session in preferences and, for status 1, connects to RongIM and opens
 * MainActivity. eventHandler is registered in onCreate and unregistered in onDestroy, so SDK
 * callbacks only reach this screen while it exists.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.MyApplication;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.TimeCountUtil;
import com.telsabex.kuaimiao.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindTelActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtUserPhone;
    private EditText mEtMobCode;
    private TextView mReqCode;
    private TextView mTvToRegister;
    private TimeCountUtil mTime;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built, so results for any code requested from this
        // screen are delivered; onDestroy removes it again.
        SMSSDK.registerEventHandler(eventHandler);
        setContentView(R.layout.activity_bind_tel_layout);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("绑定手机号");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mEtUserPhone = (EditText) findViewById(R.id.et_user_phone);
        mTvToRegister = (TextView) findViewById(R.id.tv_to_register);
        mTvToRegister.setOnClickListener(this);
        mReqCode = (TextView) findViewById(R.id.tv_req_code);
        mReqCode.setOnClickListener(this);
        mEtMobCode = (EditText) findViewById(R.id.et_user_code);
        // Countdown of 60000 ms in total with 1000 ms steps, tied to the request-code button; it
        // is started only once the SDK confirms the SMS was sent.
        mTime = new TimeCountUtil(this, 60000, 1000,mReqCode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_req_code:
                // Only the length is checked: exactly 11 characters, with "86" as the country
                // code; digits are not validated.
                if (!TextUtils.isEmpty(mEtUserPhone.getText()) && mEtUserPhone.getText().length() == 11) {
                    SMSSDK.getVerificationCode("86", mEtUserPhone.getText().toString());
                } else {
                    ToastUtil.showToast(this, "请输入正确手机号");
                }
                break;
            case R.id.tv_to_register:
                // The submit is posted 100 ms later on a Handler bound to the main looper; its
                // outcome arrives later through eventHandler, which calls toBind only if the code
                // was accepted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SMSSDK.submitVerificationCode("86", mEtUserPhone.getText().toString(), mEtMobCode.getText().toString());
                    }
                }, 100);
                break;

        }
    }

    /**
     * Called only from eventHandler after SMSSDK accepts the code; it checks the 11-character
     * phone length again before building the request.
     */
    private void toBind() {
        if (!TextUtils.isEmpty(mEtUserPhone.getText()) && mEtUserPhone.getText().length() == 11) {
            Map<String,String> params = new HashMap<>();
            // If the launching intent has no "id" extra, getStringExtra returns null and that null
            // goes into the map.
            params.put("memberId",getIntent().getStringExtra("id"));
            params.put("tel",mEtUserPhone.getText().toString().trim());
            // The whole map is turned by AESCrypt into one "parameter" form field, so the server
            // sees no plain memberId or tel fields.
            OkHttpUtils.post().url("http://app.example/api.php/Login/weiTel").addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // Only code 200 reads the "data" object; a missing key makes
                        // getString/getInt throw, which skips the rest of this block and lands in
                        // the catch below.
                        if (code == 200) {
                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String memberId = object.getString("memberId");
                                String tel = object.getString("tel");
                                String imageHead = object.getString("image_head");
                                int status = object.getInt("status");
                                String reason = object.getString("reason");
                                String token = object.getString("token");
                                String trueName = object.getString("trueName");
                                // Id, account and token are saved before status is checked, so
                                // they are stored even when the server returns a rejection reason.
                                PerferencesUtils.getIns().putString("user_id",memberId);
                                PerferencesUtils.getIns().putString("user_account", tel);
                                PerferencesUtils.getIns().putString("user_token", token);
                                // Status 1 means the bound account may proceed; any other value
                                // shows the server's reason text.
                                if(status==1){
                                    if (TextUtils.isEmpty(trueName)) {
                                        trueName = "快苗用户";
                                    }
                                    if (TextUtils.isEmpty(imageHead)) {
                                        imageHead = "public/logo.jpg";
                                    }
                                    // connect works asynchronously, so the next line starts
                                    // MainActivity without waiting for the IM result.
                                    connect(token, trueName, "http://app.example/"+imageHead);
                                    Intent intent = new Intent(BindTelActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }else{
                                    ToastUtil.showToast(BindTelActivity.this,reason);
                                }
                            }
                            ToastUtil.showToast(BindTelActivity.this,message);
                        }
                        ToastUtil.showToast(BindTelActivity.this,message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showToast(this, "请输入正确手机号");
        }
    }

    /**
     * SMSSDK calls afterEvent off the main thread, so event, result and data are packed into a
     * Message and handed to a main-looper Handler; the timer and toasts then run on the UI thread.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.i("yccf", msg.obj.toString());
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    // Only the send-code and submit-code events are handled; any other event falls
                    // through and nothing happens.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            mTime.start();
                            ToastUtil.showToast(BindTelActivity.this, "验证码发送成功");
                        } else {
                            ((Throwable) data).printStackTrace();
                            // cancel stops the ticking, and calling onFinish directly runs the
                            // countdown's end handling at once instead of after the remaining
                            // time.
                            mTime.cancel();
                            mTime.onFinish();
                            ToastUtil.showToast(BindTelActivity.this, "验证码发送失败");
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Binding on the server happens only after the code is verified, so a
                            // wrong code never reaches toBind.
                            toBind();
                        } else {
                            ((Throwable) data).printStackTrace();
                            ToastUtil.showToast(BindTelActivity.this, "验证码错误");
                            mTime.cancel();
                            mTime.onFinish();
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well; a plain
                    // Handler does nothing there.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Connects to RongIM only when running in the app's main process, found by comparing the
     * package name with the current process name; in other processes this does nothing.
     */
    private void connect(String token, String name, String url) {

        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                    // A bad token and a connection error are only logged; neither leaves this
                    // screen.
                    Log.i("hxx", "IM---onTokenIncorrect==");
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("hxx", "IM---onSuccess==" + s);

                    // The provider answers every requested id with this user's name and avatar
                    // URL.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String id) {

                            return new UserInfo(id, name, Uri.parse(url));
                        }
                    }, true);
                    // Refreshes the cache entry for the user_id that toBind just saved, so the
                    // name and avatar are used at once.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(PerferencesUtils.getIns().getString("user_id",""), name, Uri.parse(url)));
                        startActivity(new Intent(BindTelActivity.this, MainActivity.class));
                        finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Log.i("hxx", "IM---onError==" + errorCode);
                }
            });
        }
    }
}
