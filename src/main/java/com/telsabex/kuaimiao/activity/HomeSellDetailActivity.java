/*
 * Shows one sell listing picked by the "id" intent extra. onCreate builds the views and list
 * adapters in initView, then initData posts an encrypted request and parses the JSON reply into
 * the text views, the video player or image banner, the detail image list and a grid of similar
 * listings. onClick sends every tap to one place. Favourite toggles through
 * toCollect/toCancelCollect, using mTvLike's tag as the state. Calling runs CallPop, then
 * showCallPhonePop, then ConnectShop, then phoneHandler. State passes between these steps through
 * fields and view tags, so initView must run before any request callback writes into its lists.
 */
package com.telsabex.kuaimiao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.GongyingAdapter;
import com.telsabex.kuaimiao.adapter.ImgContentAdapter;
import com.telsabex.kuaimiao.bean.MsgHotVo;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.image.ViewPagerActivity;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.ADInfo;
import com.telsabex.kuaimiao.view.ImageCycleView;
import com.telsabex.kuaimiao.view.NiceVideoPlayer2;
import com.telsabex.kuaimiao.view.NiceVideoPlayerManager2;
import com.telsabex.kuaimiao.view.TxVideoPlayerController2;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the page views in initView and for the call dialog's close
 * icon, so onClick must handle ids from both layouts.
 */
