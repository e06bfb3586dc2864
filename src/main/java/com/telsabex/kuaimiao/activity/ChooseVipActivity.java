/*
 * Loads the member's VIP plans, shows one radio button per plan and, on pay, records an order for
 * the checked plan before paying its price through Billing. One order number runs through both
 * requests: it comes from the intent extra if present, else from the plan list response, and that
 * same value is sent with the order and to the payment call. mVipList and the buttons in mRgVip
 * are filled together in the same order, which is what lets a checked button's index pick its
 * plan. Until the plan list has arrived there are no buttons, so pay only shows the choose-a-plan
 * prompt.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.VipVo;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.billing.Billing;

/**
 * 开通会员: choose a VIP plan, record the order and pay for it.
 */
public class ChooseVipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private RadioGroup mRgVip;
    private TextView mTvPay;
    /**
     * Plans in the order their buttons were added to mRgVip; a button's index in the group is its
     * plan's index here.
     */
    private List<VipVo> mVipList;
    /**
     * Empty until the intent or the plan list supplies a number; addOrder and Billing.pay both
     * send whatever it holds at that moment.
     */
    private String mOrderNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_vip_layout);
        mVipList = new ArrayList<>();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRgVip = (RadioGroup) findViewById(R.id.rg_vip);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);
        // The VIP tab passes the order number it was given; otherwise the plan list brings one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("order_number"))) {
            mOrderNumber = getIntent().getStringExtra("order_number");
        }
        initData();
    }

    /**
     * Posts the member id, packed by AESCrypt.getBase64 into the single "parameter" field, and on
     * code 200 rebuilds the plan list and its buttons from data.viplist.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        PerferencesUtils.getIns();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/Vip/vipList")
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
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // An order number from the intent wins; the response's
                                // order_number is taken only while none is set, so a second load
                                // keeps the first one.
                                if (TextUtils.isEmpty(mOrderNumber)) {
                                    mOrderNumber = data.getString("order_number");
                                }
                                // Clearing both the list and the buttons before refilling keeps
                                // their indexes aligned if the plans are loaded again.
                                mVipList.clear();
                                mRgVip.removeAllViews();
                                JSONArray vipList = data.getJSONArray("viplist");
                                for (int i = 0; i < vipList.length(); i++) {
                                    JSONObject list = vipList.getJSONObject(i);
                                    VipVo vo = new VipVo();
                                    vo.setTypeId(list.getString("typeId"));
                                    vo.setName(list.getString("name"));
                                    vo.setPrice(list.getString("price"));
                                    mVipList.add(vo);
                                    // The buttons follow mVipList, one per plan.
                                    RadioButton button = new RadioButton(ChooseVipActivity.this);
                                    // A plan named 年卡 with price "99" shows as "年卡  99元", with two
                                    // spaces before the price.
                                    button.setText(vo.getName() + "  " + vo.getPrice() + "元");
                                    mRgVip.addView(button);
                                }
                            } else {
                                // Any other code leaves the earlier plans and buttons as they were
                                // and shows the server's message.
                                ToastUtil.showToast(ChooseVipActivity.this, message);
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
            case R.id.tv_pay:
                // With nothing checked getCheckedRadioButtonId is -1, the lookup finds no child
                // and indexOfChild gives -1; otherwise this is the checked button's position, e.g.
                // 1 for the second plan.
                int position = mRgVip.indexOfChild(mRgVip.findViewById(mRgVip.getCheckedRadioButtonId()));
                if (position < 0) {
                    ToastUtil.showToast(this, "请选择会员类型");
                    return;
                }
                // The plan at the same index as the checked button is the one ordered and paid
                // for.
                addOrder(mVipList.get(position));
                break;
        }
    }

    /**
     * Records the order (unpaid) and then hands it to the payment service.
     */
    private void addOrder(final VipVo vo) {
        // The order carries the member id, the plan's typeId and mOrderNumber; payment starts only
        // after the server answers code 200, so an order the server refuses is never sent to
        // Billing.
        HashMap<String, String> params = new HashMap<String, String>();
        PerferencesUtils.getIns();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        params.put("vipId", vo.getTypeId());
        params.put("order_number", mOrderNumber);
        OkHttpUtils.post()
                .url("http://www.app.example/api.php/Vip/addorder")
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
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                // Pays with the same order number that was just recorded, and the
                                // plan's price string as the amount.
                                Billing.pay(ChooseVipActivity.this, mOrderNumber, vo.getPrice(), new Billing.Callback() {
                                    @Override
                                    public void onResult(boolean paid, String message) {
                                        ToastUtil.showToast(ChooseVipActivity.this, message);
                                        // Only a successful payment closes the screen; otherwise
                                        // the message is shown and the user can pick a plan again.
                                        if (paid) {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(ChooseVipActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
