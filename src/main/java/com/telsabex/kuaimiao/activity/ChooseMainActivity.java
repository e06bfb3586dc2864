/*
 * Lets the user pick two groups of breeds through SetMainCaiCompanyActivity (type 2) and
 * SetMainMiaoCompanyActivity (type 1), shows each group as one joined string, and submits both to
 * the user change endpoint. onActivityResult uses the request codes CODE_CAI and CODE_MIAO to
 * store each returned list's names in cai or miao, and toCommit reads those two strings when
 * sending. The activity closes once the server answers with code 200.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private LinearLayout mLlChooseCai;
    private LinearLayout mLlChooseMiao;
    private TextView mTvMore;
    private List<BreedVo> mCaiList;
    private List<BreedVo> mMiaoList;
    private TextView mTvChooseCai;
    private TextView mTvChooseMiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_main_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mLlChooseMiao = (LinearLayout) findViewById(R.id.ll_choose_miao);
        mLlChooseMiao.setOnClickListener(this);
        mLlChooseCai = (LinearLayout) findViewById(R.id.ll_choose_cai);
        mLlChooseCai.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mTvChooseCai = (TextView) findViewById(R.id.tv_choose_cai);
        mTvChooseMiao = (TextView) findViewById(R.id.tv_choose_miao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_choose_cai:
                // Opens the type-2 picker; its result comes back to onActivityResult under
                // CODE_CAI.
                Intent intent2 = new Intent(ChooseMainActivity.this, SetMainCaiCompanyActivity.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, CODE_CAI);
                break;
            case R.id.ll_choose_miao:
                // Opens the type-1 picker; its result comes back under CODE_MIAO.
                Intent intent = new Intent(ChooseMainActivity.this, SetMainMiaoCompanyActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, CODE_MIAO);
                break;
            case R.id.tv_more:
                toCommit();
                break;
        }
    }

    /**
     * A group the user never picked is still null here and is sent as an empty string. "breeds"
     * carries the miao names and "breeds2" carries the cai names.
     */
    private void toCommit() {
        if (TextUtils.isEmpty(miao)) {
            miao = "";
        }
        if (TextUtils.isEmpty(cai)) {
            cai = "";
        }
        String url = "http://api.seedling.example/api.php/User/dochange";
        HashMap<String, Object> map = new HashMap<>();
        // The member id comes from stored preferences and is an empty string if none is stored.
        map.put("memberId", PerferencesUtils.getString("user_id", ""));
        map.put("type", "1");
        map.put("breeds", miao);
        map.put("breeds2", cai);
        // As in the other screens, the map is encrypted to Base64 and posted as the single
        // "parameter" field.
        OkHttpUtils.post().url(url).addParams("parameter", AESCrypt.getInstance().getBase64(map)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content---" + response);
                        try {
                            JSONObject js = new JSONObject(response);
                            int code = js.getInt("code");
                            String message = js.getString("message");
                            // The server's message is shown in a toast whether or not the code is
                            // 200; only code 200 closes the screen.
                            if (code == 200) {
                                finish();
                            }
                            ToastUtil.showToast(ChooseMainActivity.this, message);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Request codes used to tell the two pickers' results apart in onActivityResult.
     */
    public static final int CODE_CAI = 100;
    public static final int CODE_MIAO = 200;
    /**
     * Comma-joined breed names from the last result of each picker; they stay null until that
     * picker returns.
     */
    private String cai;
    private String miao;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CODE_CAI:
                if (data != null) {
                    // Reads the picked entries from the "list" extra.
                    mCaiList = (List<BreedVo>) data.getExtras().getSerializable("list");
                    Log.i("hxx", JSON.toJSONString(mCaiList));
                    cai = "";
                    // Joins the names with a full-width comma and no trailing separator. For
                    // example, names A, B and C give "A，B，C", and an empty list gives an empty
                    // string.
                    for (int i = 0; i < mCaiList.size(); i++) {
                        BreedVo vo = mCaiList.get(i);
                        if (i == mCaiList.size() - 1) {
                            cai += vo.getName();
                        } else {
                            cai = cai + vo.getName() + "，";
                        }
                    }
                    mTvChooseCai.setText("已选：" + cai);
                }
                break;
            case CODE_MIAO:
                if (data != null) {
                    mMiaoList = (List<BreedVo>) data.getExtras().getSerializable("list");
                    Log.i("hxx", JSON.toJSONString(mMiaoList));
                    miao = "";
                    for (int i = 0; i < mMiaoList.size(); i++) {
                        BreedVo vo = mMiaoList.get(i);
                        if (i == mMiaoList.size() - 1) {
                            miao += vo.getName();
                        } else {
                            miao = miao + vo.getName() + "，";
                        }
                    }
                    mTvChooseMiao.setText("已选：" + miao);
                }
                break;
        }
    }
}
