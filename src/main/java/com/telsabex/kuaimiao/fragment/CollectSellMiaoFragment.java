/*
 * Shows a list of listings (breed, price, location, specs, images) fetched from the server, and
 * lets the user open one, message its poster, or pay for and place a call to it. onActivityCreated
 * builds the RecyclerView and adapter around mSellList, then initData posts a request and refills
 * that same list from the JSON reply. A phone tap runs a chain of steps. CallPop asks the server
 * for the user's balances and picks a prompt case, showCallPhonePop builds the dialog and stores
 * that case as mRvSell's tag, and the confirm button reads the tag back to open a charge screen or
 * call ConnectShop. ConnectShop's successful reply opens the dialer. Each request sends its
 * parameters as one string built by AESCrypt under the "parameter" form field.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.adapter.HomeSellAdapter;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.Tools;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CollectSellMiaoFragment
 * @Description: 收藏苗源
 */

public class CollectSellMiaoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "CollectSellMiaoFragment";
    private View mRootView;
    private List<SellVo> mSellList;
    private RecyclerView mRvSell;
    private HomeSellAdapter mSellAdapter;
    private FullyLinearLayoutManager mSellManager;
    /**
     * Created on the first call prompt and reused after that; each showCallPhonePop swaps in a new
     * content view instead of building another dialog.
     */
    private Dialog mDialogCallPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because initView runs later, from onActivityCreated, and finds the RecyclerView
        // through this root.
        mRootView = inflater.inflate(R.layout.fragment_home_qiugou_layout, container, false);
        return mRootView;
    }

    /**
     * Stores the "type" argument that initData reads back and sends to the server; a fragment
     * built with the plain constructor has no arguments bundle for initData to read.
     */
    public static CollectSellMiaoFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        CollectSellMiaoFragment fragment = new CollectSellMiaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: it creates mSellList and mSellAdapter, which the initData
        // response callback fills and notifies.
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The saved user id, or an empty string when none is stored, goes out as memberId.
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        // This fragment never asks for a page other than the first.
        paramsMap.put("page", "1");
        paramsMap.put("type", String.valueOf(getArguments().getInt("type")));
        String ciphertext = AESCrypt.getInstance().getBase64(paramsMap);
        OkHttpUtils
                .post()
                .url("https://www.seedling-api.example/api.php/Index/rentList")
                .addParams("parameter", ciphertext)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Any other code leaves the list and adapter as they were.
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = dataObject.getJSONArray("list");
                                // Clearing before the loop makes a repeated response replace the
                                // items rather than add to them.
                                if (mSellList != null) {
                                    mSellList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SellVo sellVo = new SellVo();
                                    // getString throws JSONException when a key is missing, so one
                                    // incomplete item ends the loop; the catch below only prints
                                    // the trace, so the items parsed so far stay in the list and
                                    // notifyDataSetChanged is not reached.
                                    sellVo.setRentId(object.getString("rentId"));
                                    sellVo.setBreed(object.getString("breed"));
                                    sellVo.setPrice(object.getString("price"));
                                    sellVo.setPrice_type(object.getString("price_type"));
                                    sellVo.setProvince(object.getString("province"));
                                    sellVo.setCity(object.getString("city"));
                                    sellVo.setStore_count(object.getString("store_count"));
                                    sellVo.setCreate_time(object.getString("create_time"));
                                    sellVo.setTel(object.getString("tel"));
                                    sellVo.setMemberId(object.getString("memberId"));
                                    sellVo.setNickName(object.getString("nickName"));
                                    sellVo.setImage_head(object.getString("image_head"));
                                    sellVo.setMember_type(object.getString("member_type"));
                                    sellVo.setMember_grade(object.getString("member_grade"));
                                    sellVo.setIs_collect(object.getString("is_collect"));
                                    sellVo.setIs_top(object.getString("is_top"));
                                    String specsDes = "";
                                    JSONArray specsArray = object.getJSONArray("specs");
                                    // Each pass appends to specsDes, so the item shows every
                                    // name:value pair. An empty specs array leaves it empty.
                                    for (int j = 0; j < specsArray.length(); j++) {
                                        JSONObject specsObject = specsArray.getJSONObject(j);
                                        specsDes += specsObject.getString("specs_name") + ":" + specsObject.getString("specs_value") + "  ";

                                    }

                                    List<String> imgs = new ArrayList<>();
                                    imgs.clear();
                                    // Without an "images" key, or with a null one, the item gets an empty image list.
                                    if (object.has("images") && !object.isNull("images")) {
                                        JSONArray imagesArray = object.getJSONArray("images");
                                        for (int j = 0; j < imagesArray.length(); j++) {
                                            imgs.add(imagesArray.getString(j));
                                        }
                                    }
                                    sellVo.setImgs(imgs);
                                    sellVo.setSpecsDes(specsDes);
                                    mSellList.add(sellVo);
                                }
                                // A single full refresh after the loop, since the whole list may
                                // have been replaced.
                                mSellAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // The adapter is handed this same list instance, and initData later refills it, so it is
        // only cleared and added to, never replaced.
        mSellList = new ArrayList<>();

        mRvSell = (RecyclerView) mRootView.findViewById(R.id.rv_qiuggou);
        mSellManager = new FullyLinearLayoutManager(getActivity());

        mSellAdapter = new HomeSellAdapter(getActivity(), mSellList);
        mRvSell.setLayoutManager(mSellManager);
        mRvSell.setAdapter(mSellAdapter);

        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new HomeSellAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo sellVo) {
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                // Only the listing's rentId is passed, under the "id" extra.
                intent.putExtra("id",sellVo.getRentId());
                startActivity(intent);
            }

            @Override
            public void onItemTelClick(SellVo sellVo) {
                // Starts the paid-call flow with the poster's member id and full number; the
                // dialer opens only after CallPop, the dialog's confirm button and ConnectShop all
                // succeed.
                CallPop(sellVo.getMemberId(),sellVo.getTel());
            }

            @Override
            public void onItemMsgClick(SellVo sellVo) {
                if(sellVo!=null){
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    // Opens a private chat with the poster's memberId, titled "talking with
                    // <nickname>..".
                    RongIM.getInstance().startPrivateChat(getActivity(),sellVo.getMemberId(),"与"+sellVo.getNickName()+"对话中..");
                }
            }

            @Override
            public void onItemLikeClick(SellVo sellVo) {

            }
        });
    }

    /**
     * Reached from the dialog's confirm button for every case but 3. It posts the current user and
     * the target memberIds, and only a reply with code 200 opens the dialer; an error, another
     * code or bad JSON leaves the user on the list.
     */
    private void ConnectShop(final String memberIds, final String phone) {
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        paramsMap.put("memberIds", memberIds);
        paramsMap.put("type", "11");
        Log.i("hxx","memberId---"+PerferencesUtils.getIns().getString("user_id","")+"--memberIds----"+memberIds+"--tel"+phone);
        String ciphertext = AESCrypt.getInstance().getBase64(paramsMap);
        OkHttpUtils
                .post()
                .url("https://www.seedling-api.example/api.php/Index/dochange")
                .addParams("parameter", ciphertext)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // phone is the listing's full number, not the masked form shown in
                                // the dialog.
                                phoneHandler(phone);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the current user's call price, bean price, wallet, beans and member grade, then
     * turns them into the case number that showCallPhonePop displays.
     */
    private void CallPop(final String memberId, final String tel) {
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
        String ciphertext = AESCrypt.getInstance().getBase64(paramsMap);
        OkHttpUtils
                .post()
                .url("https://www.seedling-api.example/api.php/Index/telalert")
                .addParams("parameter", ciphertext)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("hxx",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        // Stops if the fragment was detached while the request ran, since building
                        // the dialog needs an Activity.
                        if (getActivity() == null) return;
                        try {
                            Log.i("hxx",content);
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                double tel_price = object.getDouble("tel_price");
                                double beans_price = object.getDouble("beans_price");
                                double walletFinish = object.getDouble("wallet");
                                double beansFinish = object.getDouble("beans");
                                int member_grade = object.getInt("member_grade");
                                // Any positive grade counts as a member and skips the price
                                // checks; the zeros passed here are not shown in that case.
                                if (member_grade > 0) {
                                    showCallPhonePop(4, tel, 0.00, 0.00, 0.00, 0.00,memberId);
                                } else {
                                    // Beans are checked before the wallet. Example: beans 5,
                                    // beans_price 10, wallet 20, tel_price 2 gives case 2 (wallet
                                    // pays). Beans 10 with beans_price 10 gives case 1 whatever
                                    // the wallet holds. Beans 5 with wallet 1 gives case 3.
                                    if (beansFinish < beans_price) {
                                        if (walletFinish < tel_price) {
                                            showCallPhonePop(3, tel, tel_price, beans_price, walletFinish, beansFinish,memberId);
                                        } else {
                                            showCallPhonePop(2, tel, tel_price, beans_price, walletFinish, beansFinish,memberId);
                                        }
                                    } else {
                                        showCallPhonePop(1, tel, tel_price, beans_price, walletFinish, beansFinish,memberId);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds and shows the call prompt. type selects the text: 1 pays with beans, 2 pays from the
     * wallet, 3 means the balance is too low, and any other value is the member case.
     */
    private void showCallPhonePop(int type, String tel, double tel_price, double beans_price, double walletFinish, double beansFinish,final String memberId) {
        // Inflated without a parent because it becomes the dialog window's content view further
        // down.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        TextView tvTel = (TextView) v.findViewById(R.id.tv_pop_title);
        // Masks the middle digits: "12345678901" becomes "123****8901". Everything from index 7 on
        // is kept; a number shorter than 7 is shown as it is.
        tvTel.setText(Tools.hideTel(tel));
        TextView tvContent = (TextView) v.findViewById(R.id.tv_pop_content);
        TextView tvToBeVip = (TextView) v.findViewById(R.id.tv_to_be_vip);
        // Cases 1 to 3 all close the dialog and open the membership screen; case 4, whose button
        // is labelled "cancel", only closes the dialog.
        tvToBeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Every branch below sets this tag before the dialog is shown, so the unboxing
                // cast finds an Integer when either button is clicked.
                int type = (int) mRvSell.getTag();
                if (type == 1) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView tvToPayCall = (TextView) v.findViewById(R.id.tv_to_pay_call);
        tvToPayCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Case 3 (balance too low) leads to the charge screen; every other case goes
                // through ConnectShop, which must succeed before the dialer opens.
                int type = (int) mRvSell.getTag();
                if (type == 3) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(memberId,tel);
                }
            }
        });

        // The text shows the server's doubles as they are. For example, beans_price 10 and
        // beansFinish 25 read "消耗10.0个苗豆，剩余25.0颗". Case 2 does the same with the wallet amounts in
        // yuan.
        if (type == 1) {
            tvContent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beansFinish + "颗\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("确定拨打");

            // This tag on the RecyclerView is the only link between the case chosen here and the
            // two click handlers above.
            mRvSell.setTag(type);
        } else if (type == 2) {
            tvContent.setText("本次操作将扣除余额" + tel_price + "元，剩余" + walletFinish + "元\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("确定拨打");

            mRvSell.setTag(type);
        } else if (type == 3) {
            tvContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvToBeVip.setText("成为会员");
            tvToPayCall.setText("钱包充值");
            mRvSell.setTag(type);
        } else {
            tvContent.setText("您是会员，拨打电话免费");
            tvToBeVip.setText("取消");
            tvToPayCall.setText("确定拨打");
            mRvSell.setTag(type);
        }

        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_call_pop_cancel);
        ivCancel.setOnClickListener(this);
        // Only the first prompt creates the dialog; later prompts reuse it and apply the same
        // window settings again.
        if (mDialogCallPop == null) {
            mDialogCallPop = new Dialog(getActivity());
        }
        Window window = mDialogCallPop.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // A BitmapDrawable with no bitmap draws nothing, so only the inflated layout is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // A dialog still open from an earlier prompt is not shown a second time, but the
        // setContentView below still swaps in the new layout.
        if (!mDialogCallPop.isShowing()) {//如果等待的dialog没有显示的话
            mDialogCallPop.show();
        }
        // Called after show(); the new view replaces whatever layout the reused dialog held.
        window.setContentView(v);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void phoneHandler(String phone) {
        // 用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
        // call.
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
