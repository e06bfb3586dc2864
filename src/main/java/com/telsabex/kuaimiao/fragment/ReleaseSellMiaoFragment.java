/*
 * Builds and submits a form for posting a seedling sale listing. The user picks an address, a
 * breed and spec types in child activities, types price, stock, minimum order and description,
 * attaches photos and optionally one video, and toRelease then posts everything as one request.
 * Child screens answer through onActivityResult, which hands results to the TakePhoto helper first
 * and then updates the matching view or list by request code. Photos pass from takeSuccess through
 * setPhotoToView to uploadHandler, whose callback appends each returned URL to mImageList; a video
 * is read into bytes and sent by uploadVideoHandler, whose callback keeps the returned value in
 * videoIds. mImageList holds the placeholder mDefImgVo as the add button, so each path that edits
 * the list takes it out and appends it again at the end. initView runs from onActivityCreated and
 * sets up every view and list the click and result handlers use.
 */
package com.telsabex.kuaimiao.fragment;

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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Serves as the click listener for the form views, as TakePhoto's result listener (takeSuccess,
 * takeFail, takeCancel) and as the InvokeListener that the TakePhoto proxy asks for a permission
 * check before each call.
 */
public class ReleaseSellMiaoFragment extends Fragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {


    public static final String TAG = "ReleaseSellMiaoFragment";

    private View mRootView;

    /**
     * Marker path of the placeholder tile: onChoose opens the photo sheet only when the tapped URL
     * equals it, and onDelete uses contains() on it to spot the placeholder.
     */
    public static final String defaultUrl = "assets://defaultRes/ic_bus_card.png";


    /**
     * 选择地址
     */
    private TextView mTvBreedAddress;

    /**
     * 选择品种名称
     */
    private TextView mTvBreedName;
    /**
     * Request code for ChooseBreedActivity; its result carries a BreedVo under the "breed" extra.
     */
    public static final int CODE_NAME = 1002;

    /**
     * 选择类型
     */
    public static final int CODE_TYPE = 1003;
    private TextView mTvChooseType;

    /**
     * 添加规格
     */
    private TextView mTvAddType;

    /**
     * 上传视频
     */
    private TextView mTvVideo;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlChooseName;
    private RelativeLayout mRlChooseType;
    private TextView mTvToRelease;
    private RecyclerView mRvType;
    private FullyLinearLayoutManager manager;
    /**
     * Spec entries shown in mRvType; the CODE_TYPE result replaces them as a whole, and toRelease
     * turns them into id:type pairs.
     */
    private List<BreedTypeVo> mList;
    private ReleaseBreedTypeAdapter adapter;

    /**
     * Request code for ChooseAddressActivity; its result gives province, city and area extras,
     * which are stored as tags on mTvBreedAddress.
     */
    public static final int CODE_ADDRESS = 10001;
    private EditText mEtNum;
    private EditText mEtMinNum;
    private TextView mTvPriceType;
    private RecyclerView mRvPriceType;
    private EditText mEtPrice;
    private ImageView mIvVideo;
    private PriceTypeAdapter mTypeAdapter;
    private FullyGridLayoutManager mTypeManager;
    /**
     * Price unit choices shown in a four-column grid; tapping one copies its title into
     * mTvPriceType.
     */
    private List<TypeVo> mPriceTypeList;
    private EditText mEtContent;

