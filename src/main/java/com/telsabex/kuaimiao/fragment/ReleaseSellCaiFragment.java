/*
 * Runs a form screen for publishing a sale listing. Address, breed and spec types come back from
 * chooser activities started for result, and onActivityResult writes them into view text, view
 * tags and mList. Photos picked or captured through TakePhoto are uploaded one by one, and each
 * returned URL is stored in mImageList ahead of a placeholder entry that acts as the add tile. An
 * optional video is uploaded, and its returned URL is kept in videoIds. toRelease validates the
 * fields, joins specs and image URLs, passes the parameter map through AESCrypt and posts it, then
 * opens a success screen when the response code is 200.
 */
package com.telsabex.kuaimiao.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChooseAddressActivity;
import com.telsabex.kuaimiao.activity.ChooseBreedActivity;
import com.telsabex.kuaimiao.activity.ChooseTypeActivity;
import com.telsabex.kuaimiao.activity.ReleaseSucActivity;
import com.telsabex.kuaimiao.activity.VideoCameraActivity;
import com.telsabex.kuaimiao.adapter.ChoosePhotoAdapter;
import com.telsabex.kuaimiao.adapter.PriceTypeAdapter;
import com.telsabex.kuaimiao.adapter.ReleaseBreedTypeAdapter;
import com.telsabex.kuaimiao.bean.BreedTypeVo;
import com.telsabex.kuaimiao.bean.BreedVo;
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.bean.SellVo;
import com.telsabex.kuaimiao.bean.TypeVo;
import com.telsabex.kuaimiao.dialog.AlertDialog;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.upload.HttpMultipartPost;
import com.telsabex.kuaimiao.upload.HttpMultipartVideoPost;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.PhotoUtil;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.ActionSheetDialog;
import com.telsabex.kuaimiao.view.LoadingProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布售卖菜
 *
 */

