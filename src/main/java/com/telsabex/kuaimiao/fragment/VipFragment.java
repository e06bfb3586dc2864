/*
 * Shows membership tiers in a banner pager above a list of the shown tier's details. initView
 * wires the views and gives the RecyclerView adapter one shared content list. initData then posts
 * the stored member id and parses the JSON reply into tier objects. Moving the banner to a page
 * refills that shared list from the tier on screen and picks a title image; tapping a page opens
 * ChooseVipActivity with the reply's order number. A text toggle hides or shows the list and its
 * title image. initView must run before initData, because the response handler writes into lists
 * and views that initView creates.
 */
package com.telsabex.kuaimiao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.adapter.VipContentAdapter;
import com.telsabex.kuaimiao.adapter.views.BannerViewPager;
import com.telsabex.kuaimiao.bean.VipContentVo;
import com.telsabex.kuaimiao.bean.VipVo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *************************************************************************
 * 功能描述：VIP
 ***************************************************************************
 */
public class VipFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VipFragment";
    private View mRootView;
    private BannerViewPager mBanner;
    /**
     * Tiers in reply order; banner page positions index straight into this list.
     */
    private List<VipVo> mVipList;
    /**
     * The same list object the adapter received in initView, so it is always cleared and refilled
     * in place; assigning a new list would leave the adapter drawing the old one.
     */
    private List<VipContentVo> mVipContentList;
    private TextView mTvContentShow;
    private RecyclerView mRvVip;
    private VipContentAdapter mVipAdapter;
    private FullyLinearLayoutManager mVipManager;
    /**
     * Starts empty and is overwritten on each successful reply; banner taps send the order number
     * captured from that reply, not this field.
     */
    private String mOrderNumber = "";
    private TextView mTvType;
    private ImageView mIvVipContentTitle;


    /**
     * 创建VipFragment的实例
     * @return VipFragment的实例
     */
    public static VipFragment newInstance() {
        // An empty Bundle is attached so the fragment carries arguments even though none are read
        // here.
        Bundle bundle = new Bundle();
        VipFragment vipFragment = new VipFragment();
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_vip_layout, container,false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mRootView exists before initView looks up
        // children; initView also creates the lists that initData fills.
        initView();
        initData();
    }

    /**
     * 从网络获取数据集
     */
    private void initData() {
        // The only request value is the stored user id, falling back to "" when none is saved;
        // AESCrypt's getBase64 turns the map into the single "parameter" form field.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", PerferencesUtils.getString("user_id", ""));
        OkHttpUtils.post()
                .url("http://vip.example/api.php/Vip/vipList")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
                .build()
                .execute(new StringCallback() {
                    // On network failure nothing is cleared or shown, so the views keep whatever
                    // they held before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("hxx","content---"+response);
                        try {
                            // A missing key or a non-JSON body throws JSONException, caught at the
                            // end; tiers added before the failing entry stay in mVipList without
                            // the adapter or banner being refreshed.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Any code other than 200 shows the server's message as a toast and
                            // leaves the lists untouched.
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Cleared so a repeated reply replaces the tiers instead of
                                // appending duplicates; after initView this list is never null.
                                if (mVipList != null) {
                                    mVipList.clear();
                                }
                                final String order_number = data.getString("order_number");
                                //保存订单号
                                mOrderNumber = order_number;
                                data.getString("tel");
                                JSONArray vipList = data.getJSONArray("viplist");
                                // Each viplist entry becomes one VipVo carrying its own content
                                // list built from grade_intro, and every content item records the
                                // tier name as its type.
                                for (int i = 0; i < vipList.length(); i++) {
                                    JSONObject vipJson = vipList.getJSONObject(i);
                                    VipVo vipObj = new VipVo();
                                    List<VipContentVo> contentList = new ArrayList<>();
                                    final String typeId = vipJson.getString("typeId");
                                    final String image_path = vipJson.getString("image_path");
                                    final String name = vipJson.getString("name");
                                    String price = vipJson.getString("price");
                                    vipObj.setTypeId(typeId);
                                    vipObj.setImage_path(image_path);
                                    vipObj.setName(name);
                                    vipObj.setPrice(price);
                                    JSONArray grade_intro = vipJson.getJSONArray("grade_intro");
                                    for (int j = 0; j < grade_intro.length(); j++) {
                                        JSONObject vipContent = grade_intro.getJSONObject(j);
                                        VipContentVo vipContentVo = new VipContentVo();
                                        String content_name = vipContent.getString("name");
                                        String content = vipContent.getString("content");
                                        vipContentVo.setName(content_name);
                                        vipContentVo.setType(name);
                                        vipContentVo.setContent(content);
                                        contentList.add(vipContentVo);
                                    }
                                    vipObj.setList(contentList);
                                    mVipList.add(vipObj);

                                    // Each pass resets the shown content to tier 0, so after the
                                    // loop the list and type label show the first tier; with three
                                    // tiers it ends holding tier 0's grade_intro items. An empty
                                    // viplist skips this, leaving the old content.
                                    if (mVipContentList != null) {
                                        mVipContentList.clear();
                                    }
                                    mTvType.setText(mVipList.get(0).getName()+"标识");
                                    mVipContentList.addAll(mVipList.get(0).getList());
                                }
                                // One refresh after the loop so the adapter draws the first tier's
                                // items.
                                mVipAdapter.notifyDataSetChanged();

                                // The banner is built from the finished tier list; finishConfig
                                // comes before the listener is attached.
                                mBanner.initBanner(mVipList, true)
                                        .addPageMargin(10, 60)
                                        .addPoint(6)
                                        .addStartTimer(20)
                                        .addPointBottom(7)
                                        .addRoundCorners(12)
                                        .finishConfig()
                                        .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                                            @Override
                                            public void onBannerClick(int postion) {
                                                // order_number is the value captured from this
                                                // reply, so every page opens ChooseVipActivity with
                                                // the same order number whichever tier was tapped.
                                                Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                                                intent.putExtra("order_number", order_number);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onBannerShowNow(int postion) {
                                                // postion indexes mVipList, so the content list,
                                                // type label and title image all follow the tier now
                                                // on screen.
                                                if (mVipContentList != null) {
                                                    mVipContentList.clear();
                                                }

                                                mTvType.setText(mVipList.get(postion).getName()+"标识");
                                                mVipContentList.addAll(mVipList.get(postion).getList());

                                                String name = mVipList.get(postion).getName();
                                                // The first matching branch wins, checking a tier
                                                // keyword or digit in order 1 to 4; a name
                                                // containing both "1" and "白银" gets image 1, and a
                                                // name matching none keeps the previous image.
                                                if(name.contains("青铜") || name.contains("1")) {
                                                    mIvVipContentTitle.setImageResource(R.mipmap.ic_vip_content_1);
                                                }else if(name.contains("白银") || name.contains("2")){
                                                    mIvVipContentTitle.setImageResource(R.mipmap.ic_vip_content_2);
                                                }else if(name.contains("黄金") || name.contains("3")){
                                                    mIvVipContentTitle.setImageResource(R.mipmap.ic_vip_content_3);
                                                }else if(name.contains("钻石") || name.contains("4")){
                                                    mIvVipContentTitle.setImageResource(R.mipmap.ic_vip_content_4);
                                                }
                                                // Needed because the content list was changed in
                                                // place behind the adapter.
                                                mVipAdapter.notifyDataSetChanged();
                                            }
                                        });
                            } else {
                                ToastUtil.showToast(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // Created here, before the adapter is handed mVipContentList, so the adapter and the
        // response handler share the same instances.
        mVipList = new ArrayList<>();
        mVipContentList = new ArrayList<>();

        mTvContentShow = (TextView) mRootView.findViewById(R.id.tv_vip_content_show);
        mTvContentShow.setOnClickListener(this);
        mTvType = (TextView) mRootView.findViewById(R.id.tv_type);
        mIvVipContentTitle = (ImageView) mRootView.findViewById(R.id.iv_vip_content_title);
        mBanner = (BannerViewPager) mRootView.findViewById(R.id.bp_pager);
        mRvVip = (RecyclerView) mRootView.findViewById(R.id.rv_vip);

        // The layout manager is set before the adapter so the RecyclerView can lay out rows as
        // soon as data arrives.
        mVipManager = new FullyLinearLayoutManager(getActivity());
        mVipAdapter = new VipContentAdapter(getActivity(), mVipContentList);

        mRvVip.setLayoutManager(mVipManager);
        mRvVip.setAdapter(mVipAdapter);

        // The list is still empty here, so the first render shows no rows until the reply is
        // parsed.
        mVipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the expand/collapse text registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.tv_vip_content_show:
                // The RecyclerView's visibility is the toggle state; the title image always
                // follows it, and the label switches between "expand" and "collapse" wording.
                if (mRvVip.getVisibility() == View.VISIBLE) {
                    mRvVip.setVisibility(View.GONE);
                    mIvVipContentTitle.setVisibility(View.GONE);
                    mTvContentShow.setText("点击展开");
                    // Collapsing shows the up arrow and expanding shows the down arrow, both set
                    // through getResources().getDrawable.
                    Drawable drawableBottom = getResources().getDrawable(R.mipmap.ic_up);
                    mTvContentShow.setCompoundDrawablesWithIntrinsicBounds(mTvContentShow.getCompoundDrawables()[0],drawableBottom,mTvContentShow.getCompoundDrawables()[2],mTvContentShow.getCompoundDrawables()[0]);
                } else {
                    mRvVip.setVisibility(View.VISIBLE);
                    mIvVipContentTitle.setVisibility(View.VISIBLE);
                    mTvContentShow.setText("点击收起");
                    Drawable drawableBottom = getResources().getDrawable(R.mipmap.ic_down);
                    mTvContentShow.setCompoundDrawablesWithIntrinsicBounds(mTvContentShow.getCompoundDrawables()[0],drawableBottom,mTvContentShow.getCompoundDrawables()[2],mTvContentShow.getCompoundDrawables()[0]);
                }
                break;
        }
    }
}