    /**
     * Request code for VideoCameraActivity; its result carries the recorded file path in the
     * "path" extra.
     */
    public static final int RECORD_SYSTEM_VIDEO = 1;
    /**
     * Request code for a video picked from a system chooser; its result is a content URI that
     * getRealPathFromURI turns into a file path.
     */
    public static final int PHOTO_CAMERA = 2;
    /**
     * Unit labels (plant, clump, square metre, pot, kilogram, bud, bag); initView wraps each one
     * in a TypeVo in this order.
     */
    String[] priceType = {"棵", "丛", "平方米", "盆", "千克", "芽", "袋"};
    private RecyclerView mRvImg;
    private FullyGridLayoutManager mManager;
    private ChoosePhotoAdapter mImageAdapter;
    /**
     * Images shown in mRvImg. Real entries hold uploaded URLs, and toRelease joins them into the
     * images field.
     */
    private List<ImageVo> mImageList;
    /**
     * Placeholder entry with id -1 and defaultUrl as its path. The same instance is removed and
     * re-added everywhere, so contains() and remove() find it.
     */
    private ImageVo mDefImgVo;

    private ActionSheetDialog headSD;
    private ActionSheetDialog headVideoSD;
    /**
     * Photo sheet items (take photo, choose from album); photoSheetItemClick treats which == 1 as
     * the camera and any other index as the gallery.
     */
    private String[] photoData = {"拍照", "从相册选择"};
    /**
     * Value returned by the video upload; toRelease sends it as videoIds only when it is
     * non-empty.
     */
    private String videoIds;
    private String[] videoData = {"拍摄"};

