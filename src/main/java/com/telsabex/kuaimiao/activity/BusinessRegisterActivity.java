/*
 * Company registration form. An address region is picked through ChooseAddressActivity and the
 * result is written into mTvBusAddress. Registering needs every field filled, then an SMS code
 * check through SMSSDK whose result arrives in eventHandler on the main thread. A confirmed code
 * triggers toBusRegister, which posts the encrypted form. Server code 200 clears the stored
 * account and password and opens LoginActivity. The SMS handler is registered in onCreate and
 * removed in onDestroy.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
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

public class BusinessRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TimeCountUtil mTime;
    private ImageView mIvBack;
    private EditText mEtBusCode;
    private EditText mEtBusName;
    private TextView mTvBusAddress;
    private EditText mEtBusAddDetail;
    private EditText mEtUserName;
    private EditText mEtUserCardNum;
    private EditText mEtBusTel;
    private EditText mEtBusPwd;
    private TextView mTvRegister;
    private TextView mTvGetCode;
    private EditText mEtAuthCode;
    /**
     * Request code used when opening ChooseAddressActivity; onActivityResult only accepts data
     * returned under this value.
     */
    public static final int CODE_ADDRESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMSSDK.registerEventHandler(eventHandler);
        setContentView(R.layout.activity_business_register_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtBusCode = (EditText) findViewById(R.id.et_bus_code);
        mEtBusName = (EditText) findViewById(R.id.et_bus_name);
        mTvBusAddress = (TextView) findViewById(R.id.tv_bus_address);
        mTvBusAddress.setOnClickListener(this);
        mEtBusAddDetail = (EditText) findViewById(R.id.et_bus_detail_add);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mEtUserCardNum = (EditText) findViewById(R.id.et_user_card);
        mEtBusTel = (EditText) findViewById(R.id.et_user_tel);
        mEtBusPwd = (EditText) findViewById(R.id.et_user_pwd);
        mTvRegister = (TextView) findViewById(R.id.tv_to_register);
        mTvRegister.setOnClickListener(this);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        mEtAuthCode = (EditText) findViewById(R.id.ed_auth_code);
        // 60-second countdown with 1-second steps on the get-code button, started when the SDK
        // reports the SMS as sent.
        mTime = new TimeCountUtil(this, 60000, 1000, mTvGetCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bus_address:
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                startActivityForResult(intent, CODE_ADDRESS);
                break;
            case R.id.tv_get_code:
                // The code request requires an 11-character phone; "86" is passed as the country
                // code.
                if (!TextUtils.isEmpty(mEtBusTel.getText()) && mEtBusTel.getText().length() == 11) {
                    SMSSDK.getVerificationCode("86", mEtBusTel.getText().toString());
                } else {
                    ToastUtil.showToast(this, "请输入正确手机号");
                }
                break;
            case R.id.tv_to_register:
                // Fields are checked in screen order, and return leaves onClick at the first empty
                // one, so only one prompt is shown per tap.
                if (TextUtils.isEmpty(mEtBusCode.getText().toString())) {
                    ToastUtil.showToast(this, "请输入企业代码");
                    return;
                }
                if (TextUtils.isEmpty(mEtBusName.getText().toString())) {
                    ToastUtil.showToast(this, "请输入企业名字");
                    return;
                }
                if (TextUtils.isEmpty(mTvBusAddress.getText().toString())) {
                    ToastUtil.showToast(this, "请选择企业地址");
                    return;
                }
                if (TextUtils.isEmpty(mEtBusAddDetail.getText().toString())) {
                    ToastUtil.showToast(this, "请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    ToastUtil.showToast(this, "请输入申请人姓名");
                    return;
                }
                if (TextUtils.isEmpty(mEtUserCardNum.getText().toString())) {
                    ToastUtil.showToast(this, "请输入申请人身份证号");
                    return;
                }
                // Here the phone is only checked for emptiness, not for the 11-character length
                // used when requesting a code.
                if (TextUtils.isEmpty(mEtBusTel.getText().toString())) {
                    ToastUtil.showToast(this, "请输入申请人手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtBusPwd.getText().toString())) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(mEtAuthCode.getText().toString())) {
                    ToastUtil.showToast(this, "请输入验证码");
                    return;
                }
                // Verification is sent 100 ms later on the main looper; registration itself starts
                // only from eventHandler when the SDK accepts the code.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SMSSDK.submitVerificationCode("86", mEtBusTel.getText().toString(), mEtAuthCode.getText().toString());
                    }
                }, 100);

                break;

        }
    }

    /**
     * Runs only after a successful code check and reads the fields at that moment, so edits made
     * while verification is pending are what get sent.
     */
    private void toBusRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", mEtBusTel.getText().toString());
        params.put("password", mEtBusPwd.getText().toString());
        params.put("company_code", mEtBusCode.getText().toString());
        params.put("company_name", mEtBusName.getText().toString());
        // company_address carries the typed detail address, while company_area carries the region
        // text written by onActivityResult.
        params.put("company_address", mEtBusAddDetail.getText().toString());
        params.put("company_area", mTvBusAddress.getText().toString());
        params.put("trueName", mEtUserName.getText().toString());
        params.put("card_number", mEtUserCardNum.getText().toString());
        // The eight fields are encrypted by AESCrypt into a single "parameter" value; network
        // failures log the message and show a retry toast.
        OkHttpUtils.post().url("http://app.example/api.php/Login/regist").addParams("parameter", AESCrypt.getInstance().getBase64(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("hxx", "e" + e.getMessage());
                ToastUtil.showToast(BusinessRegisterActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Any code other than 200 shows the server's message and keeps the form open
                    // so the user can correct it.
                    if (code == 200) {
                        // Stored password and account are overwritten with empty strings rather
                        // than removed, before LoginActivity opens.
                        PerferencesUtils.getIns().putString("user_pwd", "");
                        PerferencesUtils.getIns().putString("user_account", "");
                        Intent intent = new Intent(BusinessRegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // finish removes the form, so Back from LoginActivity does not return to
                        // it.
                        finish();
                    } else {
                        ToastUtil.showToast(BusinessRegisterActivity.this, message);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks code/message, is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same SMSSDK bridge as the binding screen: the callback is copied into a Message and
     * handled on the main looper, so UI updates run on the UI thread.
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
                            mTime.start();
                            ToastUtil.showToast(BusinessRegisterActivity.this, "验证码发送成功");
                        } else {
                            ((Throwable) data).printStackTrace();
                            // On a failed send the countdown is stopped and its end handling runs
                            // at once, instead of after the full 60 seconds.
                            mTime.cancel();
                            mTime.onFinish();
                            ToastUtil.showToast(BusinessRegisterActivity.this, "验证码发送失败");
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // A verified code is the only path into toBusRegister.
                            toBusRegister();
                        } else {
                            ((Throwable) data).printStackTrace();
                            ToastUtil.showToast(BusinessRegisterActivity.this, "验证码错误");
                            // A rejected code also resets the countdown through cancel and
                            // onFinish.
                            mTime.cancel();
                            mTime.onFinish();
                        }
                    }
                    // false lets the Handler's default handleMessage run too, which does nothing
                    // for a plain Handler.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned Intent under CODE_ADDRESS is used.
        if (requestCode == CODE_ADDRESS && data != null) {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            Log.i("hxx",province+city+area);
            // Parts are joined with single spaces, e.g. province "P", city "C", area "A" gives "P
            // C A", and this text is later sent as company_area.
            mTvBusAddress.setText(province + " " + city + " " + area);
        }
    }
}
