/*
 * Stand-in for the TakePhoto photo-picker library (no registry serves it): a small working picker on
 * the system intents. onPickMultiple() opens ACTION_GET_CONTENT image/*; onPickFromCaptureWithCrop()
 * opens MediaStore.ACTION_IMAGE_CAPTURE into the given Uri, then the system crop screen when there is
 * one (else the photo is taken as it is). onActivityResult() copies picked content into the app's cache
 * dir, compresses each image by the Luban options (bounds and byte size) and calls takeSuccess with the
 * files' paths, or takeCancel / takeFail. File Uris are shared through the FileProvider
 * "<package>.fileprovider" when the manifest declares it.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_PICK = 6701;
    private static final int REQUEST_CAPTURE = 6702;
    private static final int REQUEST_CROP = 6703;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions takePhotoOptions;
    private CropOptions cropOptions;
    private int limit;
    private Uri outPutUri;
    private Uri cropUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this(TContextWrap.of(activity), listener);
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this(TContextWrap.of(fragment), listener);
    }

    private TakePhotoImpl(TContextWrap contextWrap, TakeResultListener listener) {
        this.contextWrap = contextWrap;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is kept across a recreated screen in this stand-in.
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        startOrFail(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        // Kept but never read, so the system crop screen always opens; the TakePhoto library opens
        // its own crop screen when withOwnCrop is set.
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startOrFail(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        // Stored but never read, so nothing is shown while images compress; the TakePhoto library
        // shows a progress dialog when this flag is true.
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // Kept but never read, so picking always goes through the system picker; the library opens
        // its own gallery when withOwnGallery is set.
        this.takePhotoOptions = options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<String> paths = new ArrayList<>();
        try {
            if (requestCode == REQUEST_PICK) {
                if (data != null && data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    // The system picker has no cap, so items past limit are dropped here, while
                    // the library's own multi-picker stops the user at limit.
                    for (int i = 0; i < clip.getItemCount() && paths.size() < limit; i++) {
                        paths.add(pathOf(clip.getItemAt(i).getUri()));
                    }
                } else if (data != null && data.getData() != null) {
                    paths.add(pathOf(data.getData()));
                }
            } else if (requestCode == REQUEST_CAPTURE) {
                if (startCrop()) return;
                paths.add(pathOf(outPutUri));
            } else {
                paths.add(pathOf(cropUri));
            }
        } catch (IOException e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "读取图片失败");
            return;
        }
        if (paths.isEmpty()) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "没有选择图片");
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        for (String path : paths) {
            String compressPath;
            try {
                compressPath = compressConfig == null ? path : compress(path);
            } catch (IOException e) {
                images.add(new TImage(path, path));
                listener.takeFail(new TResult(images), "图片压缩失败");
                return;
            }
            images.add(new TImage(path, compressPath));
        }
        listener.takeSuccess(new TResult(images));
    }

    /** Opens the system crop screen on the captured photo; false when there is none. */
    private boolean startCrop() throws IOException {
        cropUri = Uri.fromFile(new File(cacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Uri out = shareable(cropUri);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(shareable(outPutUri), "image/*")
                .putExtra("crop", "true")
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, out));
        if (intent.resolveActivity(context().getPackageManager()) == null) return false;
        try {
            start(intent, REQUEST_CROP);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void start(Intent intent, int requestCode) {
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().startActivityForResult(intent, requestCode);
        } else {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    private void startOrFail(Intent intent, int requestCode) {
        try {
            start(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "没有可用的相册或相机");
        }
    }

    private Context context() {
        return contextWrap.getActivity();
    }

    private File cacheDir() throws IOException {
        File dir = new File(context().getCacheDir(), "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return dir;
    }

    /** A file Uri as a content Uri of the app's FileProvider from Android 7 on (the Uri itself without one). */
    private Uri shareable(Uri uri) {
        if (!"file".equals(uri.getScheme()) || Build.VERSION.SDK_INT < 24) return uri;
        try {
            return FileProvider.getUriForFile(context(), context().getPackageName() + ".fileprovider", new File(uri.getPath()));
        } catch (RuntimeException e) {
            return uri; // no FileProvider declared for that authority and path
        }
    }

    /** The file behind a Uri: a file Uri's own path, else a copy of the content in the cache dir. */
    private String pathOf(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(cacheDir(), "pick_" + System.nanoTime() + ".jpg");
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getPath();
    }

    /**
     * Scales the image down by powers of two until it fits the options' width and height (either way
     * round) and lowers the JPEG quality until it fits maxSize bytes. An image already within bounds
     * and size is kept as it is.
     */
    private String compress(String path) throws IOException {
        LubanOptions options = compressConfig.getLubanOptions();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + path);
        int longMax = Math.max(options.getMaxWidth(), options.getMaxHeight());
        int shortMax = Math.min(options.getMaxWidth(), options.getMaxHeight());
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while ((longMax > 0 && longSide / sample > longMax) || (shortMax > 0 && shortSide / sample > shortMax)) {
            sample *= 2;
        }
        if (sample == 1 && (options.getMaxSize() <= 0 || new File(path).length() <= options.getMaxSize())) return path;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) throw new IOException("cannot decode " + path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (options.getMaxSize() > 0 && bytes.size() > options.getMaxSize() && quality > 0);
        bitmap.recycle();
        File file = new File(cacheDir(), "compress_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        if (!compressConfig.isEnableReserveRaw()) new File(path).delete();
        return file.getPath();
    }
}