public class ReleaseSellCaiFragment extends Fragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    public static final String TAG = "ReleaseSellCaiFragment";

    /**
     * Created lazily by getTakePhoto, so code here goes through that method rather than reading
     * this field directly.
     */
    private TakePhoto takePhoto;
    private ActionSheetDialog headSD;
    /**
     * Holds the pending TakePhoto call whose permission check returned WAIT.
     */
    private InvokeParam invokeParam;
    private PriceTypeAdapter mTypeAdapter;

    /**
     * Price units offered in the inline unit grid. initView wraps each one in a TypeVo in this
     * order, and the chosen title is sent as price_type.
     */
    String[] priceType = {"棵", "丛", "平方米", "盆", "千克", "芽", "袋"};

    private TextView mTvToRelease, mTvBreedName, mTvAddType;
    private RelativeLayout mRlAddress, mRlChooseName, mRlChooseType;
    private List<TypeVo> mPriceTypeList;
    private EditText mEtPrice, mEtNum, mEtMinNum, mEtContent;
    /**
     * Spec types returned by ChooseTypeActivity. A CODE_TYPE result replaces the whole list, the
     * adapter's delete callback removes single entries, and toRelease turns the list into the
     * specs string.
     */
    private List<BreedTypeVo> mList;
    private FullyLinearLayoutManager manager;
    private ReleaseBreedTypeAdapter adapter;
    private FullyGridLayoutManager mManager;
    private RecyclerView mRvType;
    /**
     * The most recently started photo upload task; setPhotoToView replaces it for each decoded
     * image.
     */
    private HttpMultipartPost post;
    /**
     * Loading dialog that the main-thread runnable creates after a photo result. Both photo upload
     * callbacks dismiss whichever dialog this field references at that moment.
     */
    private LoadingProgressDialog pd;
    private TResult mTakeResult;
    private TextView mTvBreedAddress;
    private TextView mTvPriceType;
    private TextView mTvChooseType;
    private RecyclerView mRvPriceType;
    private TextView mTvVideo;
    private ImageView mIvVideo;
    /**
     * Created once in initView and reused for every video upload. The upload handler and each of
     * its callbacks dismiss it.
     */
    private ProgressDialog mVideoDialog;
    /**
     * Every view lookup in initView goes through this root, so initView can only run after
     * onCreateView has inflated it.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_release_sell_cai_layout, container, false);
        return mRootView;
    }

    /**
     * The fragment must be built through this factory, because initView, onClick and toRelease all
     * read "type" and "vo" from getArguments(). type is forwarded to ChooseBreedActivity and sent
     * as the listing type. A non-null vo prefills the form.
     */
    public static ReleaseSellCaiFragment newInstance(int type, SellVo vo) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("vo", vo);
        ReleaseSellCaiFragment fragment = new ReleaseSellCaiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hands the saved state to TakePhoto before the views are set up, so the library has its
        // state back before any capture result can arrive.
        getTakePhoto().onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Holds the uploaded image entries, with mDefImgVo kept as the last entry so the grid ends
     * with an add tile. Code that counts or sends real images removes the placeholder first and
     * then adds it back.
     */
    private List<ImageVo> mImageList;
    private RecyclerView mRvImg;
    private ChoosePhotoAdapter mImageAdapter;
    /**
     * The placeholder entry, with id -1 and filepath defaultUrl. onChoose opens the photo sheet
     * only for an item whose URL equals defaultUrl.
     */
    private ImageVo mDefImgVo;
    /**
     * The photo sheet's click listener branches on which == 1, so the order of these entries
     * decides which action runs.
     */
    private String[] photoData = {"拍照", "从相册选择"};
    /**
     * CODE_NAME, CODE_TYPE and CODE_ADDRESS belong to the chooser activities. RECORD_SYSTEM_VIDEO
     * belongs to VideoCameraActivity, and PHOTO_CAMERA is used for picking an existing video from
     * storage.
     */
    public static final int CODE_NAME = 1002;
    public static final int CODE_TYPE = 1003;
    public static final int RECORD_SYSTEM_VIDEO = 1;
    public static final int PHOTO_CAMERA = 2;
    public static final int CODE_ADDRESS = 10001;
    /**
     * Set to the URL returned by the video upload. It is only added to the release request when it
     * is non-empty.
     */
    private String videoIds;
    /**
     * Marker path of the placeholder; onChoose and onDelete compare item paths against it.
     */
    public static final String defaultUrl = "assets://defaultRes/ic_bus_card.png";

    private void initView() {
        mList = new ArrayList<>();
        mPriceTypeList = new ArrayList<>();

        // Seven units produce seven TypeVo entries. In the four-column grid set up below, they
        // fill one row of 4 and one row of 3.
        for (int i = 0; i < priceType.length; i++) {
            TypeVo vo = new TypeVo();
            vo.setTitle(priceType[i]);
            mPriceTypeList.add(vo);
        }

        mVideoDialog = new ProgressDialog(getActivity());
        mVideoDialog.setTitle("视频上传中，请稍后...");

        mRlAddress = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_address);
        mRlAddress.setOnClickListener(this);
        mRlChooseName = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_name);
        mRlChooseName.setOnClickListener(this);
        mRlChooseType = (RelativeLayout) mRootView.findViewById(R.id.rl_choose_type);
        mRlChooseType.setOnClickListener(this);
        mTvToRelease = (TextView) mRootView.findViewById(R.id.tv_to_release);
        mTvToRelease.setOnClickListener(this);
        mTvPriceType = (TextView) mRootView.findViewById(R.id.tv_price_type);
        mTvPriceType.setOnClickListener(this);

        mEtPrice = (EditText) mRootView.findViewById(R.id.et_price);

        mIvVideo = (ImageView) mRootView.findViewById(R.id.iv_video);
        mIvVideo.setOnClickListener(this);

        mEtNum = (EditText) mRootView.findViewById(R.id.et_num);
        mEtMinNum = (EditText) mRootView.findViewById(R.id.et_min_num);
        mEtContent = (EditText) mRootView.findViewById(R.id.et_content);
        mTvBreedName = (TextView) mRootView.findViewById(R.id.tv_breed_name);
        mTvBreedName.setOnClickListener(this);
        mTvBreedAddress = (TextView) mRootView.findViewById(R.id.tv_breed_address);
        mTvBreedAddress.setOnClickListener(this);
        mTvChooseType = (TextView) mRootView.findViewById(R.id.tv_choose_type);
        mTvChooseType.setOnClickListener(this);
        mTvAddType = (TextView) mRootView.findViewById(R.id.tv_add_type);
        mTvAddType.setOnClickListener(this);

        mTvVideo = (TextView) mRootView.findViewById(R.id.tv_video);

        // Prefilling sets the province and city tags but not the area tag, which only a
        // CODE_ADDRESS result sets. The minimum order field is not prefilled, so the user must
        // still fill it before toRelease passes.
        SellVo vo = (SellVo) getArguments().getSerializable("vo");
        if(vo!=null){
            mTvBreedName.setText(vo.getBreed());
            mEtPrice.setText(vo.getPrice());
            mTvPriceType.setText(vo.getPrice_type());
            mEtNum.setText(vo.getStore_count());
            mTvBreedAddress.setTag(R.id.id_pro,vo.getProvince());
            mTvBreedAddress.setTag(R.id.id_city,vo.getCity());
            mTvBreedAddress.setText(vo.getProvince() + " " +vo.getCity());
            mEtContent.setText(vo.getContent());
        }

        mRvPriceType = (RecyclerView) mRootView.findViewById(R.id.rv_price_type);
        mTypeManager = new FullyGridLayoutManager(getActivity(), 4);
        mTypeAdapter = new PriceTypeAdapter(getActivity(), mPriceTypeList);
        mRvPriceType.setLayoutManager(mTypeManager);
        mRvPriceType.setAdapter(mTypeAdapter);
        // Picking a unit writes its title into mTvPriceType and collapses the grid; tapping
        // tv_price_type toggles the grid again.
        mTypeAdapter.setOnItemClickListener(new PriceTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TypeVo vo, int position) {
                mTvPriceType.setText(vo.getTitle());
                mRvPriceType.setVisibility(View.GONE);
            }
        });

        mRvType = (RecyclerView) mRootView.findViewById(R.id.rv_type);
        manager = new FullyLinearLayoutManager(getActivity());
        adapter = new ReleaseBreedTypeAdapter(getActivity(), mList);
        mRvType.setLayoutManager(manager);
        mRvType.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Item clicks do nothing; only deletion changes mList.
        adapter.setOnItemClickListener(new ReleaseBreedTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedTypeVo vo, int position) {

            }

            @Override
            public void onItemDelete(BreedTypeVo vo, int position) {

                // The entry is removed by position, and only when the given vo is actually in the
                // list. The adapter is refreshed either way.
                if (vo != null && mList.contains(vo)) {
                    mList.remove(position);
                }
                adapter.notifyDataSetChanged();
            }
        });

        mImageList = new ArrayList<>();
        mDefImgVo = new ImageVo();
        mDefImgVo.setFilepath(defaultUrl);
        mDefImgVo.setId(-1);

        // The list starts with only the placeholder, so the grid first shows a single add tile.
        mImageList.add(mDefImgVo);

        mManager = new FullyGridLayoutManager(getActivity(), 3);
        mRvImg = (RecyclerView) mRootView.findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(mManager);
        mManager.setOrientation(GridLayoutManager.VERTICAL);
        mImageAdapter = new ChoosePhotoAdapter(getActivity(), mImageList);
        mRvImg.setAdapter(mImageAdapter);

        // Removes the tapped entry, then removes the entry that slid into that position if it is
        // the placeholder, then appends the placeholder if it is missing. Example with [A, B, P]:
        // deleting index 1 gives [A, P], P sits at index 1 and is removed, and it is then appended
        // again to give [A, P].
        mImageAdapter.setOnItemClickListener(new ChoosePhotoAdapter.onItemClickListener() {
            @Override
            public void onDelete(View view, String url, int position) {

                if (mImageList != null) {
                    mImageList.remove(position);
                    mImageAdapter.notifyItemRemoved(position);
                }
                // The path is matched with contains, not equals, and the size check keeps get()
                // inside the list when the last item was deleted.
                if (position < mImageList.size() && mImageList.get(position).getFilepath().contains(defaultUrl)) {
                    mImageList.remove(position);
                }

                if (!mImageList.contains(mDefImgVo)) {
                    mImageList.add(mImageList.size(), mDefImgVo);
                }

                mImageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChoose(View view, String url, int position) {
                // Only the placeholder tile opens the photo sheet; tapping an uploaded image does
                // nothing here.
                if (url.equals(defaultUrl)) {
                    headSD = new ActionSheetDialog(getActivity());
                    headSD.builder();
                    headSD.setCancelable(false);
                    headSD.setCanceledOnTouchOutside(false);
                    for (int j = 0; j < photoData.length; j++) {
                        headSD.addSheetItem(photoData[j], ActionSheetDialog.SheetItemColor.Blue,
                                photoSheetItemClick);
                    }
                    headSD.show();
                }
            }
        });
    }

    /**
     * Posted to the main looper from takeSuccess so the dialog is created on the UI thread. Each
     * run creates a new dialog and stores it in pd, and the 100 ms sleep blocks the main thread
     * for that time.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                pd = new LoadingProgressDialog(getActivity(),
                        R.style.LoadingProgress, "正在上传，请稍后...");
                pd.setCancelable(true);
                pd.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Several ids share a case, so a row and its text view open the same chooser.
        switch (v.getId()) {
            case R.id.rl_choose_address:
            case R.id.tv_breed_address:
                Intent addressIntent = new Intent(getActivity(), ChooseAddressActivity.class);
                startActivityForResult(addressIntent, CODE_ADDRESS);
                break;

            case R.id.tv_price_type:
                if (mRvPriceType.getVisibility() == View.VISIBLE) {
                    mRvPriceType.setVisibility(View.GONE);
                } else {
                    mRvPriceType.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_breed_name:
            case R.id.rl_choose_name:
                Intent nameIntent = new Intent(getActivity(), ChooseBreedActivity.class);
                nameIntent.putExtra("type", getArguments().getInt("type"));
                startActivityForResult(nameIntent, CODE_NAME);
                break;

            case R.id.tv_add_type:
            case R.id.tv_choose_type:
            case R.id.rl_choose_type:
                startActivityForResult(new Intent(getActivity(), ChooseTypeActivity.class), CODE_TYPE);
                break;

            case R.id.tv_to_release:

                toRelease();
                break;

            case R.id.iv_video:

                // member_type is read from preferences and defaults to "0". Only "1" to "4" count
                // as a member, the same test that uploadHandler and the photo sheet use for image
                // limits.
                String type = PerferencesUtils.getString("member_type", "0");
                if(type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")){
                    headVideoSD = new ActionSheetDialog(getActivity());
                    headVideoSD.builder();
                    headVideoSD.setCancelable(false);
                    headVideoSD.setCanceledOnTouchOutside(false);
                    for (int j = 0; j < videoData.length; j++) {
                        headVideoSD.addSheetItem(videoData[j], ActionSheetDialog.SheetItemColor.Blue,
                                photoSheetItemVideoClick);
                    }
                    headVideoSD.show();
                }else{
                    ToastUtil.showToast(getActivity(),"对不起，发布视频功能只对会员开放");
                    return;
                }
                break;
        }
    }

    /**
     * 发布
     */
    private void toRelease() {
        // Each spec becomes "id:type," and the trailing comma is kept. Two entries with ids 5 and
        // 7 and types a and b give "5:a,7:b,"; an empty list gives "".
        String specs = "";

        for (int i = 0; i < mList.size(); i++) {
            specs += "" + mList.get(i).getSpecsId() + ":" + mList.get(i).getSpecs_type() + ",";
        }

        // Fields are checked in screen order. The first empty one shows its toast and returns, so
        // only one message appears per tap.
        if (TextUtils.isEmpty(mTvBreedAddress.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请选择用材地");
            return;
        }

        if (TextUtils.isEmpty(mTvBreedName.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请选择品种");
            return;
        }

        if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入价格");
            return;
        }

        if (TextUtils.isEmpty(mEtNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入库存量");
            return;
        }

        if (TextUtils.isEmpty(mEtMinNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入最小起订量");
            return;
        }

        if (TextUtils.isEmpty(mEtContent.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入描述");
            return;
        }

        // The placeholder is removed so that only real images are counted and joined.
        if (mImageList.contains(mDefImgVo)) {
            mImageList.remove(mDefImgVo);
        }

        // With no real images, the placeholder goes back in before returning, so the grid still
        // has its add tile.
        if (mImageList.size() <= 0) {
            mImageList.add(mDefImgVo);
            ToastUtil.showToast(getActivity(), "请选择图片");
            return;
        }

        // URLs are joined with a trailing comma; two URLs u1 and u2 give "u1,u2,".
        String imgStr = "";
        for (int i = 0; i < mImageList.size(); i++) {
            imgStr += mImageList.get(i).getFilepath() + ",";
        }
        // Re-appends the placeholder right away, so the list keeps its usual shape whether or not
        // the request succeeds.
        mImageList.add(mDefImgVo);

        BreedVo tag = (BreedVo) mTvBreedName.getTag();
        HashMap map = new HashMap<>();
        map.put("memberId", PerferencesUtils.getString("user_id", ""));
        map.put("breed", mTvBreedName.getText().toString());
        map.put("content", mEtContent.getText().toString());
        // The area, province and city values come from view tags. A tag that was never set is put
        // into the map as null.
        map.put("area", mTvBreedAddress.getTag(R.id.id_area));
        map.put("province", mTvBreedAddress.getTag(R.id.id_pro));
        map.put("city", mTvBreedAddress.getTag(R.id.id_city));
        map.put("price", mEtPrice.getText().toString());
        map.put("price_type", mTvPriceType.getText().toString());

        // Coordinates are read as strings from preferences, with "0.00" used when none were
        // stored.
        map.put("lat", PerferencesUtils.getString("lat", "0.00"));
        map.put("lng", PerferencesUtils.getString("lng", "0.00"));
        map.put("store_count", mEtNum.getText().toString());
        map.put("min_num", mEtMinNum.getText().toString());
        map.put("type", getArguments().getInt("type") + "");
        map.put("specs", specs);
        if(!TextUtils.isEmpty(videoIds)){
            map.put("videoIds", videoIds);
        }
        map.put("images", imgStr);
        // The whole map goes through AESCrypt.getBase64 and is sent as a single form field named
        // parameter.
        OkHttpUtils.post()
                .url("http://www.seedling-market.example/api.php/Index/addrent")
                .addParams("parameter", AESCrypt.getInstance().getBase64(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached. In that case
                        // getActivity() is null and nothing is shown.
                        if (getActivity() == null) return;
                        Log.i("hxx", "Exception---" + String.valueOf(e.getMessage()));
                        ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        if (getActivity() == null) return;
                        Log.i("hxx", "content---" + content);

                        // The response must carry an integer code and a message. message is read
                        // before code is checked, so a response without it ends up in the catch
                        // branch. On 200 the data object supplies share_url, count and id for
                        // ReleaseSucActivity, and the host activity is finished.
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                JSONObject data = json.getJSONObject("data");
                                String shareUrl = data.getString("share_url");
                                String count = data.getString("count");

                                Intent intent = new Intent(getActivity(), ReleaseSucActivity.class);
                                intent.putExtra("count", count);
                                intent.putExtra("id", data.getString("id"));
                                intent.putExtra("release", "2");
                                intent.putExtra("share_url", shareUrl);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is reported through onError with a null call,
                            // so the user sees the same network toast as for a failed request.
                            onError(null, e, id);
                        }
                    }
                });
    }

    /**
     * Every result is handed to TakePhoto first so its own capture and pick requests are
     * processed. Its exceptions are logged and swallowed, so the request-code switch below still
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 防止没有返回结果
        if (requestCode == 1001 && data == null) {
            return;
        }

        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Log.i("hxx", "e==" + ex);
        }

        switch (requestCode) {
            case CODE_ADDRESS:

                // The address chooser returns province, city and area. The nationwide value "全国"
                // clears the city and area tags and shows that value alone; any other province
                // shows "province city area".
                if (data != null) {
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String area = data.getStringExtra("area");

                    if (!province.equals("全国")) {
                        mTvBreedAddress.setTag(R.id.id_pro, province);
                        mTvBreedAddress.setTag(R.id.id_city, city);
                        mTvBreedAddress.setTag(R.id.id_area, area);
                        mTvBreedAddress.setText(province + " " + city + " " + area);
                    } else {
                        mTvBreedAddress.setTag(R.id.id_pro, "全国");
                        mTvBreedAddress.setTag(R.id.id_city, "");
                        mTvBreedAddress.setTag(R.id.id_area, "");
                        mTvBreedAddress.setText("全国");
                    }
                }

                break;

            // VideoCameraActivity returns the recorded file in the "path" extra. After the user
            // confirms, the file is registered with MediaStore, a media scan is broadcast, the
            // progress dialog is shown, and the whole file is read into memory and uploaded.
            case RECORD_SYSTEM_VIDEO:
                if (data != null) {
                    try {
                        final String path = data.getStringExtra("path");
                        if(path == null){
                            ToastUtil.showToast(getActivity(),"该视频不可用");
                            return;
                        }
                        new AlertDialog(getActivity()).builder().setTitle("上传视频").setHtmlMsg("是否上传视频")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        File file = new File(path);

                                        ContentResolver resolver = getActivity().getContentResolver();
                                        ContentValues values = getVideoContentValues(getContext(),file,System.currentTimeMillis());

                                        // 声明一个Uri，外部调用ContentResolver的insert()方法，尝试生成一个新的行，并返回对应这行新数据的uri
                                        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                        // 发送广播，通知刷新图库的显示
                                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                        ContentValues videoContentValues = getVideoContentValues(getContext(),file,System.currentTimeMillis());

                                        if (mVideoDialog != null) {
                                            mVideoDialog.show();
                                        }

                                        // getFileToByte returns null when reading fails, and
                                        // uploadVideoHandler treats null as an unusable video.
                                        byte[] bytes = getFileToByte(file);

                                        uploadVideoHandler(bytes,file.getPath());
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }catch (Exception e){
                        Log.i("hxx",String.valueOf(e.getMessage()));
                    }
                }
                break;

            case CODE_TYPE:
                if (data != null) {
                    // The returned list replaces mList in place rather than being merged, so the
                    // adapter keeps the same list instance.
                    List<BreedTypeVo> typeList = (List<BreedTypeVo>) data.getSerializableExtra("type_list");
                    if (mList != null) {
                        mList.clear();
                    }

                    mList.addAll(typeList);
                    adapter.notifyDataSetChanged();
                }
                break;

            case CODE_NAME:
                if (data != null) {
                    // The breed name goes into the text, and the whole BreedVo is kept as the
                    // view's tag.
                    BreedVo breedVo = (BreedVo) data.getSerializableExtra("breed");
                    if (breedVo != null) {
                        mTvBreedName.setText(breedVo.getName());
                        mTvBreedName.setTag(breedVo);
                    }
                }
                break;

            case PHOTO_CAMERA:
                if (data != null) {
                    if (data.getData() != null) {
                        // The picked URI is turned into a file path before the dialog opens. A
                        // null path is only reported once the user confirms.
                        final String path = getRealPathFromURI(data.getData());
                        Log.i("hxx", String.valueOf(path));

                        new AlertDialog(getActivity()).builder().setTitle("上传视频").setHtmlMsg("是否上传视频")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(path == null){
                                            ToastUtil.showToast(getActivity(), "该视频不可用");
                                            return;
                                        }else{
                                            File file = new File(path);

                                            ContentResolver resolver = getActivity().getContentResolver();
                                            ContentValues values = getVideoContentValues(getContext(),file,System.currentTimeMillis());

                                            // 声明一个Uri，外部调用ContentResolver的insert()方法，尝试生成一个新的行，并返回对应这行新数据的uri
                                            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                            // 发送广播，通知刷新图库的显示
                                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                            ContentValues videoContentValues = getVideoContentValues(getContext(),file,System.currentTimeMillis());

                                            if (mVideoDialog != null) {
                                                mVideoDialog.show();
                                            }

                                            byte[] bytes = getFileToByte(file);

                                            uploadVideoHandler(bytes,file.getPath());
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds TakePhotoImpl with this fragment as both host and result listener, and wraps it with
     * TakePhotoInvocationHandler so calls are routed through invoke for permission checks. Later
     * calls return the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means the permission request is still pending, so the call's parameters
        // are kept in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeSuccess(TResult result) {
        // The thread does nothing but post the dialog runnable to the main looper. The decoding
        // loop below keeps running on the thread that delivered the result.
        new Thread() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }.start();
        mTakeResult = result;

        // Each returned image is decoded from its compressed path and passed to setPhotoToView,
        // which starts one upload per image.
        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).getCompressPath();
            File compressedImgFile = new File(path);
            Bitmap img = BitmapFactory.decodeFile(compressedImgFile.getPath());
            setPhotoToView(img);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i("hxx", "msg===" + msg + "+ result==" + result);
        ToastUtil.showToast(getActivity(), msg);
    }

    private String[] videoData = {"拍摄"};
    /**
     * Overwritten for every image. uploadHandler hands the array to the upload task as soon as it
     * is set, before the next image replaces it.
     */
    private byte[] contact_icon;  //拍照到的图片字节数组
    private FullyGridLayoutManager mTypeManager;
    private ActionSheetDialog headVideoSD;

    /*
     * 将Bitmap转换成字节数组并上传
     */
    public void setPhotoToView(Bitmap bitmap) {
        // A bitmap that failed to decode is skipped, so no upload starts for it.
        if (bitmap == null) {
            return;
        }
        contact_icon = PhotoUtil.getBitmapByte(getActivity(), bitmap);
        Log.i("hxx", "size == " + Tools.getBitmapsize(bitmap));
        uploadHandler();
    }

    /**
     * Copies b into a new ARGB_8888 bitmap of the same size and draws str at x 0 with its baseline
     * at h / 2, in a partly transparent colour at text size 15. A 400 by 300 source puts the
     * baseline at y 150.
     */
    private Bitmap createWatermark(Bitmap b, String str) {
        int w = b.getWidth();
        int h = b.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个空的Bitmap
        Canvas canvas = new Canvas(newb);// 将该图片作为画布
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#c5576370"));
        paint.setTextSize(15);
        paint.setAntiAlias(true);
        canvas.drawBitmap(b, 0, 0, paint);// 在 0，0坐标开始画入src
        canvas.drawText(str, 0, h / 2, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();// 恢复
        return newb;
    }

    private void uploadHandler() {

        post = new HttpMultipartPost(getActivity(), contact_icon, PhotoUtil.getPhotoFileName(), new HttpMultipartPost.Callback() {
            @Override
            public void onCom(String url) {

                // The placeholder is taken out before the size check, so the limit counts real
                // images only.
                if (mImageList.contains(mDefImgVo)) {
                    mImageList.remove(mDefImgVo);
                }

                String type = PerferencesUtils.getString("member_type", "0");
                // Members may hold 6 images and others 3. A new URL is added, followed by the
                // placeholder, only while the count is below the limit. Example for a non-member:
                // [A, B, P] becomes [A, B], size 2 is below 3, so the result is [A, B, C, P]. The
                // next upload finds size 3, so its URL is dropped and the placeholder is not put
                // back, which removes the add tile.
                if (type.equals("1") || type.equals("2") || type.equals("3")|| type.equals("4")) {
                    if (mImageList.size() < 6) {
                        ImageVo vo = new ImageVo();
                        vo.setFilepath(url);
                        mImageList.add(vo);
                        mImageList.add(mImageList.size(), mDefImgVo);
                    }
                } else {
                    if (mImageList.size() < 3) {
                        ImageVo vo = new ImageVo();
                        vo.setFilepath(url);
                        mImageList.add(vo);
                        mImageList.add(mImageList.size(), mDefImgVo);
                    }
                }

                mImageAdapter.notifyDataSetChanged();
                Log.i("hxx", "url==  111 ===" + url);
                if (pd != null) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFail(String msg) {
                // Like the release callback, it shows nothing once the fragment is detached.
                if (getActivity() == null) return;
                ToastUtil.showToast(getActivity(), msg);
                if (pd != null) {
                    pd.dismiss();
                }
            }

            @Override
            public void onCom(int pro, String url) {

            }
        });
        post.execute();
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Turns off TakePhoto's own crop screen for the capture-with-crop path.
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //使用TakePhoto自带相册
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Compression target of 1536 * 1024 = 1,572,864 bytes, passed to Luban through TakePhoto.
        int maxSize = 1536 * 1024;
        LubanOptions options = new LubanOptions.Builder().setMaxSize(maxSize).create();
        CompressConfig config = CompressConfig.ofLuban(options);
        //保留被压缩的原图
        config.enableReserveRaw(true);
        takePhoto.onEnableCompress(config, true);
    }

    ActionSheetDialog.OnSheetItemClickListener photoSheetItemClick = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            // Each tap gets a fresh timestamp-named jpg under the external storage temp folder,
            // and the folder is created if missing. Compression and options are reapplied before
            // every capture or pick.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/"
                    + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            configCompress(getTakePhoto());
            configTakePhotoOption(getTakePhoto());
            int num = 3;
            if (which == 1) {
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
            } else {

                // The picker limit follows the same membership test as uploadHandler. It limits
                // only one picking session, so uploadHandler still enforces the overall total.
                String type = PerferencesUtils.getString("member_type", "0");
                if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
                    num = 6;
                } else {
                    num = 3;
                }

                if (num > 1) {
                    getTakePhoto().onPickMultiple(num);
                }
            }
        }
    };

    ActionSheetDialog.OnSheetItemClickListener photoSheetItemVideoClick = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (which == 1) {

                Uri videoUri;
                // From API 24 a file URI cannot be shared with another app, so a FileProvider
                // content URI with this authority is built there.
                if (Build.VERSION.SDK_INT >= 24) {
                    videoUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telsabex.kuaimiao.fileprovider", new File(getSDPath(getActivity()) + getVideoName()));
                } else {
                    videoUri = Uri.fromFile(new File(getSDPath(getActivity()) + getVideoName()));
                }
                Log.i("hxx", videoUri.getPath());

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // 限制时长
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 限制只能录10秒
                // 限制大小
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20L*1024*1024);// 设置录制视屏的大小：20M

                // Recording goes through VideoCameraActivity, whose result comes back under
                // RECORD_SYSTEM_VIDEO.
                Intent cameraIntent = new Intent(getActivity(),VideoCameraActivity.class);
                startActivityForResult(cameraIntent, RECORD_SYSTEM_VIDEO);

            } else {

                // Two device brands get an ACTION_PICK intent on the video store URI. Other
                // devices use GET_CONTENT below KitKat and OPEN_DOCUMENT with the openable
                // category from KitKat on. Every branch returns under PHOTO_CAMERA.
                if(Build.BRAND.equals("Huawei")){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PHOTO_CAMERA);

                }else if(Build.BRAND.equals("Xiaomi")){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), PHOTO_CAMERA);
                }else{
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");//设置类型为视频
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                    }
                    startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), PHOTO_CAMERA);
                }
            }
        }
    };

    /**
     * 获取录像保存目录路径
     */
    public String getSDPath(Context context) {
        // 判断是是否有sd卡
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // When storage is not mounted, it asks for the write permission with request code 120,
        // shows a toast and returns null.
        if (!sdCardExist) {//如果不存在,Toast提示用户
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},120);
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;
        }

        // 获取跟目录
        File sdDir = Environment.getExternalStorageDirectory();
        // mkdir creates only this one level, which works because the storage root already exists.
        File file = new File(sdDir.toString()+"/RecordVideo/");
        if (!file.exists()){
            file.mkdir();
        }

        // 返回录像目录路径
        return sdDir.toString()+"/RecordVideo/";
    }

    /**
     * 生成视频文件名
     */
    private String getVideoName() {
        // Names follow the pattern VID_yyyyMMdd_HHmmss.mp4, so two calls within the same second
        // produce the same name.
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        result = "VID_"+ sdf.format(date)+".mp4";

        return result;
    }

    /**
     * 生成不带扩展名的视频文件名
     */
    private String getVideoBaseName() {
        // Same pattern as getVideoName, without the .mp4 extension.
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        result = "VID_"+ sdf.format(date);

        return result;
    }

    /**
     * The title and display name are both the file name. DATE_TAKEN, DATE_MODIFIED and DATE_ADDED
     * all get the same paramLong value, which callers pass as currentTimeMillis. SIZE is taken
     * from File.length, which is 0 for a file that does not exist.
     */
    public static ContentValues getVideoContentValues(Context context, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length());
        return localContentValues;
    }

    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        // MediaStore's DATA column has the same name for images and videos, so this projection
        // also works for a picked video.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri,
                proj, null, null, null);
        // Returns null when the query gives no cursor, no rows, or no DATA column; otherwise it
        // returns the first row's path.
        if (cursor == null) {
            return res;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index != -1) {
                res = cursor.getString(column_index);
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; a 2,500-byte file is read as 1024, 1024 and
     * 452 bytes, then -1 ends the loop. Any exception is printed and null is returned.
     */
    public static byte[] getFileToByte(File file) {
        byte[] by = null;
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bytestr = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                bytestr.write(buff, 0, len);
            }
            by = bytestr.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return by;
    }

    private void uploadVideoHandler(byte[] bytes,String path) {
        // Null bytes mean the file could not be read. The dialog is closed and the user is told
        // the video is unusable.
        if (bytes == null) {
            if (mVideoDialog != null) {
                mVideoDialog.dismiss();
            }
            ToastUtil.showToast(getActivity(), "该视频不可用");
            return;
        }

        // Only the single-URL onCom stores videoIds and updates the label. The two-argument onCom
        // just closes the dialog, and onFail closes it and shows the message unless the fragment
        // is detached.
        new HttpMultipartVideoPost(getActivity(), bytes, path, new HttpMultipartVideoPost.Callback() {
            @Override
            public void onCom(String url) {
                Log.i("hxx", "url--- " + url);
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }

                videoIds = url;
                mTvVideo.setText("视频已上传");
            }

            @Override
            public void onCom(int pro, String url) {
                Log.i("hxx", "url--- " + url);
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }
            }

            @Override
            public void onFail(String msg) {
                if (getActivity() == null) return;
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }
                ToastUtil.showToast(getActivity(), msg);
            }
        }).execute();
    }
}
