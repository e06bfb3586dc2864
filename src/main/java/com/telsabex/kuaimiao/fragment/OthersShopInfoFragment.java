/*
 * Shows another member's store profile. onActivityCreated first runs initView, which binds the
 * views and builds a three-column image grid, and then runs initData, which posts the member id
 * from the fragment arguments and fills the views from the JSON reply. The grid adapter and the
 * response handler share mImageList, so initView must run before initData. The callback clears and
 * refills that list and then notifies the adapter. Tapping a grid image opens its current bitmap
 * in an ImageDialog.
 */
package com.telsabex.kuaimiao.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.InfoPhotoAdapter;
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.ImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersShopInfoFragment extends Fragment implements View.OnClickListener {

    private TextView mTvNoAuth;
    private TextView mTvNoStrength;
    private TextView mTvMain;
    private RelativeLayout mRlSetMain, mRlInfo;
    private TextView mTvAuth;
    private RecyclerView mRvImg;
    private FullyGridLayoutManager mManager;
    private InfoPhotoAdapter mImageAdapter;
    /**
     * Backing list given to InfoPhotoAdapter in initView. The adapter and the network callback use
     * this same instance, so it is cleared and refilled rather than replaced.
     */
    private List<ImageVo> mImageList;
    private View mRootView;
    private static final int STRENGTH = 100;
    private String mId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. The view is kept in mRootView so initView can look up its children after
        // onActivityCreated.
        mRootView = inflater.inflate(R.layout.fragment_others_shop_info_layout, container, false);
        return mRootView;
    }

    /**
     * Stores the member id under the "id" key of the arguments bundle, which survives fragment
     * recreation. initData reads it back from the same key.
     */
    public static OthersShopInfoFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        OthersShopInfoFragment fragment = new OthersShopInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates mImageList and mImageAdapter, and the response handler
        // in initData writes to both.
        initView();
        initData();
    }

    private void initData() {
        // The map holds only memberId. It is turned into one string by AESCrypt.getBase64 and
        // posted as the "parameter" field.
        HashMap map = new HashMap<>();
        String id = getArguments().getString("id");
        map.put("memberId", id);
        OkHttpUtils.post()
                .url("http://www.shop-app.example/api.php/User/storeinfo")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx", "content-111--" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing code or message key throws JSONException. The catch below
                            // only prints the trace, so the views keep their layout defaults.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                data.getString("memberId");
                                String breeds = data.getString("breeds");
                                String breeds2 = data.getString("breeds2");
                                String strength = data.getString("strength");
                                String is_ok = data.getString("is_ok");
                                // Only is_ok equal to "2" selects the first label. Any other
                                // value, including "null", selects the second.
                                if (is_ok.equals("2")) {
                                    mTvAuth.setText("已认证");
                                } else {
                                    mTvAuth.setText("未认证");
                                }
                                // The placeholder shows only when both breed fields are empty.
                                // Otherwise a literal "null" in either field is replaced by a
                                // fixed label, so breeds "pine" with breeds2 "null" shows pine on
                                // the first line and the label on the second.
                                if (TextUtils.isEmpty(breeds) && TextUtils.isEmpty(breeds2)) {
                                    mTvMain.setText(Html.fromHtml("该商户未上传主营信息"));
                                } else {
                                    if ("null".equals(breeds)) {
                                        breeds = "未填写";
                                    }
                                    if ("null".equals(breeds2)) {
                                        breeds2 = "未填写";
                                    }
                                    mTvMain.setText("苗木:" + breeds + "\n" + "资材:" + breeds2);
                                }
                                // org.json's getString returns the text "null" for a JSON null, so
                                // that text is treated the same as an empty value.
                                if (TextUtils.isEmpty(strength) || "null".equals(strength)) {
                                    mTvNoStrength.setText(Html.fromHtml("该商户未进行实力展示"));
                                } else {
                                    mTvNoStrength.setText(strength);
                                }
                                // Emptying the list before refilling keeps a repeated response
                                // from duplicating images. The adapter is notified once, after the
                                // loop.
                                if (mImageList != null) {
                                    mImageList.clear();
                                }
                                // Each non-empty array entry becomes one ImageVo with that path,
                                // and empty entries are skipped, so ["a","","b"] yields two grid
                                // items.
                                if (data.has("strength_image") && data.get("strength_image") != null) {
                                    JSONArray jsonArray = data.getJSONArray("strength_image");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                                            ImageVo imageVo = new ImageVo();
                                            imageVo.setFilepath(jsonArray.getString(i));
                                            mImageList.add(imageVo);
                                        }
                                    }
                                }
                                mImageAdapter.notifyDataSetChanged();
                            } else {
                                // Any code other than 200 shows the server's message as a toast
                                // and leaves the views unchanged.
                                ToastUtil.show(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        mImageList = new ArrayList<>();
        mTvNoAuth = (TextView) mRootView.findViewById(R.id.tv_no_auth);
        mTvNoStrength = (TextView) mRootView.findViewById(R.id.tv_no_strength);
        mTvMain = (TextView) mRootView.findViewById(R.id.tv_main);
        mRlSetMain = (RelativeLayout) mRootView.findViewById(R.id.rl_set_main);
        mRlInfo = (RelativeLayout) mRootView.findViewById(R.id.rl_about_me);
        mTvAuth = (TextView) mRootView.findViewById(R.id.tv_auth);
        mRvImg = (RecyclerView) mRootView.findViewById(R.id.rv_img);
        // Three columns, set to vertical orientation below, so images fill rows of three.
        mManager = new FullyGridLayoutManager(getActivity(), 3);
        mRvImg.setLayoutManager(mManager);
        mManager.setOrientation(OrientationHelper.VERTICAL);
        // The adapter gets the same list instance that initData later fills, so
        // notifyDataSetChanged alone refreshes the grid.
        mImageAdapter = new InfoPhotoAdapter(getActivity(), mImageList);
        mRvImg.setAdapter(mImageAdapter);
        mImageAdapter.notifyDataSetChanged();
        mImageAdapter.setOnItemClickListener(new InfoPhotoAdapter.onItemClickListener() {
            @Override
            public void onChoose(View view, ImageView imageView, String item, int position) {
                // Reuses the bitmap already displayed in the tapped cell, so the dialog shows the
                // loaded image without reading the path again.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                ImageDialog imageDialog = new ImageDialog(getActivity(), bitmap);
                imageDialog.show();
            }

            @Override
            public void onDelete(View view, String item, int position) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
