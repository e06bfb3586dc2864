/*
 * Runs a phone, SMS-code and password form through SMSSDK. Tapping get-code asks the SMS service
 * to send a code, and tapping register asks it to verify the typed one. Only a verified code leads
 * toRegister to post the phone and password to mAction. Results come back through eventHandler,
 * which relays them to the main thread, starts or resets the countdown on the get-code button and
 * shows toasts. Subclasses change only the three protected fields, which must be set before
 * onCreate reads mLayout.
 */
package com.telsabex.kuaimiao.activity;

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
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.TimeCountUtil;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册：手机号、短信验证码、密码，成功后回到登录
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    // The reset-password screen is this form with its own layout, call and password hint.
    protected int mLayout = R.layout.activity_user_register_layout;
    /**
     * Path appended to the API base for the final call after the code is verified.
     */
    protected String mAction = "Login/regist";
    /**
     * Toast text used when the password field is empty.
     */
    protected String mPwdHint = "请输入密码";
    private TimeCountUtil mTime;
    private ImageView mIvBack;
    private EditText mEtUserTel;
    private EditText mEtUserPwd;
    private EditText mEtAuthCode;
    private TextView mTvGetCode;
    private TextView mTvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SDK results reach this screen only
        // while it exists.
        SMSSDK.registerEventHandler(eventHandler);
        setContentView(mLayout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtUserTel = (EditText) findViewById(R.id.et_user_tel);
        mEtUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        mEtAuthCode = (EditText) findViewById(R.id.ed_auth_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        mTvRegister = (TextView) findViewById(R.id.tv_to_register);
        mTvRegister.setOnClickListener(this);
        // A countdown of 60000 ms in 1000 ms steps, that is 60 one-second ticks on the get-code
        // button.
        mTime = new TimeCountUtil(this, 60000, 1000, mTvGetCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Needs exactly 11 characters; "86" is the mainland China calling code. Example: a
                // 10-digit number is rejected with a toast and no request.
                if (!TextUtils.isEmpty(mEtUserTel.getText()) && mEtUserTel.getText().length() == 11) {
                    SMSSDK.getVerificationCode("86", mEtUserTel.getText().toString());
                } else {
                    ToastUtil.showToast(this, "请输入正确手机号");
                }
                break;
            case R.id.tv_to_register:
                // The three checks run in order and stop at the first empty field, each with its
                // own toast.
                if (TextUtils.isEmpty(mEtUserTel.getText().toString())) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtUserPwd.getText().toString())) {
                    ToastUtil.showToast(this, mPwdHint);
                    return;
                }
                if (TextUtils.isEmpty(mEtAuthCode.getText().toString())) {
                    ToastUtil.showToast(this, "请输入验证码");
                    return;
                }
                // The code is checked by the SMS service; the call runs from its answer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted 100 ms later on the main thread; the fields are read when this
                        // runs, not when the button was tapped.
                        SMSSDK.submitVerificationCode("86", mEtUserTel.getText().toString(), mEtAuthCode.getText().toString());
                    }
                }, 100);
                break;
        }
    }

    /**
     * Reached only from a verified SMS code; it sends the phone and password, not the code.
     */
    private void toRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", mEtUserTel.getText().toString());
        params.put("password", mEtUserPwd.getText().toString());
        OkHttpUtils.post().url("http://www.app.example/api.php/" + mAction).addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the screen stays open.
                Log.i("hxx", "e" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    ToastUtil.showToast(UserRegisterActivity.this, message);
                    if (code == 200) {
                        // On success both stored login values are blanked, for registration and
                        // reset alike.
                        PerferencesUtils.getIns().putString("user_pwd", "");
                        PerferencesUtils.getIns().putString("user_account", "");
                        // Back to the login screen this one was opened from.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps each SDK event in a Message and hands it to a Handler on the main looper. The timer
     * and toast calls below therefore run on the UI thread whichever thread the SDK calls from.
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
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // The countdown starts only once the SMS service confirms the code was
                            // sent.
                            mTime.start();
                            ToastUtil.showToast(UserRegisterActivity.this, "验证码发送成功");
                        } else {
                            ((Throwable) data).printStackTrace();
                            // On a failed send the countdown is cancelled and onFinish is called
                            // directly, so its end-of-count step runs at once.
                            mTime.cancel();
                            mTime.onFinish();
                            ToastUtil.showToast(UserRegisterActivity.this, "验证码发送失败");
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Only a verified code leads to the server call; a wrong code resets
                            // the countdown the same way a failed send does.
                            toRegister();
                        } else {
                            ((Throwable) data).printStackTrace();
                            ToastUtil.showToast(UserRegisterActivity.this, "验证码错误");
                            mTime.cancel();
                            mTime.onFinish();
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which a
                    // plain Handler leaves empty.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no SDK event reaches a destroyed screen.
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