public class HomeSellDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvReport, mTvLike;
    /**
     * One shared params instance that stretches both the fullscreen holder and the view inside it
     * over the whole decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set and cleared together with customView by showCustomView and hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Non-null only while a custom view is attached; showCustomView uses it to refuse a second
     * one.
     */
    private View customView;
    //视频播发器
    NiceVideoPlayer pler;
    //图文头部
    private ImageCycleView mIvBanner;
    /**
     * Banner entries with relative image paths, one per non-empty path in the reply; cleared and
     * refilled on each load.
     */
    private ArrayList<com.telsabex.kuaimiao.view.ADInfo> infos;
    private ImageView mIvType;
    //页面标题
    private TextView mTvTitle;
    private ImageView mIvBack;
    /**
     * Backs mSellLikeAdapter, so it is cleared and refilled in place and then notified, never
     * replaced.
     */
    private List<SellVo> mSellLikeList;
    private RecyclerView mRvImgContent, mRvSellLike;
    private LinearLayout mLlShop, mLlLike;
    private GongyingAdapter mSellLikeAdapter;
    private FullyGridLayoutManager mSellLikeManager;
    /**
     * Absolute image URLs handed to ViewPagerActivity; initData refills it through
     * HomeSellDetailActivity.this.images on each load.
     */
    private List<String> images;
    private TextView mTvTreeContent, mTvTreeName, mTvTreePrice;
    private TextView mTvTreeDes, mTvTreeAddress, mTvTreeCount, mTvUserTel;
    private ImageView mIvUserHead, mIvUserType;
    /**
     * Created once and reused for every call prompt; showCallPhonePop swaps in new content each
     * time.
     */
    private Dialog mDialogCallPop;
    private LinearLayout mLlMsg, mLlTel;//留言、联系卖家
    /**
     * Seller id from the last successful load; empty until then; ConnectShop sends it.
     */
    String mMemberId = "";
    /**
     * Full, unmasked seller phone from the last load; empty until then; CallPop and phoneHandler
     * read it.
     */
    String mTel = "";
    private ImageView mIvShare;
    /**
     * Backs mImgAdapter and holds relative image paths; cleared and refilled per load like infos.
     */
    private List<MsgHotVo> mImgList;
    private ImgContentAdapter mImgAdapter;
    private FullyLinearLayoutManager mImgManager;
    private RelativeLayout mRlUserShop;
    /**
     * Shown only when the reply carries a non-empty video path; otherwise the banner is shown in
     * its place.
     */
    private NiceVideoPlayer2 mNiceVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Hides the status bar for the whole page; setStatusBarVisibility toggles the same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sell_detail_layout);
        // initView must come first: it creates infos, images, mImgList, mSellLikeList and their
        // adapters, which the response callback in initData writes into.
        initView();
        initData(getIntent().getStringExtra("id"));
    }

    /**
     * 广告点击
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(com.telsabex.kuaimiao.view.ADInfo info, int position, View imageView) {
            //查看大图
            Intent intent = new Intent();
            // Sends the field list of absolute URLs, whichever banner item was tapped.
            intent.putExtra("data", (Serializable) images);
            intent.setClass(HomeSellDetailActivity.this, ViewPagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void displayImage(String path, ImageView imageView) {
            Log.i("hxx", "content-1111" + "--" + "http://www.app-host.example/" + path);
            // Paths from the server are relative, so each one is prefixed with the server base
            // before loading.
            ImageLoader.getInstance().displayImage(("http://www.app-host.example/" + path), imageView, Constant.news_options);
        }
    };

    //获取详情
    private void initData(String id) {
        // Releases this page's player if the manager is still tracking it. A reload from a
        // similar-listing tap then does not keep the previous video playing.
        if (mNiceVideoPlayer == NiceVideoPlayerManager2.instance().getCurrentNiceVideoPlayer()) {
            NiceVideoPlayerManager2.instance().releaseNiceVideoPlayer();
            mNiceVideoPlayer.release();
        }
        Map<String, String> map = new HashMap<>();
        // Current user id from preferences, or an empty string when none is stored.
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("rentId", id);
        // The parameter map is encoded by AESCrypt into the single "parameter" form field; the
        // same pattern is used for every request in this class.
        OkHttpUtils.post().url("http://www.app-host.example/" + "api.php/Index/rentInfo").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 200 fills the page; any other code closes the activity and toasts
                    // the server message.
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    if (code == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        SellVo gongyingVo = new SellVo();
                        gongyingVo.setRentId(jsonObject.getString("rentId"));
                        String userId = jsonObject.getString("memberId");
                        gongyingVo.setMemberId(userId);
                        gongyingVo.setContent(jsonObject.getString("content"));
                        gongyingVo.setBreed(jsonObject.getString("breed"));
                        gongyingVo.setPrice(jsonObject.getString("price"));
                        gongyingVo.setPrice_type(jsonObject.getString("price_type"));
                        gongyingVo.setProvince(jsonObject.getString("province"));
                        gongyingVo.setCity(jsonObject.getString("city"));
                        gongyingVo.setStore_count(jsonObject.getString("store_count"));
                        gongyingVo.setCreate_time(jsonObject.getString("create_time"));
                        String tel = jsonObject.getString("tel");
                        gongyingVo.setTel(tel);
                        mMemberId = userId;
                        mTel = tel;
                        gongyingVo.setNickName(jsonObject.getString("nickName"));
                        gongyingVo.setImage_head(jsonObject.getString("image_head"));
                        gongyingVo.setMember_type(jsonObject.getString("member_type"));//2是会员
                        gongyingVo.setMember_grade(jsonObject.getString("member_grade"));
                        gongyingVo.setGrade_img(jsonObject.getString("grade_img"));
                        gongyingVo.setIs_collect(jsonObject.getString("is_collect"));
                        gongyingVo.setIs_top(jsonObject.getString("is_top"));
                        // Specs are joined with no separator. For example, two specs height 2m and
                        // width 1m become "height:2mwidth:1m".
                        JSONArray array1 = jsonObject.getJSONArray("specs");
                        String desc = "";
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject specObj = array1.getJSONObject(j);
                            desc += specObj.getString("specs_name") + ":" + specObj.getString("specs_value");
                        }
                        // A new local list that hides the field of the same name; the field is
                        // reached explicitly as HomeSellDetailActivity.this.images below.
                        List<String> images = new ArrayList<>();
                        images.clear();
                        // Clearing before refilling keeps a reload (onActivityResult or a
                        // similar-item tap) from appending to the last listing's images.
                        if (infos != null) {
                            infos.clear();
                        }
                        if (mImgList != null) {
                            mImgList.clear();
                        }
                        // A missing "videos" key makes getJSONObject throw, which jumps to the
                        // catch and leaves the rest of the page unfilled.
                        if (jsonObject.getJSONObject("videos") != null) {
                            JSONObject videoObj = jsonObject.getJSONObject("videos");
                            videoObj.getString("video_img");
                            String videoPath = videoObj.getString("video_path");
                            // A non-empty path shows the player and hides the banner; an empty
                            // path does the reverse.
                            if (!TextUtils.isEmpty(videoPath)) {
                                // 有视频时播放
                                mNiceVideoPlayer.setUp("http://www.app-host.example/" + videoPath, null);
                                mNiceVideoPlayer.setVisibility(View.VISIBLE);
                                TxVideoPlayerController2 controller = new TxVideoPlayerController2(HomeSellDetailActivity.this);
                                controller.setTitle("视频");
                                controller.setImage(R.mipmap.ic_def_video);
                                ViewGroup.LayoutParams params = mNiceVideoPlayer.getLayoutParams();
                                params.width = getResources().getDisplayMetrics().widthPixels;
                                // Keeps a 16:9 box at full screen width. For example, 1080 px wide
                                // gives 1080*9/16 = 607.5, truncated to 607 px high.
                                int height = (int) (params.width * 9f / 16f);
                                params.height = height;
                                mNiceVideoPlayer.setLayoutParams(params);
                                mNiceVideoPlayer.setController(controller);
                                mNiceVideoPlayer.start();
                                mIvBanner.setVisibility(View.GONE);
                            } else {
                                mNiceVideoPlayer.setVisibility(View.GONE);
                                mIvBanner.setVisibility(View.VISIBLE);
                            }
                        }
                        if (HomeSellDetailActivity.this.images != null) {
                            HomeSellDetailActivity.this.images.clear();
                        }
                        // An absent or JSON-null "images" field leaves all three image lists
                        // empty.
                        if (jsonObject.has("images") && !jsonObject.isNull("images")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("images");
                            ADInfo advert;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each non-empty path feeds three lists: a banner entry and a
                                // content entry keep the relative path, and the viewer list gets
                                // the absolute URL.
                                if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                                    advert = new ADInfo();
                                    advert.setUrl(jsonArray.getString(i));
                                    infos.add(advert);
                                    MsgHotVo hot = new MsgHotVo();
                                    hot.setImage_path(jsonArray.getString(i));
                                    mImgList.add(hot);
                                    HomeSellDetailActivity.this.images.add("http://www.app-host.example/" + jsonArray.getString(i));
                                }
                            }
                        }
                        // Each "like" element must carry every key read below, or getString throws
                        // and the rest of the page is left unfilled.
                        if (jsonObject.has("like")) {
                            if (mSellLikeList != null) {
                                mSellLikeList.clear();
                            }
                            JSONArray array = jsonObject.getJSONArray("like");
                            //类似推荐
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject likeObj = array.getJSONObject(j);
                                SellVo vo = new SellVo();
                                vo.setRentId(likeObj.getString("rentId"));
                                vo.setBreed(likeObj.getString("breed"));
                                vo.setPrice(likeObj.getString("price"));
                                vo.setPrice_type(likeObj.getString("price_type"));
                                vo.setProvince(likeObj.getString("province"));
                                vo.setCity(likeObj.getString("city"));
                                vo.setImage_head(likeObj.getString("image_path"));
                                vo.setLooks(likeObj.getString("looks"));
                                if (likeObj.has("top_days")) {
                                    vo.setTop_days("0");
                                } else {
                                    vo.setTop_days("0");
                                }
                                mSellLikeList.add(vo);
                            }
                            // Notified once, after the whole list is rebuilt.
                            mSellLikeAdapter.notifyDataSetChanged();
                        }
                        gongyingVo.setImgs(images);
                        //图文
                        mIvBanner.setImageResources(infos, mAdCycleViewListener);
                        gongyingVo.setSpecsDes(desc);
                        mTvTreeName.setText(gongyingVo.getBreed());
                        // For example, price "120" with price_type "株" shows "120元/株".
                        mTvTreePrice.setText(gongyingVo.getPrice() + "元/" + gongyingVo.getPrice_type());
                        mTvTreeDes.setText(gongyingVo.getSpecsDes());
                        mTvTreeAddress.setText(gongyingVo.getProvince() + " " + gongyingVo.getCity());
                        // Stock count followed by the same unit, for example "500株".
                        mTvTreeCount.setText(gongyingVo.getStore_count() + gongyingVo.getPrice_type());
                        mTvTreeContent.setText(gongyingVo.getContent());
                        if (gongyingVo.getTel() != null) {
                            // Only a masked form is displayed; the full number stays in mTel for
                            // the call flow.
                            mTvUserTel.setText(Tools.hideTel(gongyingVo.getTel()));
                        }
                        ImageLoader.getInstance().displayImage("http://www.app-host.example/" + gongyingVo.getImage_head(), mIvUserHead, Constant.head_options);
                        //赋值操作id
                        mTvLike.setTag(gongyingVo.getIs_collect());
                        if (gongyingVo.getMember_type().equals("2")) {
                            mIvType.setVisibility(View.VISIBLE);
                        } else {
                            mIvType.setVisibility(View.GONE);
                        }
                        // A missing is_collect would already have thrown in getString, so equals
                        // runs on a non-null string here.
                        if (gongyingVo.getIs_collect().equals("1")) {
                            mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                            Drawable nav_up = getResources().getDrawable(R.mipmap.ic_home_like_p);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            mTvLike.setCompoundDrawables(null, nav_up, null, null);
                        } else {
                            mTvLike.setTextColor(getResources().getColor(R.color.gray));
                            Drawable nav_up = getResources().getDrawable(R.mipmap.ic_home_like_n);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            mTvLike.setCompoundDrawables(null, nav_up, null, null);
                        }
                        // mIvUserType is found by the same id as mIvType in initView, so this
                        // check sets the same view as the one above.
                        if (gongyingVo.getMember_type().equals("2")) {
                            mIvUserType.setVisibility(View.VISIBLE);
                        } else {
                            mIvUserType.setVisibility(View.GONE);
                        }
                        // Seller id read by the shop click; until the first successful load it
                        // stays the empty string set in initView.
                        mRlUserShop.setTag(userId);
                        mImgAdapter.notifyDataSetChanged();
                        //留言
                        mLlMsg.setTag(gongyingVo);
                    } else {
                        // The activity is finished before the toast, but the toast still uses it
                        // as context.
                        HomeSellDetailActivity.this.finish();
                        ToastUtil.show(HomeSellDetailActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; views filled before the failing key keep their
                    // new values.
                    Log.i("hxx", e.getMessage().toString());
                    e.printStackTrace();
                }

            }

            // Network failures are ignored, so the page keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result reloads the listing named by the intent's "id". The similar-item
        // click rewrites that extra, so this reloads the listing on screen.
        initData(getIntent().getStringExtra("id"));
    }

    private void initView() {
        // Created before any request so the response callback can clear and fill them.
        infos = new ArrayList<>();
        images = new ArrayList<>();
        //dialog
        mDialogCallPop = new Dialog(this);
        // Window features must be requested before the dialog gets content, which happens later in
        // showCallPhonePop.
        mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //title
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("供应详情");
        // The title's tag is reused to hold the call-dialog type. It is seeded with 3 and
        // overwritten by showCallPhonePop; the dialog buttons read it back with an int cast.
        mTvTitle.setTag(3);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mRlUserShop = (RelativeLayout) findViewById(R.id.rl_user_shop);
        mRlUserShop.setOnClickListener(this);
        // Empty seller id until a load succeeds, so the shop click never receives a null tag.
        mRlUserShop.setTag("");
        //举报
        mTvReport = (TextView) findViewById(R.id.tv_report);
        mTvReport.setOnClickListener(this);
        //进店
        mLlShop = (LinearLayout) findViewById(R.id.ll_shop);
        mLlShop.setOnClickListener(this);
        //收藏
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mLlLike.setOnClickListener(this);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        //图文
        mIvBanner = (ImageCycleView) findViewById(R.id.iv_ad);
        //供应VIP
        mIvType = (ImageView) findViewById(R.id.iv_user_type);
        //供应描述
        mTvTreeContent = (TextView) findViewById(R.id.tv_tree_content);
        mTvTreeName = (TextView) findViewById(R.id.tv_tree_name);
        mTvTreePrice = (TextView) findViewById(R.id.tv_tree_price);
        mTvTreeDes = (TextView) findViewById(R.id.tv_tree_des);
        mTvTreeAddress = (TextView) findViewById(R.id.tv_tree_address);
        mTvTreeCount = (TextView) findViewById(R.id.tv_tree_count);
        mTvUserTel = (TextView) findViewById(R.id.tv_user_tel);
        mIvUserHead = (ImageView) findViewById(R.id.iv_user_head);
        mIvUserType = (ImageView) findViewById(R.id.iv_user_type);
        //留言
        mLlMsg = (LinearLayout) findViewById(R.id.ll_leave_msg);
        mLlMsg.setOnClickListener(this);
        //电话
        mLlTel = (LinearLayout) findViewById(R.id.ll_tel);
        mLlTel.setOnClickListener(this);
        //分享
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setVisibility(View.VISIBLE);
        mIvShare.setOnClickListener(this);
        //详情图片
        mRvImgContent = (RecyclerView) findViewById(R.id.rv_img_content);
        mImgList = new ArrayList<>();
        mImgManager = new FullyLinearLayoutManager(HomeSellDetailActivity.this);
        mImgAdapter = new ImgContentAdapter(HomeSellDetailActivity.this, mImgList);
        mRvImgContent.setLayoutManager(mImgManager);
        mRvImgContent.setAdapter(mImgAdapter);
        mImgAdapter.notifyDataSetChanged();
        mImgAdapter.setOnItemClickListener(new ImgContentAdapter.onItemClickListener() {
            @Override
            public void onItemClick(MsgHotVo vo) {
                //查看大图
                Intent intent = new Intent();
                // Always opens the full absolute-URL list; the tapped item is not used to choose a
                // start image.
                intent.putExtra("data", (Serializable) images);
                intent.setClass(HomeSellDetailActivity.this, ViewPagerActivity.class);
                startActivity(intent);
            }
        });
        //供应
        mSellLikeList = new ArrayList<>();
        mRvSellLike = (RecyclerView) findViewById(R.id.rv_sell_like);
        // Two columns for the similar-listings grid.
        mSellLikeManager = new FullyGridLayoutManager(HomeSellDetailActivity.this, 2);
        mSellLikeAdapter = new GongyingAdapter(HomeSellDetailActivity.this, mSellLikeList);
        mRvSellLike.setLayoutManager(mSellLikeManager);
        mRvSellLike.setAdapter(mSellLikeAdapter);
        mSellLikeAdapter.notifyDataSetChanged();
        mSellLikeAdapter.setOnItemClickListener(new GongyingAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SellVo vo) {
                // Rewrites the extra so share, report, favourite and any later reload, which all
                // read getIntent's "id", act on the newly shown listing.
                getIntent().putExtra("id", vo.getRentId());
                initData(vo.getRentId());
            }
        });
        mRvImgContent = (RecyclerView) findViewById(R.id.rv_img_content);
        //视频播放器
        mNiceVideoPlayer =
                (NiceVideoPlayer2) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.setPlayerType(111);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and frees whatever player the manager tracks whenever the page leaves the
        // foreground.
        NiceVideoPlayerManager2.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                HomeSellDetailActivity.this.finish();
                break;
            // The close icon inside the call dialog, wired to this listener in showCallPhonePop.
            case R.id.iv_call_pop_cancel:
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                break;
            case R.id.iv_share:
                // The share link is built from the current "id" extra, so it follows similar-item
                // taps.
                Tools.share(HomeSellDetailActivity.this, null, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗",
                        "http://www.app-host.example/" + "index.php/Index/rentinfo?rentId=" + getIntent().getStringExtra("id"));
                break;
            case R.id.ll_leave_msg:
                // Null until a listing has loaded; in that case the tap does nothing.
                SellVo userVo = (SellVo) mLlMsg.getTag();
                if (userVo != null) {
                    //建立会话消息在用户信息中
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    RongIM.getInstance().startPrivateChat(HomeSellDetailActivity.this, userVo.getMemberId(), "与" + userVo.getNickName() + "对话中..");
                }
                break;
            case R.id.ll_like:
                // "1".equals is null-safe, so a tap before the first load, while the tag is unset,
                // goes to toCollect.
                if ("1".equals(mTvLike.getTag())) {
                    //取消收藏
                    toCancelCollect();
                } else {
                    toCollect();
                }
                break;
            case R.id.ll_shop:
            // Both views open the seller's shop with the id stored in mRlUserShop's tag, then
            // finish this page so Back does not return here.
            case R.id.rl_user_shop:
                //进店
                Intent intent = new Intent(HomeSellDetailActivity.this, OthersShopActivity.class);
                intent.putExtra("id", (String) mRlUserShop.getTag());
                startActivity(intent);
                HomeSellDetailActivity.this.finish();
                break;
            case R.id.ll_tel:
                //联系电话
                CallPop(mTel);
                break;
            case R.id.tv_report:
                Intent intent2 = new Intent(HomeSellDetailActivity.this, ReportSellActivity.class);
                // Reports the listing currently named by the intent extra.
                intent2.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent2);
                break;
        }

    }

    //弹窗拨打电话
    private void CallPop(final String tel) {
        // Asks the server for the current user's call prices and balances before deciding whether
        // to dial directly or show the prompt.
        Map<String, String> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        OkHttpUtils.post().url("http://www.app-host.example/" + "api.php/Index/telalert").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Any non-200 reply or parse error ends the flow silently, with no dialog and
                    // no dial.
                    if (code == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        double tel_price = jsonObject.getDouble("tel_price");
                        double beans_price = jsonObject.getDouble("beans_price");
                        double wallet = jsonObject.getDouble("wallet");
                        double beans = jsonObject.getDouble("beans");
                        //会员等级
                        int member_grade = jsonObject.getInt("member_grade");
                        // Members with a grade above zero skip the prompt and go straight to
                        // ConnectShop.
                        if (member_grade > 0) {
                            //会员不用提示直接拨打电话
                            ConnectShop(mMemberId, tel);
                        } else {
                            // Strict less-than means equal amounts count as enough. For example,
                            // beans 5 with beans_price 10, wallet 20 with tel_price 2 gives type
                            // 2; wallet 1 would give type 3.
                            if (beans < beans_price) {
                                //苗豆不足
                                if (wallet < tel_price) {
                                    //钱包余额不足-跳充值
                                    showCallPhonePop(3, tel, tel_price, beans_price, wallet, beans);
                                } else {
                                    //钱包余额充足
                                    showCallPhonePop(2, tel, tel_price, beans_price, wallet, beans);
                                }
                            } else {
                                //苗豆充足
                                showCallPhonePop(1, tel, tel_price, beans_price, wallet, beans);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    //记录通话
    private void ConnectShop(String userId, final String tel) {
        // Posts the current user, the seller id and type "11" to the same endpoint the favourite
        // calls use; only a 200 reply goes on to dial.
        Map<String, String> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("memberIds", userId);
        map.put("type", "11");
        Log.i("hxx", "memberId---" + PerferencesUtils.getIns().getString("user_id", "") + "--" + "memberIds----" + userId + "--" + "tel" + tel);
        OkHttpUtils.post().url("http://www.app-host.example/" + "api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Dials mTel, the number stored by initData.
                        phoneHandler(mTel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //打电话
    private void phoneHandler(String phoneNumber) {
        // The dial action only opens the dialer with the number filled in; the user still has to
        // press call, and no call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(phoneIntent);
    }

    //取消收藏
    private void toCancelCollect() {
        // Sends type "16" with the current listing id; on 200 it greys the icon, otherwise it
        // toasts the server message.
        Map<String, String> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("type", "16");
        map.put("rentId", getIntent().getStringExtra("id"));
        OkHttpUtils.post().url("http://www.app-host.example/" + "api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    if (code == 200) {
                        mTvLike.setTextColor(getResources().getColor(R.color.gray));
                        Drawable nav_up = getResources().getDrawable(R.mipmap.ic_home_like_n);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        mTvLike.setCompoundDrawables(null, nav_up, null, null);
                        // Any value other than "1" makes the next tap call toCollect.
                        mTvLike.setTag("2");
                    } else {
                        ToastUtil.show(HomeSellDetailActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //收藏
    private void toCollect() {
        // Sends type "1" with the current listing id; on 200 it marks the icon red, otherwise it
        // toasts the server message.
        Map<String, String> map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
        map.put("type", "1");
        map.put("rentId", getIntent().getStringExtra("id"));
        OkHttpUtils.post().url("http://www.app-host.example/" + "api.php/Index/dochange").addParams("parameter", AESCrypt.getInstance().getBase64(map)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.i("hxx", "content---" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    if (code == 200) {
                        mTvLike.setTextColor(getResources().getColor(R.color.actionsheet_red));
                        Drawable nav_up = getResources().getDrawable(R.mipmap.ic_home_like_p);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        mTvLike.setCompoundDrawables(null, nav_up, null, null);
                        // Matches the "1" that onClick tests, so the next tap cancels.
                        mTvLike.setTag("1");
                    } else {
                        ToastUtil.show(HomeSellDetailActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 状态：1苗豆充足
     * 2苗豆不足、余额充足
     * 3苗豆不足、余额不足
     */
    private void showCallPhonePop(int type, final String tel, double price, double beans, double wallet, double gbeans) {
        // A fresh view is inflated on every call and swapped into the shared dialog, so listeners
        // from an earlier prompt do not carry over.
        View contentView = LayoutInflater.from(HomeSellDetailActivity.this).inflate(R.layout.dialog_call_phone_layout, null);
        TextView mTvPhone = (TextView) contentView.findViewById(R.id.tv_pop_title);
        mTvPhone.setText(Tools.hideTel(tel));
        TextView mTvMsg = (TextView) contentView.findViewById(R.id.tv_pop_content);
        TextView mTvFree = (TextView) contentView.findViewById(R.id.tv_to_be_vip);
        mTvFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                // Reads the type stored in the title tag below. Types 1 to 3 open the VIP screen;
                // any other value, as in the member case, only closes the dialog.
                int type = (int) mTvTitle.getTag();
                if (type == 1 || type == 2 || type == 3) {
                    Intent intent = new Intent(HomeSellDetailActivity.this, ChooseVipActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView mTvToPay = (TextView) contentView.findViewById(R.id.tv_to_pay_call);
        mTvToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogCallPop != null) {
                    mDialogCallPop.dismiss();
                }
                int type = (int) mTvTitle.getTag();
                // Type 3 means both balances are short, so this button opens recharge; every other
                // type records the call and dials.
                if (type == 3) {
                    //钱包充值
                    Intent rechargeIntent = new Intent(HomeSellDetailActivity.this, ChargeActivity.class);
                    startActivity(rechargeIntent);
                } else {
                    ConnectShop(mMemberId, tel);
                }
            }

        });
        // The doubles are concatenated as they are, so 10 beans shows as "10.0".
        if (type == 1) {
            //苗豆充足
            mTvMsg.setText("本次操作将消耗" + beans + "个苗豆，剩余" + gbeans
                    + "颗" + "\n" + "成为会员后可免费拨打电话");
            mTvFree.setText("成为会员");
            mTvToPay.setText("确定拨打");
            // Saved before the dialog is shown, so the button handlers, which run only on a tap,
            // read this prompt's type.
            mTvTitle.setTag(type);
        } else if (type == 2) {
            //苗豆不足，余额充足
            mTvMsg.setText("本次操作将扣除余额" + price + "元，剩余" + wallet
                    + "元" + "\n" + "成为会员后可免费拨打电话");
            mTvFree.setText("成为会员");
            mTvToPay.setText("确定拨打");
            mTvTitle.setTag(type);
        } else if (type == 3) {
            //余额不足并且苗豆不足
            mTvMsg.setText("余额不足" + "\n" + "成为会员后可免费拨打电话");
            mTvFree.setText("成为会员");
            mTvToPay.setText("钱包充值");
            mTvTitle.setTag(type);
        } else {
            //用户是会员
            mTvMsg.setText("您是会员，拨打电话免费");
            mTvFree.setText("取消");
            mTvToPay.setText("确定拨打");
            mTvTitle.setTag(type);
        }
        // The close icon is handled by the activity's onClick under iv_call_pop_cancel.
        ImageView mIvClose = (ImageView) contentView.findViewById(R.id.iv_call_pop_cancel);
        mIvClose.setOnClickListener(this);
        Window win = mDialogCallPop.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        //dialog窗口背景透明 用于写dialog范围外的监听
        win.setBackgroundDrawable(new BitmapDrawable());
        //点击窗口外Dialog消失
        mDialogCallPop.setCanceledOnTouchOutside(true);
        // When the dialog is already open it is not shown again; only its content below is
        // replaced.
        if (!mDialogCallPop.isShowing()) {
            mDialogCallPop.show();
        }
        // Content is set after show and on every call, so each prompt displays its own inflated
        // view.
        win.setContentView(contentView);
    }

    /**
     * Black container for a fullscreen custom view; it consumes every touch so nothing under it
     * gets taps.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Attaches a custom view from a WebChromeClient callback over the whole window. If one is
     * already attached, the new request is ended at once through its callback.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(HomeSellDetailActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Enters fullscreen while the custom view covers the window.
        setStatusBarVisibility(false);
    }

    /**
     * Reverses showCustomView; it does nothing when no custom view is attached.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Hide the custom view.
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The player is made visible again once the overlay is removed.
        mNiceVideoPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setStatusBarVisibility(boolean visible) {
        // Flag 0 with the FLAG_FULLSCREEN mask clears fullscreen; passing the flag itself sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // The player manager gets Back first, for example to leave its own fullscreen; a true
        // result consumes the press.
        if (NiceVideoPlayerManager2.instance().onBackPressd()) return;
        super.onBackPressed();
    }

}
