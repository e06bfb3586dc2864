/*
 * Runs the login screen with three routes: an SMS code checked by SMSSDK, a phone number plus
 * password, or a WeChat profile fetched through ShareSDK. Each route posts a map encrypted by
 * AESCrypt to a server endpoint. On success the account, token and member data go into
 * PerferencesUtils, MainActivity opens, and connect() logs into RongIM. The tag on the login
 * button holds the current mode, and eventHandler bridges SMS results back into toTelLogin. Any
 * tap also runs the location permission check, and each good AMap fix stores coordinates in
 * preferences.
 */
package com.telsabex.kuaimiao.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.manager.ScreenManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.BaiduMapUtil;
import com.telsabex.kuaimiao.util.MyApplication;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.TimeCountUtil;
import com.telsabex.kuaimiao.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in view fields. mTvLogin's tag picks the login mode, mTime drives the resend
 * countdown, and the location fields are refreshed by the AMap listener.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvWel;
    private RelativeLayout mRlAuth;
    private LinearLayout mLlAuthLogin;
    private LinearLayout mLlPwdLogin;
    private TextView mTvAuthTitle;
    private View mVAuthLine;
    private TextView mTvPwdTitle;
    private View mVPwdLine;
    private TextView mTvForgetPwd;
    private TextView mTvUserRegister;
    private TextView mTvBusRegister;
    private TextView mTvLogin;
    private TextView mTvAuther;
    private EditText mEtTel;
    private EditText mEtAuthCode;
    private TextView mTvGetCode;
    private EditText mEtPwd;
    private ImageView mIvWx;
    private RelativeLayout mRlPwd;
    private TimeCountUtil mTime;
    /**
     * Rebuilt on each getPermissionLoc call from the location permissions not yet granted. Only
     * its size is read, to decide whether to ask.
     */
    private List<String> mPermissionListLoc = new ArrayList<>();
    /**
     * Built lazily on the first denial and reused, so repeated denials show the same dialog.
     */
    private AlertDialog mPermissionDialog = null;
    private String[] permissionsLoc = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Matched in onRequestPermissionsResult. Results for any other code leave the denial flag
     * false, so no dialog appears.
     */
    private final int mRequestCodeLoc = 3001;
    /**
     * Replaced by a new client on each startPosition call after the previous one is stopped.
     * onDestroy stops whichever client is current.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null fixes are ignored entirely.
            if (null != aMapLocation) {
                // mCoordinate is logged before it is updated below, so this line shows the
                // previous good fix, or null before the first one.
                Log.i("hxx", mCoordinate + "--" + aMapLocation.getCity() + "--" + aMapLocation.getDistrict()
                        + "--" + aMapLocation.getStreet() + "--" + aMapLocation.getStreetNum() + "--" + aMapLocation.getAddress());
                // Error code 0 marks a usable fix. Only then are the fields and preferences
                // overwritten, so a failed fix keeps the last good coordinates.
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // Longitude comes first. For example, longitude 120.15 and latitude 30.28 give
                    // "120.15,30.28".
                    mCoordinate = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    // Stored as strings built by concatenation (30.28 becomes "30.28"), so readers
                    // of "lat" and "lng" must parse them back.
                    PerferencesUtils.getIns().putString("lat", "" + latitude);
                    PerferencesUtils.getIns().putString("lng", "" + longitude);
                } else {
                    Log.e("hxx", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Both start at 360.0, outside the valid ranges of ±90 and ±180, and change only on a
     * successful fix. Being static, the last values outlive this screen instance.
     */
    private static double latitude = 360.0;
    private static double longitude = 360.0;
    /**
     * Null until the first successful fix.
     */
    private String mCoordinate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there depends on it.
        setContentView(R.layout.activity_login_layout);
        ScreenManager.getInstance().pushActivity(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("用户登录");
        mRlAuth = (RelativeLayout) findViewById(R.id.rl_auth);
        mRlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        mLlAuthLogin = (LinearLayout) findViewById(R.id.ll_auth_login);
        mLlAuthLogin.setOnClickListener(this);
        mLlPwdLogin = (LinearLayout) findViewById(R.id.ll_pwd_login);
        mLlPwdLogin.setOnClickListener(this);
        mIvWel = (ImageView) findViewById(R.id.iv_wel);
        mTvAuthTitle = (TextView) findViewById(R.id.tv_auth_title);
        mVAuthLine = findViewById(R.id.v_auth_line);
        mTvPwdTitle = (TextView) findViewById(R.id.tv_pwd_title);
        mVPwdLine = findViewById(R.id.v_pwd_line);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_to_forget);
        mTvForgetPwd.setOnClickListener(this);
        mTvUserRegister = (TextView) findViewById(R.id.tv_user_register);
        mTvUserRegister.setOnClickListener(this);
        mTvBusRegister = (TextView) findViewById(R.id.tv_bus_register);
        mTvBusRegister.setOnClickListener(this);
        // The tag holds the login mode: 1 for SMS code, 2 for password. It starts at 1, so the
        // button uses the code path until the password tab is tapped.
        mTvLogin = (TextView) findViewById(R.id.tv_to_pay_call);
        mTvLogin.setTag(1);
        mTvLogin.setOnClickListener(this);
        mTvAuther = (TextView) findViewById(R.id.tv_auth_xieyi);
        mTvAuther.setOnClickListener(this);
        // Html.fromHtml turns the font tag into a colour span, so only the agreement title shows
        // in red.
        mTvAuther.setText(Html.fromHtml("登录时自动注册,且代表您已同意<font color='#CC0000'>《快苗注册协议和隐私政策》</font>"));
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mEtAuthCode = (EditText) findViewById(R.id.et_auth_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        //微信
        mIvWx = (ImageView) findViewById(R.id.iv_wx);
        mIvWx.setOnClickListener(this);
        //判断用户是否登录
        String userAcct = PerferencesUtils.getIns().getString("user_account", "");
        String userPwd = PerferencesUtils.getIns().getString("user_pwd", "");
        // Each successful login writes "user_account". When it is non-empty, the screen logs in
        // again by phone number alone, with no code check, and toTelLogin finishes this screen
        // when the server accepts it.
        if (!TextUtils.isEmpty(userAcct)) {
            toTelLogin(userAcct);
        }
        //定时器
        mTime = new TimeCountUtil(this, 60000, 1000, mTvGetCode);
        //闪屏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvWel.setVisibility(View.GONE);
                //判断是否是第一次登录提示内容
                if (!PerferencesUtils.getIns().getBoolean("show", false)) {
                    new com.telsabex.kuaimiao.dialog.AlertDialog(LoginActivity.this).builder()
                            .setTitle("用户协议和隐私政策")
                            .setHtmlMsg("点击登录即代表同意《快苗用户协议和隐私政策》")
                            .setPositiveButton("查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(LoginActivity.this, WebAdActivity.class);
                                    intent.putExtra("url", "file:///android_asset/xieyi.html");
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the agree button sets the flag. The view button just
                                    // opens the agreement page.
                                    PerferencesUtils.getIns().putBoolean("show", true);
                                }
                            })
                            .show();
                }
            }
        }, 1200);
    }


    /**
     * 监听短信回调内容
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // arg1, arg2 and obj carry the event, result and payload across to the main-thread
            // callback.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            new android.os.Handler(Looper.getMainLooper(), new android.os.Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    // Only the send-code and submit-code events are handled; any other event falls
                    // through untouched.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 验证码请求发送成功
                            mTime.start();
                            ToastUtil.showToast(LoginActivity.this, "验证码发送成功");
                        } else {
                            // 处理错误的结果
                            ((Throwable) data).printStackTrace();
                            // onFinish is called by hand right after cancel, so the finish step
                            // runs now instead of when the countdown would have ended.
                            mTime.cancel();
                            mTime.onFinish();
                            ToastUtil.showToast(LoginActivity.this, "验证码发送失败");
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 处理验证成功的结果
                            String tel = mEtTel.getText().toString();
                            // SMSSDK has already checked the code at this point, so only the phone
                            // number goes to the server.
                            toTelLogin(tel);
                        } else {
                            // 处理错误的结果
                            ((Throwable) data).printStackTrace();
                            ToastUtil.showToast(LoginActivity.this, "验证码错误");
                            mTime.cancel();
                            mTime.onFinish();
                        }
                    }

                    // Returning false lets the Handler's own handleMessage run too; on a plain
                    // Handler that does nothing.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    // Only the login screen on show answers the SMS service: the register, reset and bind screens opened over it have their own handlers.
    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the handler is registered at most once per
        // visible period.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if no tap ever started location.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 开始定位
     */
    public void getPermissionLoc() {
        // Before Android 6.0, location permissions are granted at install, so positioning starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so the list reflects only this check, not earlier denials.
            mPermissionListLoc.clear();//清空没有通过的权限
            //逐个判断是否还有未通过的权限
            for (int i = 0; i < permissionsLoc.length; i++) {
                if (PermissionChecker.checkSelfPermission(this, permissionsLoc[i]) != PermissionChecker.PERMISSION_GRANTED) {
                    mPermissionListLoc.add(permissionsLoc[i]);//添加还未授予的权限到mPermissionList中
                }
            }
            //申请权限
            if (mPermissionListLoc.size() > 0) {//有权限没有通过，需要申请
                // The whole array is requested, not just the missing entries. The answer arrives
                // in onRequestPermissionsResult, which handles only denial, so after a grant
                // positioning starts on the next tap.
                ActivityCompat.requestPermissions(this, permissionsLoc, mRequestCodeLoc);
                Log.i("hxx", "需要申请");
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                Log.i("hxx", "权限已经都通过了，可以将程序继续打开了");
                startPosition();
            }
        } else {
            startPosition();
        }
    }

    /**
     * 定位
     */
    private void startPosition() {
        //停止上一次定位
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        if (null != mLocationClient) {
            // Options come from BaiduMapUtil.getGaoDeDefaultLocationOption.
            mLocationClient.setLocationOption(BaiduMapUtil.getGaoDeDefaultLocationOption());
            //停止定位
            mLocationClient.stopLocation();
            //开始定位
            mLocationClient.startLocation();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    // 只要有一个权限没有授予，则弹出提示窗
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A single denied entry is enough to show the settings dialog. An empty results array,
        // which Android sends when the request is interrupted, leaves the flag false and shows
        // nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (mRequestCodeLoc == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PermissionChecker.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            showPermissionDialog();//提示跳转到系统设置权限页面
        }
    }

    //提示窗提示需要权限
    private void showPermissionDialog() {
        // Built once. Later denials call show on the same instance.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // Opens this package's app-details page in system settings, where a
                            // denied permission can be turned on by hand.
                            Uri packageURI = Uri.parse("package:com.telsabex.kuaimiao");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭窗口
    private void cancelPermissionDialog() {
        // Both dialog buttons call this, so the dialog closes before settings opens or when the
        // user cancels.
        mPermissionDialog.cancel();
    }


    @Override
    public void onClick(View view) {
        // Runs before the switch, so every tap on any listened view checks location permissions
        // and may restart the location client.
        getPermissionLoc();
        switch (view.getId()) {
            //微信登录
            case R.id.iv_wx:
                // showUser(null) asks ShareSDK for the signed-in WeChat user. The listener then
                // reads "openid", "nickname" and "headimgurl" from the returned map and passes
                // them to thirdLogin.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        for (String name : hashMap.keySet()) {
                            Log.i("hxx", "Key: " + name + " " + "Value: " + hashMap.get(name));
                        }
                        thirdLogin(hashMap.get("openid").toString(), hashMap.get("nickname").toString(), hashMap.get("headimgurl").toString());
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.i("hxx", "onError" + throwable.getMessage().toString());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.i("hxx", "onCancel");
                    }
                });
                wechat.showUser(null);
                break;
            //验证码登录
            case R.id.ll_auth_login:
                // Switches to code mode (tag 1) and shows the code panel. The forget-password link
                // becomes INVISIBLE, so it keeps its layout space.
                mTvLogin.setTag(1);
                mTvAuthTitle.setTextColor(getResources().getColor(R.color.main_green));
                mTvPwdTitle.setTextColor(getResources().getColor(R.color.gray));
                mVAuthLine.setVisibility(View.VISIBLE);
                mVPwdLine.setVisibility(View.GONE);
                mTvForgetPwd.setVisibility(View.INVISIBLE);
                mRlAuth.setVisibility(View.VISIBLE);
                mRlPwd.setVisibility(View.GONE);
                break;
            //密码登录
            case R.id.ll_pwd_login:
                // Switches to password mode (tag 2), shows the password panel and the
                // forget-password link, and hides the code panel.
                mTvLogin.setTag(2);
                mTvAuthTitle.setTextColor(getResources().getColor(R.color.gray));
                mTvPwdTitle.setTextColor(getResources().getColor(R.color.main_green));
                mVAuthLine.setVisibility(View.GONE);
                mVPwdLine.setVisibility(View.VISIBLE);
                mTvForgetPwd.setVisibility(View.VISIBLE);
                mRlAuth.setVisibility(View.GONE);
                mRlPwd.setVisibility(View.VISIBLE);
                break;
            //协议
            case R.id.tv_auth_xieyi:
                Intent intent = new Intent(LoginActivity.this, WebAdActivity.class);
                intent.putExtra("url", "file:///android_asset/xieyi.html");
                startActivity(intent);
                break;
            //用户注册
            case R.id.tv_user_register:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            //商家注册
            case R.id.tv_bus_register:
                startActivity(new Intent(this, BusinessRegisterActivity.class));
                break;
            //获取验证码
            case R.id.tv_get_code:
                // The number must be exactly 11 characters, so a 10-character entry is rejected
                // with a toast. Only length is checked here.
                if (TextUtils.isEmpty(mEtTel.getText()) || mEtTel.getText().length() != 11) {
                    ToastUtil.showToast(this, "请输入正确手机号");
                    return;
                } else {
                    // Sent with country code "86". The countdown starts later, in eventHandler,
                    // only once the send is confirmed.
                    SMSSDK.getVerificationCode("86", mEtTel.getText().toString());
                }
                break;
            //忘记密码
            case R.id.tv_to_forget:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            //登录
            case R.id.tv_to_pay_call:
                // setTag stored a boxed Integer, so this cast unboxes it back to 1 or 2.
                int loginType = (int) mTvLogin.getTag();
                if (loginType == 1) {//验证码登录
                    // Code mode checks only that the fields are non-empty. The 11-character rule
                    // applies only when asking for a code.
                    if (TextUtils.isEmpty(mEtTel.getText().toString())) {
                        ToastUtil.showToast(this, "请输入有效电话号码");
                        return;
                    }
                    if (TextUtils.isEmpty(mEtAuthCode.getText().toString())) {
                        ToastUtil.showToast(this, "请输入验证码");
                        return;
                    }
                    //SMSSDK.submitVerificationCode --->>     eventHandler 监听返回值
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SMSSDK.submitVerificationCode("86", mEtTel.getText().toString(), mEtAuthCode.getText().toString());
                        }
                    }, 100);
                } else {//密码登录
                    if (TextUtils.isEmpty(mEtTel.getText().toString())) {
                        ToastUtil.showToast(this, "请输入有效电话号码");
                        return;
                    }
                    if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                        ToastUtil.showToast(this, "请输入密码");
                        return;
                    }
                    // Password mode skips SMSSDK and goes straight to the server.
                    toPwdLogin(mEtTel.getText().toString(), mEtPwd.getText().toString());
                }
                break;
            default:
                break;
        }

    }
    /*第三方登录*/
    private void thirdLogin(String id, String nickname, String head) {
        // The three WeChat values go into one map, which AESCrypt encodes into the single
        // "parameter" form field.
        HashMap<String, String> param = new HashMap<>();
        param.put("openid", id);
        param.put("nickName", nickname);
        param.put("image_head", head);
        OkHttpUtils
                .post()
                .url("http://www.app.example/api.php/Login/weiLogin")
                .addParams("parameter", AESCrypt.getInstance().getBase64(param))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx", "onError---" + e.getMessage());
                        ToastUtil.showToast(LoginActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---received");
                        try {
                            // Any missing key makes getInt, getString or getJSONObject throw
                            // JSONException. The catch below handles it with a network-error
                            // toast.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 200 is acted on. Any other code ends silently, with no
                            // toast in this method.
                            if (code == 200) {
                                PerferencesUtils.getIns().putBoolean("show", true);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String memberId = data.getString("memberId");
                                String mobile = data.getString("tel");
                                // An empty "tel" means the WeChat account has no phone number yet.
                                // BindTelActivity gets the member id, this screen stays open, and
                                // nothing is stored.
                                if (TextUtils.isEmpty(mobile)) {//未绑定手机号
                                    Intent intent = new Intent(LoginActivity.this, BindTelActivity.class);
                                    intent.putExtra("id", memberId);
                                    startActivity(intent);
                                } else {//已绑定手机号
                                    String headurl = data.getString("image_head");
                                    int status = data.getInt("status");
                                    String reason = data.getString("reason");
                                    String token = data.getString("token");
                                    String trueName = data.getString("trueName");
                                    String memberType = data.getString("member_grade");
                                    PerferencesUtils.getIns().putString("user_id", memberId);
                                    // The password is cleared and the phone number saved as the
                                    // account, so the next launch auto-logs in by number through
                                    // initView.
                                    PerferencesUtils.getIns().putString("user_pwd", "");
                                    PerferencesUtils.getIns().putString("user_account", mobile);
                                    PerferencesUtils.getIns().putString("user_token", token);
                                    PerferencesUtils.getIns().putString("member_type", memberType);
                                    // Status 1 opens the main screen. Any other status shows the
                                    // server's "reason" and leaves the user here, though the token
                                    // and ids are already stored.
                                    if (status == 1) {//认证通过
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        // Empty values fall back to a default display name and a
                                        // relative logo path. Either path is then appended to the
                                        // server base; for example, an empty "image_head" becomes
                                        // the base followed by "public/logo.jpg".
                                        String name = TextUtils.isEmpty(trueName) ? "快苗用户" : trueName;
                                        String head = TextUtils.isEmpty(headurl) ? "public/logo.jpg" : headurl;
                                        connect(token, name, "http://www.app.example/" + head);
                                    } else {//认证未通过
                                        ToastUtil.showToast(LoginActivity.this, reason);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.i("hxx", "e---" + e.getMessage());
                        ToastUtil.showToast(LoginActivity.this, "网络异常，请稍后重试");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 密码登录
     */
    private void toPwdLogin(String tel, String pwd) {
        // Sends the phone number and password, encrypted into "parameter". The response is handled
        // like thirdLogin's, minus the bind-phone branch.
        HashMap<String, String> param = new HashMap<>();
        param.put("tel", tel);
        param.put("password", pwd);
        OkHttpUtils
                .post()
                .url("http://www.app.example/api.php/Login/passLogin")
                .addParams("parameter", AESCrypt.getInstance().getBase64(param))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx", "e---" + e.getMessage());
                        ToastUtil.showToast(LoginActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                // Success also marks the agreement as accepted, so the first-run
                                // dialog stops appearing.
                                PerferencesUtils.getIns().putBoolean("show", true);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String memberId = data.getString("memberId");
                                String mobile = data.getString("tel");
                                String headurl = data.getString("image_head");
                                int status = data.getInt("status");
                                String reason = data.getString("reason");
                                String token = data.getString("token");
                                String trueName = data.getString("trueName");
                                String memberType = data.getString("member_grade");
                                // All fields are written before the status check, so a rejected
                                // status still leaves the new token and ids in preferences.
                                PerferencesUtils.getIns().putString("member_type", memberType);
                                PerferencesUtils.getIns().putString("user_id", memberId);
                                PerferencesUtils.getIns().putString("user_pwd", "");
                                PerferencesUtils.getIns().putString("user_account", mobile);
                                PerferencesUtils.getIns().putString("user_token", token);
                                if (status == 1) {//认证通过
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    String name = TextUtils.isEmpty(trueName) ? "快苗用户" : trueName;
                                    String head = TextUtils.isEmpty(headurl) ? "public/logo.jpg" : headurl;
                                    connect(token, name, "http://www.app.example/" + head);
                                } else {//认证未通过
                                    ToastUtil.showToast(LoginActivity.this, reason);
                                }
                            }
                            // Runs after every parsed response, whatever the code, so a rejected
                            // status shows both "reason" and this message.
                            ToastUtil.showToast(LoginActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 验证码登录
     */
    private void toTelLogin(String tel) {
        // Sends only the phone number. It is called after SMSSDK verifies a code, and from
        // initView for a stored account.
        HashMap<String, String> param = new HashMap<>();
        param.put("tel", tel);
        OkHttpUtils
                .post()
                .url("http://www.app.example/api.php/Login/telLogin")
                .addParams("parameter", AESCrypt.getInstance().getBase64(param))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(LoginActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                PerferencesUtils.getIns().putBoolean("show", true);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String memberId = data.getString("memberId");
                                String mobile = data.getString("tel");
                                String headurl = data.getString("image_head");
                                int status = data.getInt("status");
                                String reason = data.getString("reason");
                                String token = data.getString("token");
                                String trueName = data.getString("trueName");
                                String memberType = data.getString("member_grade");
                                PerferencesUtils.getIns().putString("member_type", memberType);
                                PerferencesUtils.getIns().putString("user_id", memberId);
                                // The password is cleared and the number stored as the account
                                // that initView uses on the next launch.
                                PerferencesUtils.putString("user_pwd", "");
                                PerferencesUtils.putString("user_account", mobile);
                                PerferencesUtils.putString("user_token", token);
                                // Unlike the other two logins, connect is started before
                                // MainActivity opens and this screen finishes.
                                if (status == 1) {//认证通过
                                    String name = TextUtils.isEmpty(trueName) ? "快苗用户" : trueName;
                                    String head = TextUtils.isEmpty(headurl) ? "public/logo.jpg" : headurl;
                                    connect(token, name, "http://www.app.example/" + head);
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {//认证未通过
                                    ToastUtil.showToast(LoginActivity.this, reason);
                                }
                            }
                            // Shown after every parsed response, success included. A JSONException
                            // shows nothing and only prints the trace.
                            ToastUtil.showToast(LoginActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns early when the WeChat platform is missing, or when a valid authorization already
     * holds a user id. Otherwise it sets a listener that only logs, and calls showUser.
     */
    private void authorize() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        if (wechat.isAuthValid()) {
            String userId = wechat.getDb().getUserId();
            if (userId != null) {
                Log.i("hxx", "userId--" + userId);
                return;
            }
        }

        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("hxx", "onComplete---" + hashMap.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("hxx", "onError" + throwable.getMessage().toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("hxx", "onCancel" + i);
            }
        });
        wechat.SSOSetting(true);
        wechat.showUser(null);
    }

    private void connect(final String token, final String name, final String url) {
        // Connects only when the current process name equals the package name, so work in the
        // app's other processes skips the IM login.
        if (getApplicationInfo().packageName.equals(MyApplication.getInstance().getCurProcessName(getApplicationContext()))) {
            // The token from the login response is the RongIM credential. Token and connection
            // errors are only logged, and the login flow does not wait on them.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.i("hxx", "IM---onTokenIncorrect==");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.i("hxx", "IM---onSuccess==" + userid);
                    // The provider returns the same name and avatar for any user id asked, and
                    // true lets RongIM cache the result.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                        @Override
                        public UserInfo getUserInfo(String userId) {
                            return new UserInfo(userId, name, Uri.parse(url));
                        }

                    }, true);
                    // "user_id" was written by the login callback before connect was called, so
                    // the cache entry is keyed to the member just logged in.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(PerferencesUtils.getIns().getString("user_id", ""), name, Uri.parse(url)));
                    // On success this starts MainActivity and finishes this screen again, on top
                    // of the start already done by the login callback.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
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
