/*
 * Collects and submits a request to buy seedlings. initView finds the views and, when a BuyVo
 * argument is present, fills in the breed name, address and quantity. onClick opens one picker
 * activity per field under a request code, and onActivityResult writes each result back onto the
 * views: address parts as tags on the address TextView, the picked BreedVo as the breed name's
 * tag, and the picked specs into mList behind the adapter. toRelease checks the text fields,
 * builds a parameter map, encrypts it into one form field and posts it, and on code 200 it opens
 * the success screen and finishes the host activity.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChooseAddressActivity;
import com.telsabex.kuaimiao.activity.ChooseBreedActivity;
import com.telsabex.kuaimiao.activity.ChooseTypeActivity;
import com.telsabex.kuaimiao.activity.ReleaseSucActivity;
import com.telsabex.kuaimiao.adapter.ReleaseBreedTypeAdapter;
import com.telsabex.kuaimiao.bean.BreedTypeVo;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布买苗
 * <p>
 * A simple {@link Fragment} subclass.
 */
public class ReleaseBuyMiaoFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "ReleaseBuyMiaoFragment";
    private View mRootView;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlChooseName;
    private RelativeLayout mRlChooseType;
    /**
     * Request codes for the three pickers; onActivityResult switches on them to tell which picker
     * returned.
     */
    public static final int CODE_ADDRESS = 1001;
    public static final int CODE_NAME = 1002;
    public static final int CODE_TYPE = 1003;
    private TextView mTvChooseType;
    private ReleaseBreedTypeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView and afterwards is only changed
     * in place, each change followed by notifyDataSetChanged, so the rows stay in step with what
     * toRelease sends.
     */
    private List<BreedTypeVo> mList;
    private RecyclerView mRvType;
    private FullyLinearLayoutManager manager;
    private TextView mTvToRelease;
    private TextView mTvBreedName;
    private TextView mTvBreedAddress;
    private TextView mTvAddType;
    private EditText mEtNum;
    /**
     * Read from the arguments in initView; onClick and toRelease read the "type" argument again
     * directly rather than using this field.
     */
    private int type;
    private EditText mEtContent;
    private EditText mEtDateNum;

    public ReleaseBuyMiaoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_release_buy_miao_layout, container, false);
        return mRootView;
    }

    /**
     * The type is forwarded to the breed picker and sent as the "type" parameter; with a null vo
     * the form starts empty.
     */
    public static ReleaseBuyMiaoFragment newInstance(int type, BuyVo vo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("vo", vo);
        ReleaseBuyMiaoFragment fragment = new ReleaseBuyMiaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set mRootView, so every findViewById in initView has a root
        // to search.
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        type = getArguments().getInt("type");
        mRlAddress = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_address);
        mRlAddress.setOnClickListener(this);
        mRlChooseName = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_name);
        mRlChooseName.setOnClickListener(this);
        mRlChooseType = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_type);
        mRlChooseType.setOnClickListener(this);
        mTvChooseType = (TextView) mRootView.findViewById(R.id.tv_choose_type);
        mTvChooseType.setOnClickListener(this);
        mTvToRelease = (TextView) mRootView.findViewById(R.id.tv_to_release);
        mTvToRelease.setOnClickListener(this);
        mEtNum = (EditText) mRootView.findViewById(R.id.et_num);
        mEtContent = (EditText) mRootView.findViewById(R.id.et_content);
        mEtDateNum = (EditText) mRootView.findViewById(R.id.et_date_num);
        mTvBreedName = (TextView) mRootView.findViewById(R.id.tv_breed_name);
        mTvBreedName.setOnClickListener(this);
        mTvBreedAddress = (TextView) mRootView.findViewById(R.id.tv_breed_address);
        mTvBreedAddress.setOnClickListener(this);
        mTvAddType = (TextView) mRootView.findViewById(R.id.tv_add_type);
        mTvAddType.setOnClickListener(this);
        mRvType = (RecyclerView) mRootView.findViewById(R.id.rv_type);
        manager = new FullyLinearLayoutManager(getActivity());
        adapter = new ReleaseBreedTypeAdapter(getActivity(), mList);
        mRvType.setLayoutManager(manager);
        mRvType.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new ReleaseBreedTypeAdapter.onItemClickListener() {
            @Override
            public void onItemDelete(BreedTypeVo vo, int position) {
                // Removes by position only after checking that the tapped item is in the list.
                if (vo != null && mList.contains(vo)) {
                    mList.remove(position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(BreedTypeVo vo, int position) {
            }
        });
        // Prefill also sets the province, city and area tags, because toRelease sends the tags,
        // not the shown text.
        BuyVo buyVo = (BuyVo) getArguments().getSerializable("vo");
        if (buyVo != null) {
            mTvBreedName.setText(buyVo.getBreed());
            mTvBreedAddress.setTag(R.id.id_pro, buyVo.getProvince());
            mTvBreedAddress.setTag(R.id.id_city, buyVo.getCity());
            mTvBreedAddress.setTag(R.id.id_area, buyVo.getArea());
            mEtNum.setText(buyVo.getNum());
            mTvBreedAddress.setText(buyVo.getProvince() + " " + buyVo.getCity() + " " + buyVo.getArea());
        }
    }

    @Override
    public void onClick(View view) {
        // Each row and its inner text view share a case, so a tap on either opens the same picker.
        switch (view.getId()) {
            case R.id.rl_choose_address:
            case R.id.tv_breed_address:
                Intent intentAddress = new Intent(getActivity(), ChooseAddressActivity.class);
                startActivityForResult(intentAddress, CODE_ADDRESS);
                break;
            case R.id.rl_choose_name:
            case R.id.tv_breed_name:
                Intent intentName = new Intent(getActivity(), ChooseBreedActivity.class);
                // Passes the release type on to the breed picker.
                intentName.putExtra("type", getArguments().getInt("type"));
                startActivityForResult(intentName, CODE_NAME);
                break;
            case R.id.rl_choose_type:
            case R.id.tv_choose_type:
            case R.id.tv_add_type:
                Intent intent2 = new Intent(getActivity(), ChooseTypeActivity.class);
                startActivityForResult(intent2, CODE_TYPE);
                break;
            case R.id.tv_to_release:
                toRelease();
                break;
        }
    }

    /**
     * 发布求购
     */
    private void toRelease() {
        // Joins specs as "id:type," with a trailing comma; for two specs with ids 3 and 5 and
        // types a and b it gives "3:a,5:b,", and an empty list gives "".
        String types = "";
        for (int i = 0; i < mList.size(); i++) {
            types = types + mList.get(i).getSpecsId() + ":" + mList.get(i).getSpecs_type() + ",";
        }
        // Checks run in order: address, breed, quantity, days, description; the first empty one
        // shows a toast and stops. Specs are not required and may be sent as "".
        if (TextUtils.isEmpty(mTvBreedAddress.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请选择用苗地");
            return;
        }
        if (TextUtils.isEmpty(mTvBreedName.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请选择品种");
            return;
        }
        if (TextUtils.isEmpty(mEtNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入数量");
            return;
        }
        if (TextUtils.isEmpty(mEtDateNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入期限");
            return;
        }
        if (TextUtils.isEmpty(mEtContent.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入描述");
            return;
        }

        BreedVo breed = (BreedVo) mTvBreedName.getTag();
        HashMap params = new HashMap<>();
        // The member id comes from stored preferences and falls back to "" when it is not stored.
        params.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));//会员ID
        params.put("breed", mTvBreedName.getText().toString());//品种
        // Province, city and area come from the address view's tags set by the prefill or the
        // picker, because its text holds all three parts joined by spaces.
        params.put("area", mTvBreedAddress.getTag(R.id.id_area));//县区
        params.put("province", mTvBreedAddress.getTag(R.id.id_pro));//省
        params.put("city", mTvBreedAddress.getTag(R.id.id_city));//市
        params.put("num", mEtNum.getText().toString());//数量
        params.put("content", mEtContent.getText().toString());//内容
        // Latitude and longitude come from preferences and default to "0.00" when absent.
        params.put("lat", PerferencesUtils.getIns().getString("lat", "0.00"));//纬度
        params.put("lng", PerferencesUtils.getIns().getString("lng", "0.00"));//经度
        params.put("days", mEtDateNum.getText().toString());//期限
        params.put("specs", types);//规格,多种
        params.put("type", String.valueOf(getArguments().getInt("type")));//分类id

        // The whole map goes through AESCrypt.getBase64 and is sent as the single form field
        // "parameter".
        OkHttpUtils.post().url("http://www.seedling-market.example/api.php/Index/addneed").addParams(
                "parameter", AESCrypt.getInstance().getBase64(params)
        ).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply may arrive after the fragment has left its activity; a null activity
                // means there is nothing to show a toast in.
                if (getActivity() == null) return;
                ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only code 200 counts as success, and then data must hold share_url, count
                    // and id; a missing key throws JSONException, which is caught below. Any other
                    // code shows the server's message.
                    if (code == 200) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String share_url = dataJson.getString("share_url");
                        String count = dataJson.getString("count");
                        Intent intent = new Intent(getActivity(), ReleaseSucActivity.class);
                        intent.putExtra("count", count);
                        intent.putExtra("release", "1");
                        intent.putExtra("id", dataJson.getString("id"));
                        intent.putExtra("share_url", share_url);
                        startActivity(intent);
                        // Finishing the host activity means Back from the success screen does not
                        // return to the filled-in form.
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is handled as a network error, so the user
                    // sees the same retry toast.
                    onError(null, e, id);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a null data intent is skipped.
        switch (requestCode) {
            case CODE_ADDRESS:
                if (data != null) {
                    String provinceName = data.getStringExtra("province");
                    String cityName = data.getStringExtra("city");
                    String areaName = data.getStringExtra("area");
                    Log.i("hxx", provinceName + cityName + areaName);
                    // For the province value 全国, city and area are stored as "" and the view shows
                    // only that word.
                    if (provinceName.equals("全国")) {
                        mTvBreedAddress.setTag(R.id.id_pro, "全国");
                        mTvBreedAddress.setTag(R.id.id_city, "");
                        mTvBreedAddress.setTag(R.id.id_area, "");
                        mTvBreedAddress.setText("全国");
                    } else {
                        mTvBreedAddress.setTag(R.id.id_pro, provinceName);
                        mTvBreedAddress.setTag(R.id.id_city, cityName);
                        mTvBreedAddress.setTag(R.id.id_area, areaName);
                        mTvBreedAddress.setText(provinceName + " " + cityName + " " + areaName);
                    }
                }
                break;
            case CODE_NAME:
                if (data != null) {
                    BreedVo breedVo = (BreedVo) data.getSerializableExtra("breed");
                    mTvBreedName.setText(breedVo.getName());
                    // The BreedVo is kept as the view's tag alongside its displayed name.
                    mTvBreedName.setTag(breedVo);
                }
                break;

            case CODE_TYPE:
                if (data != null) {
                    List<BreedTypeVo> list = (List<BreedTypeVo>) data.getSerializableExtra("type_list");
                    if (mList != null) {
                        // Picked specs replace the whole list rather than adding to it, so earlier
                        // picks and rows the user deleted do not come back.
                        mList.clear();
                    }
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
