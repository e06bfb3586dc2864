/*
 * Builds the app's home screen: a banner carousel, a scrolling news headline, a horizontal row of
 * featured shops, and short lists of sell and buy posts, all filled from one encrypted POST whose
 * JSON reply is parsed section by section. onActivityCreated registers for RefreshEvent, then
 * initView creates the lists, adapters and click wiring, and initData fetches and refills those
 * lists in place, so the adapters and the response parser share the same list objects. Tapping a
 * phone icon on a post starts a short flow: CallPop asks the server for prices and balances,
 * showCallPhonePop shows one reused dialog whose mode is kept in mTvCall's tag, and the dialog's
 * buttons either open the membership, top-up or dialer screens. Most other taps only open another
 * screen through the shared onClick.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.AppServiceActivity;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.activity.HomeBuyHallActivity;
import com.telsabex.kuaimiao.activity.HomeHistoryActivity;
import com.telsabex.kuaimiao.activity.HomeHotActivity;
import com.telsabex.kuaimiao.activity.HomeNewsActivity;
import com.telsabex.kuaimiao.activity.HomeSearchActivity;
import com.telsabex.kuaimiao.activity.HomeSellDetailActivity;
import com.telsabex.kuaimiao.activity.HomeSellHallActivity;
import com.telsabex.kuaimiao.activity.NewsDetailActivity;
import com.telsabex.kuaimiao.activity.OthersShopActivity;
import com.telsabex.kuaimiao.activity.WebAdActivity;
import com.telsabex.kuaimiao.adapter.HomeBuyAdapter;
import com.telsabex.kuaimiao.adapter.HomeSellAdapter;
import com.telsabex.kuaimiao.adapter.HomeShopHotAdapter;
import com.telsabex.kuaimiao.bean.AdVo;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.bean.HotVo;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.event.RefreshEvent;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.ADInfo;
import com.telsabex.kuaimiao.view.ImageCycleView;
import com.telsabex.kuaimiao.view.MarqueeTextView;
import com.telsabex.kuaimiao.view.MarqueeTextViewClickListener;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance of this fragment is the click listener for every tappable view set up in initView,
 * and for the dialog's close icon.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "HomeFragment";
    /**
     * Inflated in onCreateView; every findViewById in initView reads from it, so initView only
     * works after the view exists.
     */
    View mRootView;

    /**
     * Created once in initView and reused for every call prompt; showCallPhonePop replaces its
     * content view each time instead of building a new dialog.
     */
    private Dialog mDialogCallPop;

    private LinearLayout mLlNews;
    private LinearLayout mLlNotice;
    private ImageView mIvBuyHall;
    private ImageView mIvSellHall;
    /**
     * Banner carousel fed from the "slide" section; its clicks and image loading go through
     * mAdCycleViewListener.
     */
    private ImageCycleView mIvBanner;
    /**
     * Scrolling headline fed from the "news" section through setVoiceContent.
     */
    private MarqueeTextView mTvMarquee;

    private TextView mTvSearch;
    private RecyclerView mRvHomeHot;
    private RecyclerView mRvHomeBuy;
    private RecyclerView mRvHomeSell;

    /**
     * The adapters are built over the list fields below and see changes through
     * notifyDataSetChanged, so the lists are cleared and refilled, never replaced with new
     * objects.
     */
    private HomeShopHotAdapter mHotAdapter;
    private FullyLinearLayoutManager mHotManager;

    private HomeBuyAdapter mBuyAdapter;
    private FullyLinearLayoutManager mBuyManager;
    private HomeSellAdapter mSellAdapter;
    private FullyLinearLayoutManager mSellManager;

    /**
     * Despite its name, this holds news headlines for the marquee: each AdVo keeps the title and,
     * in its type field, the newsId used when the headline is tapped.
     */
    private List<AdVo> mAdList;
    private List<HotVo> mHotList;
    private List<BuyVo> mBuyList;
    private List<SellVo> mSellList;

    private TextView mTvHomeHotMore;
    private TextView mTvHomeHistory;


    /**
     * Besides opening the service screen, this view's tag stores the mode of the last call dialog
     * (1 to 4), which the dialog's buttons read to pick their action.
     */
    private TextView mTvCall;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home_layout, container, false);
        return mRootView;
    }

    /**
     * The order here matters: initView creates the lists and adapters that initData's response
     * handler fills, so calling initData first would hit null fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view made again (the fragment itself kept) finds this fragment still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Loads the whole home page in one request, keyed only by the saved user id, then replaces the
     * banner, headlines, shops, sell posts and buy posts in that order.
     */
    private void initData() {
        HashMap<String, String> parameter = new HashMap<>();

        parameter.put("memberId", PerferencesUtils.getString("user_id", ""));


        // The parameter map goes through AESCrypt.getBase64 and is sent as one form field named
        // "parameter"; ConnectShop and CallPop build their requests the same way.
        OkHttpUtils
                .post()
                .url("http://www.shop.example/api.php/Index/index")
                .addParams("parameter", AESCrypt.getInstance().getBase64(parameter))
                .build()
                .execute(new StringCallback() {
                    // On a network failure nothing is changed, so the screen keeps whatever the
                    // previous load showed.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String content, int id) {
                        Log.i("hxx", "content---" + content);

                        try {
                            // The reply is expected to hold code, message and data; only code 200
                            // touches the UI. Every field is read with get* calls that throw when
                            // a key is missing, and the catch below then stops parsing: for
                            // example, if "store" is absent, the banner and headlines are already
                            // updated but the shop, sell and buy lists keep their old contents.
                            JSONObject body = new JSONObject(content);
                            int code = body.getInt("code");
                            String message = body.getString("message");
                            if (code == 200) {
                                JSONObject data = body.getJSONObject("data");
                                //ads
                                JSONArray ads = data.getJSONArray("slide");
                                // Clearing before the loop makes a refresh replace the banners
                                // rather than append to them.
                                if (infos != null)
                                    infos.clear();
                                for (int i = 0; i < ads.length(); i++) {
                                    JSONObject ad = ads.getJSONObject(i);
                                    // Each slide becomes an ADInfo; href_type later decides which
                                    // of the ids stored here a tap uses.
                                    ADInfo adVo = new ADInfo();
                                    adVo.setSlideId(ad.getString("slideId"));
                                    adVo.setHref_type(ad.getString("href_type"));
                                    adVo.setRentId(ad.getString("rentId"));
                                    adVo.setNeedId(ad.getString("needId"));
                                    adVo.setUrl(ad.getString("image_path"));
                                    adVo.setMemberId(ad.getString("memberId"));

                                    infos.add(adVo);

                                }
                                // Passing the list together with the listener lets the carousel
                                // call back into displayImage to load each picture.
                                mIvBanner.setImageResources(infos, mAdCycleViewListener);

                                //voice
                                JSONArray news = data.getJSONArray("news");
                                if (mAdList != null)
                                    mAdList.clear();
                                for (int i = 0; i < news.length(); i++) {
                                    JSONObject n = news.getJSONObject(i);
                                    AdVo adVo = new AdVo();
                                    // newsId is stored as the item's type; setVoiceContent turns
                                    // it back into the id extra for the news detail screen.
                                    int newsId = n.getInt("newsId");
                                    adVo.setTitle(n.getString("title"));
                                    adVo.setType(newsId);
                                    mAdList.add(adVo);
                                }
                                // Rebinds the marquee with the freshly filled list and a new click
                                // listener each time data loads.
                                setVoiceContent(mTvMarquee, mAdList);
                                //hot shop
                                JSONArray stores = data.getJSONArray("store");
                                // Emptied in place because mHotAdapter holds this same list
                                // object.
                                if (mHotList != null)
                                    mHotList.clear();
                                for (int i = 0; i < stores.length(); i++) {
                                    JSONObject store = stores.getJSONObject(i);
                                    HotVo hotVo = new HotVo();
                                    hotVo.setMemberId(store.getString("memberId"));
                                    hotVo.setImage_head(store.getString("image_head"));
                                    mHotList.add(hotVo);
                                }
                                // Only memberId and image_head are kept per shop; the id is what a
                                // tap passes to OthersShopActivity.
                                mHotAdapter.notifyDataSetChanged();

                                //sell
                                JSONArray rents = data.getJSONArray("rent");
                                // Emptied in place because mSellAdapter holds this same list
                                // object.
                                if (mSellList != null)
                                    mSellList.clear();
                                for (int i = 0; i < rents.length(); i++) {
                                    JSONObject rent = rents.getJSONObject(i);
                                    SellVo sellVo = new SellVo();
                                    sellVo.setRentId(rent.getString("rentId"));
                                    sellVo.setBreed(rent.getString("breed"));
                                    sellVo.setPrice(rent.getString("price"));
                                    sellVo.setPrice_type(rent.getString("price_type"));
                                    sellVo.setProvince(rent.getString("province"));
                                    sellVo.setCity(rent.getString("city"));
                                    sellVo.setMemberId(rent.getString("memberId"));
                                    sellVo.setStore_count(rent.getString("store_count"));
                                    sellVo.setCreate_time(rent.getString("create_time"));
                                    sellVo.setTel(rent.getString("tel"));
                                    sellVo.setNickName(rent.getString("nickName"));
                                    sellVo.setImage_head(rent.getString("image_head"));
                                    sellVo.setMember_type(rent.getString("member_type"));
                                    sellVo.setMember_grade(rent.getString("member_grade"));
                                    sellVo.setGrade_img(rent.getString("grade_img"));
                                    sellVo.setIs_collect(rent.getString("is_collect"));
                                    sellVo.setIs_top(rent.getString("is_top"));


                                    // The specs array is flattened into one display string, each
                                    // pair followed by two spaces:
                                    // [{"specs_name":"height","specs_value":"2m"},{"specs_name":"crown","specs_value":"3m"}]
                                    // becomes "height:2m  crown:3m  ", and an empty array gives
                                    // "".
                                    JSONArray specs = rent.getJSONArray("specs");
                                    String description = "";
                                    for (int j = 0; j < specs.length(); j++) {
                                        JSONObject spec = specs.getJSONObject(j);
                                        String specDes = spec.getString("specs_name") + ":" + spec.getString("specs_value") + "  ";
                                        description = description + specDes;
                                    }
                                    List<String> imgs = new ArrayList<String>();
                                    imgs.clear();
                                    // Images are optional: a missing key or JSON null leaves an
                                    // empty list, and empty entries are skipped, so
                                    // ["a.jpg","","b.jpg"] yields [a.jpg, b.jpg].
                                    if (rent.has("images") && !rent.isNull("images")) {
                                        JSONArray img = rent.getJSONArray("images");
                                        for (int j = 0; j < img.length(); j++) {
                                            if (!TextUtils.isEmpty(img.getString(j)))
                                                imgs.add(img.getString(j));
                                        }
                                    }
                                    sellVo.setImgs(imgs);
                                    sellVo.setSpecsDes(description);
                                    mSellList.add(sellVo);
                                }
                                // Refreshes the sell list only after every post has parsed; one
                                // bad post throws before this line, so the adapter keeps its old
                                // view while the list underneath was already cleared.
                                mSellAdapter.notifyDataSetChanged();

                                //buy
                                JSONArray needs = data.getJSONArray("need");
                                // Emptied in place because mBuyAdapter holds this same list
                                // object.
                                if (mBuyList != null)
                                    mBuyList.clear();
                                for (int i = 0; i < needs.length(); i++) {
                                    JSONObject need = needs.getJSONObject(i);
                                    BuyVo buyVo = new BuyVo();
                                    buyVo.setNeedId(need.getString("needId"));
                                    buyVo.setBreed(need.getString("breed"));
                                    buyVo.setProvince(need.getString("province"));
                                    buyVo.setCity(need.getString("city"));
                                    buyVo.setNum(need.getString("num"));
                                    buyVo.setMemberId(need.getString("memberId"));
                                    buyVo.setCreate_time(need.getString("create_time"));
                                    buyVo.setTel(need.getString("tel"));
                                    buyVo.setNickName(need.getString("nickName"));
                                    buyVo.setImage_head(need.getString("image_head"));
                                    buyVo.setMember_type(need.getString("member_type"));
                                    buyVo.setMember_grade(need.getString("member_grade"));
                                    buyVo.setIs_collect(need.getString("is_collect"));
                                    buyVo.setIs_top(need.getString("is_top"));

                                    // Same spec flattening as the sell posts; buy posts carry no
                                    // image list.
                                    JSONArray specs = need.getJSONArray("specs");
                                    String description = "";
                                    for (int j = 0; j < specs.length(); j++) {
                                        JSONObject spec = specs.getJSONObject(j);
                                        String specDes = spec.getString("specs_name") + ":" + spec.getString("specs_value") + "  ";
                                        description = description + specDes;
                                    }
                                    buyVo.setSpecsDes(description);
                                    mBuyList.add(buyVo);
                                }
                                // Last section, so it is reached only if every earlier section
                                // parsed without an exception.
                                mBuyAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
        ;

    }

    /**
     * Binds the headline list to the marquee in black at size 19; a tap on a headline opens
     * NewsDetailActivity with the item's type as a string id, so type 42 is sent as "42".
     */
    private void setVoiceContent(MarqueeTextView mvText, List<AdVo> contents) {
        mvText.setTextArraysAndClickListener("#000000", 19, contents, new MarqueeTextViewClickListener() {

            // Taps on the view as a whole are ignored; only the per-item overload below reacts.
            @Override
            public void onClick(View view) {
            }

            @Override
            public void onClick(View textView, AdVo text, int position) {


                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("id", "" + text.getType());
                startActivity(intent);
            }
        });
    }

    /**
     * The four data lists and infos are created first because the adapters below are constructed
     * over them; initData later only clears and refills these same objects.
     */
    private void initView() {
        infos = new ArrayList<>();
        mAdList = new ArrayList<>();
        mHotList = new ArrayList<>();
        mBuyList = new ArrayList<>();
        mSellList = new ArrayList<>();
        // The call dialog has no title bar, so the inflated layout in showCallPhonePop fills the
        // whole window.
        mDialogCallPop = new Dialog(getActivity());
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mTvHomeHotMore = (TextView) mRootView.findViewById(R.id.tv_home_hot_more);
        mTvHomeHotMore.setOnClickListener(this);

        mTvHomeHistory = (TextView) mRootView.findViewById(R.id.tv_home_history);
        mTvHomeHistory.setOnClickListener(this);

        mLlNotice = (LinearLayout) mRootView.findViewById(R.id.ll_notice);
        mLlNotice.setOnClickListener(this);
        mIvBuyHall = (ImageView) mRootView.findViewById(R.id.iv_buy_hall);
        mIvBuyHall.setOnClickListener(this);
        mIvSellHall = (ImageView) mRootView.findViewById(R.id.iv_sell_hall);
        mIvSellHall.setOnClickListener(this);

        mTvBuyHall = (TextView) mRootView.findViewById(R.id.tv_buy_hall);
        mTvBuyHall.setOnClickListener(this);
        mTvSellHall = (TextView) mRootView.findViewById(R.id.tv_sell_hall);
        mTvSellHall.setOnClickListener(this);

        mIvBanner = (ImageCycleView) mRootView.findViewById(R.id.iv_banner);
        mTvMarquee = (MarqueeTextView) mRootView.findViewById(R.id.mv_text_ad);


        mTvSearch = (TextView) mRootView.findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);

        mTvCall = (TextView) mRootView.findViewById(R.id.tv_call);
        mTvCall.setOnClickListener(this);

        mRvHomeHot = (RecyclerView) mRootView.findViewById(R.id.rv_home_hot);
        // The featured shops scroll sideways; the extra true argument is passed through to
        // FullyLinearLayoutManager.
        mHotManager = new FullyLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, true);
        mHotAdapter = new HomeShopHotAdapter(getActivity(), mHotList);
        mRvHomeHot.setLayoutManager(mHotManager);
        mRvHomeHot.setAdapter(mHotAdapter);
        // Starts the row at its first position before any data has arrived.
        mHotManager.scrollToPosition(0);
        mHotAdapter.notifyDataSetChanged();
        // A shop tap opens that member's shop, passing memberId as the "id" extra.
        mHotAdapter.setOnItemClickListener(new HomeShopHotAdapter.onItemClickListener() {
            @Override
            public void onItemClick(HotVo item) {

                Intent intent = new Intent(getActivity(), OthersShopActivity.class);
                intent.putExtra("id", item.getMemberId());
                startActivity(intent);

            }
        });

        mRvHomeBuy = (RecyclerView) mRootView.findViewById(R.id.rv_home_buy);
        mBuyManager = new FullyLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mBuyAdapter = new HomeBuyAdapter(getActivity(), mBuyList);
        mRvHomeBuy.setLayoutManager(mBuyManager);
        // With nested scrolling off, this list does not take part in the nested scroll gestures of
        // its parent; the sell list below keeps the default.
        mRvHomeBuy.setNestedScrollingEnabled(false);
        mRvHomeBuy.setAdapter(mBuyAdapter);
        mBuyAdapter.notifyDataSetChanged();
        mBuyAdapter.setOnItemClickListener(new HomeBuyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BuyVo item) {

                // Buy posts open their detail screen by needId.
                Intent intent = new Intent(getActivity(), HomeBuyDetailActivity.class);
                intent.putExtra("id", item.getNeedId());
                startActivity(intent);
            }

            @Override
            public void onItemLikeClick(BuyVo item) {


            }

            @Override
            public void onItemTelClick(BuyVo item) {

                // Starts the paid-call flow: CallPop fetches prices and balances, then shows the
                // dialog that decides whether the number is dialled.
                CallPop(item.getMemberId(), item.getTel());

            }

            @Override
            public void onItemMsgClick(BuyVo item) {

                // Opens a private chat with the poster's memberId; the title reads "chatting with
                // <nickname>..". setMessageAttachedUserInfo(true) is called first so the chat
                // session starts with it already set.
                if (item != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(getActivity(), item.getMemberId(), "与" + item.getNickName() + "对话中..");
                }

            }
        });


        mRvHomeSell = (RecyclerView) mRootView.findViewById(R.id.rv_home_sell);
        mSellManager = new FullyLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mSellAdapter = new HomeSellAdapter(getActivity(), mSellList);
        mRvHomeSell.setLayoutManager(mSellManager);
        mRvHomeSell.setAdapter(mSellAdapter);
        mSellAdapter.notifyDataSetChanged();
        mSellAdapter.setOnItemClickListener(new HomeSellAdapter.onItemClickListener() {


            @Override
            public void onItemClick(SellVo item) {

                // Sell posts open their detail screen by rentId.
                Intent intent = new Intent(getActivity(), HomeSellDetailActivity.class);
                intent.putExtra("id", item.getRentId());
                startActivity(intent);
            }

            @Override
            public void onItemLikeClick(SellVo item) {


            }

            @Override
            public void onItemTelClick(SellVo item) {
                // Same paid-call flow as for buy posts, using the sell post's owner and phone
                // number.
                CallPop(item.getMemberId(), item.getTel());

            }

            @Override
            public void onItemMsgClick(SellVo item) {
                if (item != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(getActivity(), item.getMemberId(), "与" + item.getNickName() + "对话中..");
                }
            }


        });

    }

    /**
     * Called by EventBus through its onEvent naming convention once the fragment is registered; a
     * RefreshEvent with code 1 reloads the whole page, and any other code is ignored.
     */
    public void onEvent(RefreshEvent event) {

        if (event.code == 1)
            initData();

    }

    /**
     * Sends the current user id, the other member's id and type "11" to the dochange endpoint;
     * only when the server answers code 200 does it open the dialer with the number captured from
     * the dialog.
     */
    private void ConnectShop(String memberIds, final String tel) {

        HashMap<String, String> parameter = new HashMap<>();
        PerferencesUtils.getIns();

        // memberId is the caller, memberIds the member being contacted; both go inside the
        // encrypted "parameter" field.
        parameter.put("memberId", PerferencesUtils.getString("user_id", ""));
        parameter.put("memberIds", memberIds);
        parameter.put("type", "11");
        PerferencesUtils.getIns();

        Log.i("hxx", "memberId---" + PerferencesUtils.getString("user_id", "") + "--memberIds----" + memberIds + "--tel" + tel);
        OkHttpUtils
                .post()
                .url("http://www.shop.example/api.php/Index/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(parameter))
                .build()
                .execute(new StringCallback() {
                    // On a network failure the dialer is not opened.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            JSONObject body = new JSONObject(content);
                            int code = body.getInt("code");
                            if (code == 200) {
                                // tel is final so this callback can use the number passed in when
                                // the request was made.
                                phoneHandler(tel);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                })
        ;
    }


    /**
     * Asks the server for the call price, the bean price and the user's wallet, beans and member
     * grade, then chooses the dialog mode; memberId is handed on so the dialog's confirm button
     * can pass it to ConnectShop.
     */
    private void CallPop(String memberId, final String tel) {

        HashMap<String, String> parameter = new HashMap<>();
        PerferencesUtils.getIns();
        parameter.put("memberId", PerferencesUtils.getString("user_id", ""));

        OkHttpUtils
                .post()
                .url("http://www.shop.example/api.php/Index/telalert")
                .addParams("parameter", AESCrypt.getInstance().getBase64(parameter))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.i("hxx", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            Log.i("hxx", content);

                            JSONObject body = new JSONObject(content);
                            int code = body.getInt("code");
                            if (code == 200) {
                                JSONObject data = body.getJSONObject("data");


                                // All five values must be present; a missing one throws and no
                                // dialog is shown.
                                double tel_price = data.getDouble("tel_price");
                                double beans_price = data.getDouble("beans_price");
                                double wallet = data.getDouble("wallet");
                                double beans = data.getDouble("beans");
                                int member_grade = data.getInt("member_grade");
                                // Mode choice: grade above 0 gives 4 whatever the balances;
                                // otherwise enough beans gives 1, else enough wallet gives 2, else
                                // 3. With grade 0, beans 5, beans_price 10, wallet 20 and
                                // tel_price 2, beans fall short but the wallet covers it, so mode
                                // 2.
                                if (member_grade > 0) {
                                    // Members see no amounts, so zeros are passed for the prices
                                    // and balances.
                                    showCallPhonePop(4, tel, 0, 0, 0, 0, memberId);
                                } else {//not a member
                                    // Beans are checked before the wallet, so a user who can pay
                                    // either way is offered beans.
                                    if (beans < beans_price) {//no beans to pay
                                        if (wallet < tel_price) {//no wallet to pay
                                            showCallPhonePop(3, tel, tel_price, beans_price, wallet, beans, memberId);

                                        } else {
                                            showCallPhonePop(2, tel, tel_price, beans_price, wallet, beans, memberId);

                                        }
                                    } else {//beans to  pay
                                        showCallPhonePop(1, tel, tel_price, beans_price, wallet, beans, memberId);


                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                })
        ;
    }

    /**
     * Banner data shared by initData, which refills it, and the carousel, which reads it through
     * setImageResources.
     */
    private ArrayList<ADInfo> infos;
    /**
     * Handles the carousel's two callbacks: routing a tapped banner and loading each banner image.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {


            Log.i("hxx", "content---" + info.getHref_type() + info);

            Intent intent = new Intent();
            // href_type selects the target: "1" opens a web page built from slideId, "2" the sell
            // detail by rentId, "3" the buy detail by needId, "4" the member's shop by memberId.
            if ("1".equals(info.getHref_type())) {
                intent.putExtra("url", "http://www.shop.example/api.php/Detail/slide/slideId/" + info.getSlideId());

                intent.setClass(getActivity(), WebAdActivity.class);
            } else if ("2".equals(info.getHref_type())) {
                intent.putExtra("id", info.getRentId());

                intent.setClass(getActivity(), HomeSellDetailActivity.class);
            } else if ("3".equals(info.getHref_type())) {
                intent.putExtra("id", info.getNeedId());

                intent.setClass(getActivity(), HomeBuyDetailActivity.class);
            } else if ("4".equals(info.getHref_type())) {
                intent.putExtra("id", info.getMemberId());

                intent.setClass(getActivity(), OthersShopActivity.class);
            }
            // A banner with no link (another href_type) opens nothing.
            if (intent.getComponent() != null)
                startActivity(intent);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {

            Log.i("hxx", "Constant.IMG_HEAD + imageURL" + "http://www.shop.example/" + imageURL);
            ImageLoader.getInstance().displayImage("http://www.shop.example/" + imageURL, imageView, Constant.news_options);
        }
    };

    /**
     * Factory giving the fragment an empty arguments bundle; no arguments are read anywhere in
     * this class.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shared click handler; the text and the image of each hall go to the same screen, and the
     * close icon of the call dialog is routed here by showCallPhonePop.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.ll_notice:
                intent = new Intent(getActivity(), HomeNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sell_hall:
            case R.id.iv_sell_hall:
                intent = new Intent(getActivity(), HomeSellHallActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_buy_hall:
            case R.id.iv_buy_hall:
                intent = new Intent(getActivity(), HomeBuyHallActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search:
                intent = new Intent(getActivity(), HomeSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_call:

                intent = new Intent(getActivity(), AppServiceActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_home_history:
                intent = new Intent(getActivity(), HomeHistoryActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_home_hot_more:
                intent = new Intent(getActivity(), HomeHotActivity.class);
                startActivity(intent);
                break;

            // Only the dialog's close icon reaches this case; it closes the dialog without
            // changing mTvCall's tag.
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null)

                    mDialogCallPop.dismiss();
                break;


        }
    }


    /**
     * 拨打电话（直接打开拨号界面）
     *
     * @param phoneNum 电话号码
     */
    private void phoneHandler(String phoneNum) {
        // ACTION_DIAL only fills the system dialer with the number; the user still has to press
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    // type: 1 pay with beans, 2 pay from wallet, 3 not enough balance, otherwise member (free)
    private void showCallPhonePop(int type, final String tel, double tel_price, double beans_price, double wallet, double beans, final String memberId) {

        // A fresh layout is inflated on every call, so each dialog starts from clean text and
        // listeners.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        TextView tvPopTitle = (TextView) view.findViewById(R.id.tv_pop_title);
        // The title shows the number only after Tools.hideTel has processed it.
        tvPopTitle.setText(Tools.hideTel(tel));
        TextView tvPopContent = (TextView) view.findViewById(R.id.tv_pop_content);


        TextView tvLeftButton = (TextView) view.findViewById(R.id.tv_to_be_vip);
        // Left button: always closes the dialog; in modes 1 to 3 it opens the membership choice
        // screen, while in mode 4, where it is labelled "cancel", closing is all it does.
        tvLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();

                // The tag is set further down, before the dialog is shown, so by the time a button
                // is tapped it holds this dialog's mode; the cast unboxes the stored Integer.
                int tag = (int) mTvCall.getTag();
                if (tag == 1
                        || tag == 2
                        || tag == 3
                        ) {

                    Intent intent = new Intent(getActivity(), ChooseVipActivity.class);
                    startActivity(intent);

                }

            }
        });
        TextView tvRightButton = (TextView) view.findViewById(R.id.tv_to_pay_call);


        // Right button: in mode 3 (not enough balance) it opens the top-up screen; in modes 1, 2
        // and 4 it calls ConnectShop, which dials only after the server confirms.
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null)
                    mDialogCallPop.dismiss();


                int tag = (int) mTvCall.getTag();
                if (tag == 3) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else {
                    ConnectShop(memberId, tel);
                }
            }
        });
        // Texts per mode: 1 states the bean cost and beans left, 2 the wallet deduction and
        // balance left, 3 that the balance is too low, 4 that members call free. Amounts are
        // doubles, so a bean price of 10 prints as "10.0".
        if (type == 1) {
            tvPopContent.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beans + "颗\n成为会员后可免费拨打电话");
            tvLeftButton.setText("成为会员");
            tvRightButton.setText("确定拨打");
            mTvCall.setTag(type);
        } else if (type == 2) {
            tvPopContent.setText("本次操作将扣除余额" + tel_price + "元，剩余" + wallet + "元\n成为会员后可免费拨打电话");
            tvLeftButton.setText("成为会员");
            tvRightButton.setText("确定拨打");
            mTvCall.setTag(type);
        } else if (type == 3) {
            tvPopContent.setText("余额不足\n成为会员后可免费拨打电话");
            tvLeftButton.setText("成为会员");
            tvRightButton.setText("钱包充值");
            mTvCall.setTag(type);
        } else {
            tvPopContent.setText("您是会员，拨打电话免费");
            tvLeftButton.setText("取消");
            tvRightButton.setText("确定拨打");
            mTvCall.setTag(type);
        }


        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_call_pop_cancel);
        // The close icon uses the fragment's onClick, where the iv_call_pop_cancel case dismisses
        // the dialog.
        ivCancel.setOnClickListener(this);


        // Centres the shared dialog and gives it a BitmapDrawable background with no bitmap.
        Window dialogWindow = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // The dialog is shown only if it is not already open; the content view is then set, so a
        // dialog that is already showing switches to the new call's layout.
        if (!mDialogCallPop.isShowing())
            mDialogCallPop.show();


        dialogWindow.setContentView(view);

    }

    /**
     * Text labels of the two halls, wired in initView to the same screens as the hall images.
     */
    private TextView mTvBuyHall;
    private TextView mTvSellHall;


    @Override
    public void onDestroy() {
        // Unregisters in onDestroy, which pairs with the registration in onActivityCreated;
        // because it is tied to the fragment rather than its view, the isRegistered check there
        // stops a second registration when the view is rebuilt.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
