/*
 * Screen that fetches the member's share link and an image path from the server and lets the user
 * share that link to WeChat friends or Moments. onCreate inflates the layout, initView wires the
 * three click targets, then initData posts the stored user id and fills shareUrl, mECode and the
 * image from the response. onClick reads shareUrl when a button is tapped, so sharing uses
 * whatever the response has set by then.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelFriendsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvWelWx;
    private TextView mTvWelCir;
    private ImageView mIvCode;
    /**
     * mECode holds the relative image path from the "erweima" field and shareUrl the link both
     * share buttons send; both start empty and only a successful response changes them.
     */
    String mECode="";
    String shareUrl ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_friends_layout);
        initView();
        initData();

    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvWelWx = (TextView) findViewById(R.id.tv_wel_wx);
        mTvWelWx.setOnClickListener(this);
        mTvWelCir = (TextView) findViewById(R.id.tv_wel_cir);
        mTvWelCir.setOnClickListener(this);
        mIvCode = (ImageView) findViewById(R.id.iv_code);

    }

    /**
     * Puts the stored "user_id" (or an empty string if none is stored) under "memberId", runs the
     * map through AESCrypt.getBase64 and sends the result as the single "parameter" form field.
     */
    private void initData(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id",""));

        OkHttpUtils
                .post()
                .url("http://www.app-host.example/api.php/User/index")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx","content---"+content);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(content);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // Only code 200 reads "data": for example
                            // {"code":200,"data":{"shareurl":"…","erweima":"a.png"}} stores both
                            // values and loads the host prefix plus "a.png". Any other code shows
                            // the server's message as a toast. A missing key throws JSONException,
                            // which is caught below and leaves both fields as they were.
                            if(200==code){
                                JSONObject data = object.getJSONObject("data");
                                shareUrl = data.getString("shareurl");
                                mECode = data.getString("erweima");
                                ImageLoader.getInstance().displayImage("http://www.app-host.example/"+mECode,mIvCode, Constant.head_options);
                            }else{
                                ToastUtil.showToast(WelFriendsActivity.this,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }
    @Override
    public void onClick(View view) {
        // Back closes the screen; the two share buttons send the same fixed title and text and
        // differ only in the platform name passed to Tools.share.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wel_cir:
                // shareUrl is read at tap time, so a tap before the response arrives sends its
                // initial value.
                Tools.share(this, WechatMoments.NAME, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗",shareUrl);
                break;
            case R.id.tv_wel_wx:
                Tools.share(this, Wechat.NAME, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗",shareUrl);
                break;
        }
    }
}
