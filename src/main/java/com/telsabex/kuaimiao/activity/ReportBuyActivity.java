/*
 * Lets the user report a purchase request by choosing one of six reasons and writing a
 * description, then posts the report to the server. The chosen reason is stored as the tag of the
 * submit button. Each reason row clears all six indicator icons, stores its own label as that tag
 * and marks its own icon, so at most one reason shows as selected. toCommit checks the tag and the
 * text, builds a parameter map, encrypts it with AESCrypt into a single "parameter" field, and
 * shows the server's answer in a toast.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求购举报
 */

public class ReportBuyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvCommit;

    private LinearLayout mLl1;//垃圾广告
    private LinearLayout mLl2;//违法信息
    private LinearLayout mLl3;//虚假宣传
    private LinearLayout mLl4; //内容抄袭
    private LinearLayout mLl5;//身份冒用
    private LinearLayout mLl6;//其他原因
    /**
     * Indicator icons iv_1 to iv_6, paired in order with rows ll_1 to ll_6.
     */
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private ImageView mIv5;
    private ImageView mIv6;
    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("举报");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        // An empty tag means no reason has been chosen yet. toCommit tests it with
        // TextUtils.isEmpty, so this starting value blocks submission until a row is tapped.
        mTvCommit.setTag("");
        mTvCommit.setOnClickListener(this);

        mLl1 = (LinearLayout) findViewById(R.id.ll_1);
        mLl2 = (LinearLayout) findViewById(R.id.ll_2);
        mLl3 = (LinearLayout) findViewById(R.id.ll_3);
        mLl4 = (LinearLayout) findViewById(R.id.ll_4);
        mLl5 = (LinearLayout) findViewById(R.id.ll_5);
        mLl6 = (LinearLayout) findViewById(R.id.ll_6);
        mLl1.setOnClickListener(this);
        mLl2.setOnClickListener(this);
        mLl3.setOnClickListener(this);
        mLl4.setOnClickListener(this);
        mLl5.setOnClickListener(this);
        mLl6.setOnClickListener(this);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mIv2 = (ImageView) findViewById(R.id.iv_2);
        mIv3 = (ImageView) findViewById(R.id.iv_3);
        mIv4 = (ImageView) findViewById(R.id.iv_4);
        mIv5 = (ImageView) findViewById(R.id.iv_5);
        mIv6 = (ImageView) findViewById(R.id.iv_6);
        mEtContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_1:
                // Clearing first removes the earlier choice. For example, tapping ll_5 and then
                // ll_2 leaves only mIv2 marked and the tag set to 违法信息.
                resetImg();
                mTvCommit.setTag("垃圾广告");
                mIv1.setImageResource(R.mipmap.ic_type_choose);
                break;
            case R.id.ll_2:
                resetImg();
                mTvCommit.setTag("违法信息");
                mIv2.setImageResource(R.mipmap.ic_type_choose);
                break;
            case R.id.ll_3:
                resetImg();
                mTvCommit.setTag("虚假宣传");
                mIv3.setImageResource(R.mipmap.ic_type_choose);
                break;
            case R.id.ll_4:
                resetImg();
                mTvCommit.setTag("内容抄袭");
                mIv4.setImageResource(R.mipmap.ic_type_choose);
                break;
            case R.id.ll_5:
                resetImg();
                mTvCommit.setTag("身份冒用");
                mIv5.setImageResource(R.mipmap.ic_type_choose);
                break;
            case R.id.ll_6:
                resetImg();
                mTvCommit.setTag("其他原因");
                mIv6.setImageResource(R.mipmap.ic_type_choose);
                break;
            // Submitting never reads the icons. It relies only on the tag set by the row handlers
            // above.
            case R.id.tv_commit:
                toCommit();
                break;
        }
    }

    /**
     * Sets all six icons to the unselected image. Each row handler calls it before marking its own
     * icon.
     */
    private void resetImg() {
        mIv1.setImageResource(R.mipmap.ic_type_no_choose);
        mIv2.setImageResource(R.mipmap.ic_type_no_choose);
        mIv3.setImageResource(R.mipmap.ic_type_no_choose);
        mIv4.setImageResource(R.mipmap.ic_type_no_choose);
        mIv5.setImageResource(R.mipmap.ic_type_no_choose);
        mIv6.setImageResource(R.mipmap.ic_type_no_choose);
    }

    private void toCommit() {
        // Only String values are ever stored in this tag, so the cast holds.
        String type = (String) mTvCommit.getTag();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast(this, "请选择举报原因");
            return;
        }
        // A description is required. TextUtils.isEmpty only rejects length zero, so text made only
        // of spaces still passes.
        if (TextUtils.isEmpty(mEtContent.getText().toString())) {
            ToastUtil.showToast(this, "请选择添加描述信息");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The user id comes from stored preferences and becomes an empty string when nothing is
        // stored.
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        // The reported listing's id from the launching Intent goes under "needId", and "type" is
        // "10". The sell-side report sends "rentId" and "3" instead.
        params.put("needId", getIntent().getStringExtra("id"));
        params.put("report_type", type);
        params.put("reason", mEtContent.getText().toString());
        params.put("type", "10");
        // The whole map is turned into one encrypted Base64 string by AESCrypt and sent as the
        // single form field "parameter".
        OkHttpUtils.post().url("http://www.api.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("app", "content---" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw JSONException when "code" or "message" is
                            // missing. The catch below then only prints the trace, so no toast
                            // appears.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Code 200 means success. Any other code shows the server's own
                            // message. The screen stays open in both cases.
                            if (code == 200) {
                                ToastUtil.show(ReportBuyActivity.this, "举报成功");
                            } else {
                                ToastUtil.show(ReportBuyActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
