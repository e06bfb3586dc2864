/*
 * Collects a "strength" text and up to three uploaded images, then submits them to the server. The
 * image grid is driven by mImageList, which always ends with the shared placeholder mDefImgVo
 * acting as the "add" tile. Tapping that tile opens a two-item sheet that starts a TakePhoto
 * capture or multi-pick. Each returned image is compressed, decoded, turned into bytes and
 * uploaded, and the server-returned path is inserted before the placeholder. Commit sends the
 * intro text plus the comma-joined image paths.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.telsabex.kuaimiao.adapter.ChoosePhotoAdapter;
import com.telsabex.kuaimiao.bean.ImageVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.upload.HttpMultipartPost;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.PhotoUtil;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.ActionSheetDialog;
import com.telsabex.kuaimiao.view.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStrengthActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private LoadingProgressDialog pd;
    private EditText mEtIntro;
    private TextView mTvTitle, mTvCommit;
    private ImageView mIvBack;
    private FullyGridLayoutManager mManager;
    private ChoosePhotoAdapter mImageAdapter;
    private List<ImageVo> mImageList;
    private RecyclerView mRvImg;
    /**
     * Single placeholder instance; code finds and removes it by identity (contains/remove), so the
     * same object must be re-added rather than a copy.
     */
    private ImageVo mDefImgVo;
    /**
     * Placeholder path; onChoose compares against it with equals and onDelete with contains.
     */
    public static final String defaultUrl = "assets://defaultRes/ic_bus_card.png";
    private ActionSheetDialog headSD;
    private HttpMultipartPost post;
    private TResult mTakeResult;
    /**
     * Bytes of the most recently decoded image; setPhotoToView fills it and uploadHandler hands it
     * to the upload right away, so each upload gets its own bytes even when several images arrive
     * together.
     */
    private byte[] contact_icon;
    /**
     * Sheet labels; the index the sheet reports for them is what photoSheetItemClick branches on.
     */
    private String[] photoData = { "拍照", "从相册选择" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the TakePhoto proxy before anything else so it can restore its own state from
        // savedInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_strength_layout);
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("编辑实力展示内容");
        mEtIntro = findViewById(R.id.et_introduce);
        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);

        //配置照片设置
        mImageList = new ArrayList<>();
        mDefImgVo = new ImageVo();
        mDefImgVo.setFilepath(defaultUrl);
        mDefImgVo.setId(-1);
        // Starting state is a list holding only the placeholder, so the grid first shows a single
        // add tile.
        mImageList.add(mDefImgVo);
        //配置适配器
        mManager = new FullyGridLayoutManager(this, 3);
        mRvImg = findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(mManager);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mImageAdapter = new ChoosePhotoAdapter(this, mImageList);
        mRvImg.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new ChoosePhotoAdapter.onItemClickListener() {
            // Removes the tapped item and keeps the placeholder last: e.g. deleting B at index 1
            // from [A, B, add] gives [A, add], the add tile now sits at index 1 and is removed,
            // then the size-below-3 check appends it again, giving [A, add].
            @Override
            public void onDelete(View v, String filepath, int position) {
                if (mImageList != null){
                    mImageList.remove(position);
                    mImageAdapter.notifyItemRemoved(position);
                }
                // Only checks the item that slid into the deleted slot, and the bounds check
                // guards deletion of the last entry.
                if (position < mImageList.size() && mImageList.get(position).getFilepath().contains(defaultUrl)) {
                    mImageList.remove(position);
                }
                if (mImageList.size() < 3){
                    mImageList.add(mImageList.size(), mDefImgVo);
                }
                mImageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChoose(View v, String filepath, int position) {
                // Real images do nothing on tap; only the placeholder opens the capture/pick
                // sheet.
                if (filepath.equals(defaultUrl)){
                    headSD = new ActionSheetDialog(SetStrengthActivity.this);
                    headSD.builder();
                    headSD.setCancelable(false);
                    headSD.setCanceledOnTouchOutside(false);
                    for (int i = 0; i < photoData.length; i++) {
                            headSD.addSheetItem(photoData[i],
                                    ActionSheetDialog.SheetItemColor.Blue, photoSheetItemClick);
                    }
                    headSD.show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                toCommit();
                break;
        }
    }

    /**
     * Validates the text, then checks that at least one real image exists by temporarily taking
     * the placeholder out of the list. It builds the form and posts it, finishing the screen on a
     * 200 code.
     */
    private void toCommit(){
        if (TextUtils.isEmpty(mEtIntro.getText().toString())){
            ToastUtil.show(this, "请输入实力展示内容");
            return;
        }
        // List.remove(Object) drops only the first match, which here is the trailing placeholder.
        if (mImageList.contains(mDefImgVo)){
            mImageList.remove(mDefImgVo);
        }
        // With no real images the placeholder is put back before returning, so the grid still
        // shows the add tile.
        if (mImageList.size() <= 0){
            mImageList.add(mDefImgVo);
            ToastUtil.showToast(this, "请选择图片");
            return;
        }
        // Each path gets a trailing comma: two uploads "a.jpg" and "b.jpg" give "a.jpg,b.jpg,".
        String filepaths = "";
        for (int i = 0; i < mImageList.size(); i++) {
            filepaths += mImageList.get(i).getFilepath() + ",";
        }
        // Re-appends the placeholder so the grid stays the same while the request is in flight.
        mImageList.add(mDefImgVo);
        String user_id = PerferencesUtils.getString("user_id", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", user_id);
        params.put("type", "2");
        params.put("strength", mEtIntro.getText().toString());
        params.put("strength_image", filepaths);
        // All fields travel AES-encrypted and Base64-encoded in one "parameter" form field; type
        // "2" selects the strength change on the same dochange endpoint.
        OkHttpUtils
                .post()
                .url("http://api.sample.example/api.php/User/dochange")
                .addParams("parameter", AESCrypt.getInstance().getBase64(params))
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
                            // Success closes the screen; any other code shows the server's
                            // message, and a malformed body is only printed.
                            if (code == 200) {
                                finish();
                            } else {
                                ToastUtil.showToast(SetStrengthActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result for request 1001 is ignored rather than passed on; every other result goes
        // to TakePhoto, and exceptions from it are only logged.
        if (requestCode == 1001 && data == null) {
            return;
        }
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.i("hxx", "e==" + e);
        }

    }

    ActionSheetDialog.OnSheetItemClickListener photoSheetItemClick = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            // Fresh capture target under external storage /temp, named by current millis; missing
            // parent folders are created first.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            // Compression and gallery options are set on every sheet click, before either action
            // starts.
            configCompress(getTakePhoto());
            configTakePhotoOption(getTakePhoto());
            // Index 1 captures a new photo with crop into the temp file; any other index opens the
            // picker limited to 3 images. takePhoto is non-null here because getTakePhoto ran just
            // above.
            if (which == 1) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            } else {
                getTakePhoto().onPickMultiple(3);
            }
        }
    };

    @Override
    public void takeSuccess(TResult result) {
        // The worker thread only posts the runnable back to the main looper, so the progress
        // dialog is created on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(runnable);
            }
        }.start();
        mTakeResult = result;
        ArrayList<TImage> images = result.getImages();
        // Each compressed file is decoded and uploaded separately; a file that fails to decode
        // yields null and is skipped in setPhotoToView.
        for (int i = 0; i < images.size(); i++) {
            setPhotoToView(BitmapFactory.decodeFile(new File(images.get(i).getCompressPath()).getPath()));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i("hxx", "msg===" + msg + "+ result==" + result);
        ToastUtil.showToast(SetStrengthActivity.this, msg);
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Shows the cancelable upload progress dialog and keeps it in pd. Whichever upload callback
     * fires first dismisses it.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                pd = new LoadingProgressDialog(SetStrengthActivity.this ,R.style.LoadingProgress, "正在上传，请稍后...");

                pd.setCancelable(true);
                pd.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Converts the bitmap to bytes with PhotoUtil, logs its size, and starts an upload.
     */
    public void setPhotoToView(Bitmap photo) {
        if (photo == null)
            return;
        contact_icon = PhotoUtil.getBitmapByte(SetStrengthActivity.this, photo);
        Log.i("hxx", "size == " + Tools.getBitmapsize(photo));
        uploadHandler();
    }

    /**
     * Returns a new ARGB_8888 copy the same size as the input, with the mark text drawn over it.
     */
    private Bitmap createWatermark(Bitmap bitmap, String mark) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // 加入图片
        paint.setColor(Color.parseColor("#c5576370"));
        paint.setTextSize(15);
        paint.setAntiAlias(true);// 去掉锯齿
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // 加入文字
        canvas.drawText(mark, 0, h / 2, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    /**
     * Builds and runs one multipart upload of contact_icon. The success callback receives the
     * stored path and merges it into the grid list.
     */
    private void uploadHandler() {
        post = new HttpMultipartPost(this, contact_icon, PhotoUtil.getPhotoFileName(), new HttpMultipartPost.Callback() {

            @Override
            public void onCom(String result) {
                // Path is added only while fewer than three entries remain without the
                // placeholder. From [a, b, add] the list becomes [a, b, new, add]. From three real
                // images the new path is dropped and the placeholder is not re-added.
                if (mImageList.contains(mDefImgVo)){
                    mImageList.remove(mDefImgVo);
                }
                if (mImageList.size() < 3) {
                    ImageVo item = new ImageVo();
                    item.setFilepath(result);
                    mImageList.add(item);
                    mImageList.add(mImageList.size(), mDefImgVo);
                }
                mImageAdapter.notifyDataSetChanged();
                Log.i("hxx", "url==  111 ===" + result);
                if (pd != null) {
                    pd.dismiss();
                }
            }

            @Override
            public void onCom(int decoderCount, String result) {

            }

            @Override
            public void onFail(String result) {
                // Failure shows the message and closes the progress dialog; the list is left
                // unchanged.
                ToastUtil.showToast(SetStrengthActivity.this, result);
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
        post.execute();
    }
    /**
     * 获取裁剪参数
     */
    private CropOptions getCropOptions() {
        // Turns off the library's own crop screen for the capture-with-crop flow.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * 配置TakePhote,Gallery
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // Turns on the library's own gallery, which the multi-pick path uses.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 设置压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // Luban limits: 512 * 1024 = 524288 bytes, at most 1280 by 800 pixels; the raw file is
        // kept and a progress bar is shown while compressing.
        int maxSize = 512;
        int width = 1280;
        int height = 800;
        boolean showProgressBar = true;
        boolean enableRawFile = true;
        CompressConfig config;
        config = CompressConfig.ofLuban(new LubanOptions.Builder()
                .setMaxSize(maxSize * 1024)
                .setMaxWidth(width)
                .setMaxHeight(height)
                .create());
        config.enableReserveRaw(enableRawFile);
        takePhoto.onEnableCompress(config, showProgressBar);
    }


    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily once. Wrapping TakePhotoImpl in TakePhotoInvocationHandler makes each
        // call pass through invoke() below for a permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission the invoked method needs; on WAIT the call is stored in
        // invokeParam, and the type is returned to the handler either way.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