    /**
     * Progress dialog shown when a video upload is confirmed; each uploadVideoHandler callback and
     * the null-bytes path dismiss it.
     */
    private ProgressDialog mVideoDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_release_sell_miao_layout, container, false);
        return mRootView;
    }

    /**
     * type is passed on to ChooseBreedActivity and sent as the listing type; a non-null vo fills
     * in the form when initView runs.
     */
    public static ReleaseSellMiaoFragment newInstance(int type, SellVo vo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("vo", vo);
        ReleaseSellMiaoFragment fragment = new ReleaseSellMiaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // TakePhoto is created and given savedInstanceState before initView, so its saved state is
        // in place before any sheet item calls it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        mList = new ArrayList<>();
        mPriceTypeList = new ArrayList<>();
        // One TypeVo per label, in the same order as priceType.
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


        // Fills the form from the SellVo given to newInstance. Province and city also go into
        // tags, because toRelease reads the address from tags and not from the text. The area tag
        // is not set here, so getTag(R.id.id_area) gives null until an address is picked.
        SellVo vo = (SellVo) getArguments().getSerializable("vo");
        if (vo != null) {
            mTvBreedName.setText(vo.getBreed());
            mEtPrice.setText(vo.getPrice());
            mTvPriceType.setText(vo.getPrice_type());
            mEtNum.setText(vo.getStore_count());
            mTvBreedAddress.setTag(R.id.id_pro, vo.getProvince());
            mTvBreedAddress.setTag(R.id.id_city, vo.getCity());
            mTvBreedAddress.setText(vo.getProvince() + " " + vo.getCity());
            mEtContent.setText(vo.getContent());
        }


        mRvPriceType = (RecyclerView) mRootView.findViewById(R.id.rv_price_type);
        // Four columns, so the seven units fill two rows: four in the first and three in the
        // second.
        mTypeManager = new FullyGridLayoutManager(getActivity(), 4);
        mTypeAdapter = new PriceTypeAdapter(getActivity(), mPriceTypeList);
        mRvPriceType.setLayoutManager(mTypeManager);
        mRvPriceType.setAdapter(mTypeAdapter);
        // Choosing a unit also hides the grid; tv_price_type shows and hides it again.
        mTypeAdapter.setOnItemClickListener(new PriceTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TypeVo vo, int pos) {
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
        // Tapping a spec does nothing; only delete changes mList.
        adapter.setOnItemClickListener(new ReleaseBreedTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BreedTypeVo vo, int pos) {
            }

            @Override
            public void onItemDelete(BreedTypeVo vo, int pos) {
                // Removes only while the item is still in mList, using the adapter position; the
                // adapter is refreshed either way.
                if (vo != null && mList.contains(vo)) {
                    mList.remove(pos);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The list starts with only the placeholder, so the grid first shows a single add tile.
        mImageList = new ArrayList<>();
        mDefImgVo = new ImageVo();
        mDefImgVo.setFilepath(defaultUrl);
        mDefImgVo.setId(-1);
        mImageList.add(mDefImgVo);
        // Three columns for the photo grid.
        mManager = new FullyGridLayoutManager(getActivity(), 3);
        mRvImg = (RecyclerView) mRootView.findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(mManager);
        mManager.setOrientation(LinearLayout.VERTICAL);
        mImageAdapter = new ChoosePhotoAdapter(getActivity(), mImageList);
        mRvImg.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new ChoosePhotoAdapter.onItemClickListener() {
            @Override
            public void onDelete(View v, String url, int pos) {
                if (mImageList != null) {
                    mImageList.remove(pos);
                    mImageAdapter.notifyItemRemoved(pos);
                }
                // 删除的是最后一张时后面已无元素
                if (pos < mImageList.size() && mImageList.get(pos).getFilepath().contains(defaultUrl)) {
                    mImageList.remove(pos);
                }
                // Puts the placeholder back at the end whenever the steps above have taken it out.
                if (!mImageList.contains(mDefImgVo)) {
                    mImageList.add(mImageList.size(), mDefImgVo);
                }
                mImageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChoose(View v, String url, int pos) {
                // 选中默认 加号时
                if (url.equals(defaultUrl)) {
                    // A new sheet is built on each tap. It can't be dismissed by back or by an
                    // outside touch, so the user has to pick an item.
                    headSD = new ActionSheetDialog(getActivity());
                    headSD.builder();
                    headSD.setCancelable(false);
                    headSD.setCanceledOnTouchOutside(false);
                    for (int i = 0; i < photoData.length; i++) {
                        headSD.addSheetItem(photoData[i], ActionSheetDialog.SheetItemColor.Blue, photoSheetItemClick);
                    }
                    headSD.show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address row and its text both open ChooseAddressActivity, and the reply is
            // handled under CODE_ADDRESS.
            case R.id.rl_choose_address:
            case R.id.tv_breed_address:
                // 选择地址
                startActivityForResult(new Intent(getActivity(), ChooseAddressActivity.class), CODE_ADDRESS);

                break;
            case R.id.rl_choose_name:
            case R.id.tv_breed_name:
                Intent nameIntent = new Intent(getActivity(), ChooseBreedActivity.class);
                // The type from newInstance arguments goes along so ChooseBreedActivity gets the
                // listing type.
                nameIntent.putExtra("type", getArguments().getInt("type"));
                startActivityForResult(nameIntent, CODE_NAME);
                break;

            case R.id.tv_price_type:
                // Toggles the unit grid; choosing a unit in the grid also hides it.
                if (mRvPriceType.getVisibility() == View.VISIBLE) {
                    mRvPriceType.setVisibility(View.GONE);
                } else {
                    mRvPriceType.setVisibility(View.VISIBLE);
                }
                break;
            // All three views open the same spec picker, whose result replaces mList.
            case R.id.tv_choose_type:
            case R.id.rl_choose_type:
            case R.id.tv_add_type:
                startActivityForResult(new Intent(getActivity(), ChooseTypeActivity.class), CODE_TYPE);

                break;
            case R.id.tv_to_release:
                // 发布数据
                toRelease();
                break;
            case R.id.iv_video:

                // 选择视频
                String m_type = PerferencesUtils.getString("member_type", "0");
                if (!(m_type.equals("1") || m_type.equals("2") || m_type.equals("3") || m_type.equals("4"))) {
                    ToastUtil.showToast(getActivity(), "对不起，发布视频功能只对会员开放");
                    return;
                }
                headVideoSD = new ActionSheetDialog(getActivity());
                headVideoSD.builder();
                headVideoSD.setCancelable(false);
                headVideoSD.setCanceledOnTouchOutside(false);
                for (int i = 0; i < videoData.length; i++) {
                    headVideoSD.addSheetItem(videoData[i], ActionSheetDialog.SheetItemColor.Blue, photoSheetItemVideoClick);
                }
                headVideoSD.show();
                break;
        }
    }


    /**
     * 发布数据
     */
    private void toRelease() {
        // Each spec becomes id:type plus a comma. Specs (5, A) and (7, B) give "5:A,7:B,", keeping
        // the trailing comma. An empty mList sends an empty string, so specs are not required.
        String specs = "";
        for (int i = 0; i < mList.size(); i++) {
            specs += mList.get(i).getSpecsId() + ":" + mList.get(i).getSpecs_type() + ",";
        }
        // Checks run in form order, and the first empty field shows its toast and stops the
        // release; the video is optional.
        if (TextUtils.isEmpty(mTvBreedAddress.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请选择用苗地");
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
        // The placeholder comes out first so the size check counts only real images.
        if (mImageList.contains(mDefImgVo)) {
            mImageList.remove(mDefImgVo);
        }

        // With no real image the placeholder is restored before returning, so the add tile stays
        // visible.
        if (mImageList.size() <= 0) {
            mImageList.add(mDefImgVo);
            ToastUtil.showToast(getActivity(), "请选择图片");
            return;
        }
        // Each URL is followed by a comma, so images u1 and u2 give "u1,u2,".
        String picture = "";
        for (int i = 0; i < mImageList.size(); i++) {
            picture += mImageList.get(i).getFilepath() + ",";
        }
        // The placeholder is appended again once the images string is built, leaving the grid as
        // it was.
        mImageList.add(mDefImgVo);

        BreedVo nameVo = (BreedVo) mTvBreedName.getTag();

        HashMap paraMap = new HashMap<>();
        // The user id comes from preferences; "" is sent when none is stored.
        String uid = PerferencesUtils.getString("user_id", "");
        paraMap.put("memberId", uid);
        paraMap.put("breed", mTvBreedName.getText().toString());
        paraMap.put("content", mEtContent.getText().toString());
        // Address parts come from the view tags set in initView or in the CODE_ADDRESS result. For
        // a nationwide pick, city and area are empty strings.
        paraMap.put("area", mTvBreedAddress.getTag(R.id.id_area));
        paraMap.put("province", mTvBreedAddress.getTag(R.id.id_pro));
        paraMap.put("city", mTvBreedAddress.getTag(R.id.id_city));
        paraMap.put("price", mEtPrice.getText().toString());
        paraMap.put("price_type", mTvPriceType.getText().toString());

        // Stored coordinates, or "0.00" for each one when none are saved.
        String lat = PerferencesUtils.getString("lat", "0.00");
        paraMap.put("lat", lat);
        String lng = PerferencesUtils.getString("lng", "0.00");
        paraMap.put("lng", lng);

        paraMap.put("store_count", mEtNum.getText().toString());

        paraMap.put("min_num", mEtMinNum.getText().toString());

        // The int argument is sent as a string, e.g. 2 becomes "2".
        paraMap.put("type", getArguments().getInt("type") + "");

        paraMap.put("specs", specs);
        if (!TextUtils.isEmpty(videoIds)) {
            paraMap.put("videoIds", videoIds);
        }
        paraMap.put("images", picture);

        // The whole map is passed through AESCrypt.getBase64 and posted as the single form field
        // "parameter".
        OkHttpUtils
                .post()
                .url("http://www.app-server.example/api.php/Index/addrent")
                .addParams("parameter", AESCrypt.getInstance().getBase64(paraMap))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Returns at once if the fragment is no longer attached to an activity.
                        if (getActivity() == null) return;
                        Log.i("hxx", "Exception---" + String.valueOf(e.getMessage()));
                        ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        if (getActivity() == null) return;
                        Log.i("hxx", "content---" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // Code 200 means success: data holds share_url, count and id, which go
                            // to ReleaseSucActivity with release "2", and then the host activity
                            // closes. Any other code shows the server message.
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                JSONObject obj = json.getJSONObject("data");
                                String share_url = obj.getString("share_url");
                                String num = obj.getString("count");
                                Intent intent = new Intent(getActivity(), ReleaseSucActivity.class);
                                intent.putExtra("count", num);
                                intent.putExtra("id", obj.getString("id"));
                                intent.putExtra("release", "2");
                                intent.putExtra("share_url", share_url);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, e, id);
                        }
                    }

                });

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Request code 1001 with no data returns before TakePhoto or the switch sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data == null) {
            return;
        }
        // Other results go to TakePhoto first. Its exceptions are only logged, so the switch below
        // still runs.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.i("hxx", "e==" + e);
        }
        switch (requestCode) {
            case CODE_ADDRESS:
                // 选择地址页面回调
                if (data != null) {
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String area = data.getStringExtra("area");
                    // The nationwide choice stores that label as the province, with empty city and
                    // area. Any other choice stores all three parts and shows them separated by
                    // spaces.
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
            case CODE_NAME:
                // 选取品种名回调
                if (data != null) {
                    // The BreedVo is kept as the view tag, and its name is shown as the text that
                    // toRelease sends as breed.
                    BreedVo vo = (BreedVo) data.getSerializableExtra("breed");
                    if (vo != null) {
                        mTvBreedName.setText(vo.getName());
                        mTvBreedName.setTag(vo);
                    }
                }
                break;
            case CODE_TYPE:
                if (data != null) {
                    // The returned list replaces mList in place, so the adapter, which holds the
                    // same list, shows the new entries after notifyDataSetChanged.
                    List<BreedTypeVo> listResult = (List<BreedTypeVo>) data.getSerializableExtra("type_list");
                    if (mList != null) {
                        mList.clear();
                    }
                    mList.addAll(listResult);
                    adapter.notifyDataSetChanged();
                }
                break;
            case RECORD_SYSTEM_VIDEO:
                // A cancelled recording gives no data and leaves the form as it was.
                if (data == null) {
                    return;
                }
                try {
                    String path = data.getStringExtra("path");
                    if (path == null) {
                        ToastUtil.showToast(getActivity(), "该视频不可用");
                        return;
                    }
                    final String finalPath = path;
                    // Nothing is uploaded until the user confirms. Confirming adds the file to
                    // MediaStore, sends a media-scan broadcast for the new URI, shows the progress
                    // dialog and uploads the file bytes.
                    new AlertDialog(getActivity()).builder()
                            .setTitle("上传视频")
                            .setHtmlMsg("是否上传视频")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    File currentFile = new File(finalPath);
                                    ContentResolver resolver = getActivity().getContentResolver();
                                    Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoContentValues(getContext(), currentFile, System.currentTimeMillis()));
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                    getVideoContentValues(getContext(), currentFile, System.currentTimeMillis());
                                    if (mVideoDialog != null) {
                                        mVideoDialog.show();
                                    }
                                    // getFileToByte gives null when the file can't be read, and
                                    // uploadVideoHandler then dismisses the dialog and shows a
                                    // toast.
                                    uploadVideoHandler(getFileToByte(currentFile), currentFile.getPath());
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } catch (Exception e) {
                    Log.i("hxx", String.valueOf(e.getMessage()));
                }
                break;
            case PHOTO_CAMERA:
                // A picked video arrives as a URI and is turned into a path before the dialog. A
                // null path is only reported after the user confirms.
                if (data == null || data.getData() == null) {
                    return;
                }
                final String ph_path = getRealPathFromURI(data.getData());
                new AlertDialog(getActivity()).builder()
                        .setTitle("上传视频")
                        .setHtmlMsg("是否上传视频")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ph_path == null) {
                                    ToastUtil.showToast(getActivity(), "该视频不可用");
                                    return;
                                }
                                File currentFile = new File(ph_path);
                                ContentResolver resolver = getActivity().getContentResolver();
                                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoContentValues(getContext(), currentFile, System.currentTimeMillis()));
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                getVideoContentValues(getContext(), currentFile, System.currentTimeMillis());
                                if (mVideoDialog != null) {
                                    mVideoDialog.show();
                                }
                                uploadVideoHandler(getFileToByte(currentFile), currentFile.getPath());
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }

    }

    /// 以下为图片处理代码
    private TakePhoto takePhoto;
    /**
     * Kept when a permission check answers WAIT, meaning a permission request is still pending.
     */
    private InvokeParam invokeParam;
    /**
     * Latest upload dialog created by runnable; the photo upload callbacks dismiss this one.
     */
    private LoadingProgressDialog pd;
    /**
     * 显示上传进度框
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                pd = new LoadingProgressDialog(getActivity(), R.style.LoadingProgress, "正在上传，请稍后...");
                pd.setCancelable(true);
                pd.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The TakePhotoImpl is wrapped in a proxy from TakePhotoInvocationHandler.of(this), so each
     * call through the returned object first goes through invoke() for a permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission needed by the called method; WAIT keeps the param, and the result
        // tells the proxy whether to go ahead.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeCancel() {

    }

    private TResult mTakeResult;

    /**
     * Posts runnable to the main looper from a new thread, so the dialog is shown on the UI
     * thread. It then decodes each compressed image and uploads it, one upload per image.
     */
    @Override
    public void takeSuccess(TResult result) {
        new Thread() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }.start();

        mTakeResult = result;


        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            // The compress path is the file written by the Luban settings from configCompress.
            File file = new File(images.get(i).getCompressPath());
            String path = file.getPath();
            // decodeFile gives null for an unreadable file, and setPhotoToView then skips that
            // image.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            setPhotoToView(bitmap);

        }
    }


    @Override
    public void takeFail(TResult result, String msg) {
        // Logs the failure and shows TakePhoto's message as a toast.
        Log.i("hxx", "msg===" + msg + "+ result==" + result);
        ToastUtil.showToast(getActivity(), msg);
    }


    /**
     * Bytes of the latest image; setPhotoToView writes it and uploadHandler reads it straight away
     * when it builds the post.
     */
    private byte[] contact_icon; // 图片字节数组
    private HttpMultipartPost post;

    /**
     * 上传图像
     */
    public void setPhotoToView(Bitmap bitmap) {
        // A failed decode gives null, so no upload starts and no list entry is added.
        if (bitmap == null) {
            return;
        }
        // Converts the bitmap to bytes with PhotoUtil; the size log measures the bitmap itself,
        // not the bytes.
        contact_icon = PhotoUtil.getBitmapByte(getActivity(), bitmap);
        Log.i("hxx", "size == " + Tools.getBitmapsize(bitmap));
        uploadHandler();
    }

    /**
     * 对图片进行加盖文字水印
     *
     * @param src 需要处理的图片
     * @param str 水印内容
     * @return 返回处理完毕的图片
     */
    private Bitmap createWatermark(Bitmap src, String str) {
        // Draws src onto a new ARGB_8888 bitmap of the same size, then draws str in 15 px text
        // from the left edge with its baseline at half the height. For a 400×300 image the
        // baseline is at y = 150.
        int w = src.getWidth();
        int h = src.getHeight();

        //需要处理图片太大会造成内存超过，图片会有失真现象
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint pNoSel = new Paint();
        pNoSel.setColor(Color.parseColor("#c5576370"));
        pNoSel.setTextSize(15);
        pNoSel.setAntiAlias(true);
        canvas.drawBitmap(src, 0, 0, pNoSel);
        canvas.drawText(str, 0, h / 2, pNoSel);
        // The save is undone at once by restore, so the canvas state is unchanged when the bitmap
        // is returned.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;
    }

    /**
     * 上传图片
     */
    private void uploadHandler() {
        // Uploads contact_icon under a name from PhotoUtil.getPhotoFileName; each success adds the
        // returned URL to the grid.
        post = new HttpMultipartPost(getActivity(), contact_icon, PhotoUtil.getPhotoFileName(), new HttpMultipartPost.Callback() {
            @Override
            public void onCom(String url) {
                // 移除默认加号图片
                if (mImageList.contains(mDefImgVo)) {
                    mImageList.remove(mDefImgVo);
                }
                // Members (types "1" to "4") may hold 6 images, everyone else 3. Example for a
                // non-member: [A, B, +] loses +, size 2 < 3, giving [A, B, C, +]. On the next
                // upload [A, B, C] has size 3, so the URL is not added and the placeholder stays
                // out, removing the add tile.
                String m_type = PerferencesUtils.getString("member_type", "0");
                if (m_type.equals("1") || m_type.equals("2") || m_type.equals("3") || m_type.equals("4")) {
                    // 会员六个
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
                // Dismisses only the dialog pd points at, which is the one from the latest
                // runnable.
                if (pd != null) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFail(String error) {
                // The failure callback returns early once the fragment is detached; otherwise it
                // shows the error and closes the dialog.
                if (getActivity() == null) return;
                ToastUtil.showToast(getActivity(), error);
                if (pd != null) {
                    pd.dismiss();
                }

            }

            // Progress updates are ignored for photo uploads.
            @Override
            public void onCom(int current, String url) {

            }
        });
        post.execute();
    }

    /**
     * withOwnCrop is false, so TakePhoto does not use its own crop screen.
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * Uses TakePhoto's built-in gallery for picking, which supports the multi-pick limit set in
     * photoSheetItemClick.
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Luban compression with a maximum size of 1536 × 1024 = 1,572,864 bytes.
     * enableReserveRaw(true) keeps the original file, and the true flag lets TakePhoto show its
     * own dialog while compressing.
     */
    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config;
        LubanOptions option = new LubanOptions.Builder()
                .setMaxSize(1536*1024)
                .create();
        config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);

        takePhoto.onEnableCompress(config, true);
    }


    /**
     * 图片选择监听
     */
    ActionSheetDialog.OnSheetItemClickListener photoSheetItemClick = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            // Camera output goes to /temp/<millis>.jpg on external storage, and the temp folder is
            // created if it is missing.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            // Compression and picker options are applied again before every pick, on the same
            // cached TakePhoto.
            configCompress(getTakePhoto());
            configTakePhotoOption(getTakePhoto());
            // Index 1 is the camera with crop into imageUri. Any other index opens the gallery
            // with a limit of 3, or 6 for member types "1" to "4".
            if (which == 1) {
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
            } else {
                int num = 3;
                String m_type = PerferencesUtils.getString("member_type", "0");
                if (m_type.equals("1") || m_type.equals("2") || m_type.equals("3") || m_type.equals("4")) {
                    // 会员六个
                    num = 6;
                }
                // num is 3 or 6 at this point, so the multi-pick branch is taken.
                if (num > 1) {
                    getTakePhoto().onPickMultiple(num);
                }
            }
        }
    };

    ////// 选择视频

    /**
     * 视频拍摄监听
     */
    ActionSheetDialog.OnSheetItemClickListener photoSheetItemVideoClick = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            // Index 1, the record item, opens VideoCameraActivity, and its result comes back as
            // RECORD_SYSTEM_VIDEO.
            if (which == 1) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.telsabex.kuaimiao.fileprovider", new File(getSDPath(getActivity()) + getVideoName()));
                } else {
                    uri = Uri.fromFile(new File(getSDPath(getActivity()) + getVideoName()));
                }
                Log.i("hxx", uri.getPath());
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                //限制时长
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                // 设置上传视频大小
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);

                intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);//显示全屏

                Intent cameraIntent = new Intent(getActivity(), VideoCameraActivity.class);
                startActivityForResult(cameraIntent, RECORD_SYSTEM_VIDEO);
            } else {
                if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), PHOTO_CAMERA);
                } else { // 其他手机
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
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


    // 获取sd卡上存储视频的目录
    public String getSDPath(Context context) {
        //判断sd是否可用
        String sdStatus = Environment.getExternalStorageState();
        // When storage is not mounted, this asks for WRITE_EXTERNAL_STORAGE with request code 120,
        // shows a toast and returns null. Otherwise it creates RecordVideo, a single level under
        // the storage root, and returns the path with a trailing slash so callers can append a
        // file name.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        File videosFolder = new File(sdDir.toString() + "/RecordVideo/");
        if (!videosFolder.exists()) {//在sd卡上创建目录
            videosFolder.mkdir();
        }
        return sdDir.toString() + "/RecordVideo/";
    }

    /**
     * 获取视频名称
     */
    private String getVideoName() {
        // The yyyyMMdd_HHmmss stamp has 15 characters and changes once a second, so two calls in
        // the same second give the same name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = timeStampFormat.format(new Date());
        return "VID_" + timestamp + ".mp4";
    }

    /**
     * 获取图片名称
     */
    private String getImgName() {
        // Same stamp as getVideoName, with an IMG_ prefix and .jpg suffix.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = timeStampFormat.format(new Date());
        return "IMG_" + timestamp + ".jpg";
    }

    /**
     * 更新图库用
     */
    public static ContentValues getVideoContentValues(Context context, File paramFile, long paramLong) {
        // Row values for a MediaStore video insert. paramLong fills the taken, modified and added
        // columns, the path is absolute and the size is the current file length.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.MediaColumns.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, paramLong);
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, paramLong);
        localContentValues.put(MediaStore.MediaColumns.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.MediaColumns.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor, no rows or
     * no such column.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String res = null;
        if (cursor == null) {
            return res;
        }
        // Only the first row is read; the cursor is closed on this path before returning.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (column_index != -1) {
                res = cursor.getString(column_index);
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Reads in 1024-byte chunks. If reading fails, null is returned.
     */
    public static byte[] getFileToByte(File file) {
        // The whole file is read into memory at once, so the array is as large as the file.
        byte[] by = null;
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] bb = new byte[1024];
            int ch;
            while ((ch = is.read(bb)) != -1) {
                bytestream.write(bb, 0, ch);
            }
            by = bytestream.toByteArray();
        } catch (Exception ex) {
            Log.i("hxx", "error" + String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
        return by;
    }


    private void uploadVideoHandler(byte[] bytes, String url) {
        // Null bytes mean the read failed: the dialog is closed, a toast is shown and no upload
        // starts.
        if (bytes == null) {
            if (mVideoDialog != null) {
                mVideoDialog.dismiss();
            }
            ToastUtil.showToast(getActivity(), "该视频不可用");
            return;
        }

        // url here is the local file path. The callback's onCom(String) gets the server value,
        // which becomes videoIds.
        new HttpMultipartVideoPost(getActivity(), bytes, url, new HttpMultipartVideoPost.Callback() {
            @Override
            public void onCom(String url) {
                Log.i("hxx", "url--- " + url);
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }
                // Kept for toRelease, and the label shows that a video has been uploaded.
                videoIds = url;
                mTvVideo.setText("视频已上传");
            }

            @Override
            public void onFail(String error) {
                // Returns early once the fragment is detached; otherwise it closes the dialog and
                // shows the error.
                if (getActivity() == null) return;
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }
                ToastUtil.showToast(getActivity(), error);
            }

            @Override
            public void onCom(int current, String url) {
                // The progress callback also closes the dialog, so it can close before the final
                // onCom(String) arrives.
                Log.i("hxx", "url--- " + url);
                if (mVideoDialog != null) {
                    mVideoDialog.dismiss();
                }
            }

        }).execute();
    }

}
