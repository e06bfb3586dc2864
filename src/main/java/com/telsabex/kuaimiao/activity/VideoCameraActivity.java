/*
 * Launches the system video camera, has it write into a file this screen names in advance, and
 * then reports that file back to whoever started the screen. onCreate builds the target file and
 * starts the capture. onSaveInstanceState keeps mPath, so a recreated instance can still check the
 * same file. onActivityResult accepts the recording only if the camera reports success and the
 * file is non-empty; otherwise it deletes the file.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.telsabex.kuaimiao.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍摄视频: records a clip of at most 10 s with the system camera and returns its file path as
 * the "path" extra. Nothing is returned when recording is cancelled.
 */
public class VideoCameraActivity extends BaseActivity {
    private static final int RECORD_SYSTEM_VIDEO = 1;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera was open: the file is already named.
            mPath = savedInstanceState.getString("path");
            // Returning early stops a second capture from launching; the pending result still
            // reaches onActivityResult, which relies on the restored mPath.
            return;
        }
        // The folder and name the release forms use for their videos.
        File folder = new File(Environment.getExternalStorageDirectory(), "RecordVideo");
        folder.mkdirs();
        File file = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
        mPath = file.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.telsabex.kuaimiao.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        // 设置上传视频大小
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
        // Lets the camera app write through the content URI; without this grant it could not store
        // the clip in our file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app can handle the capture intent, the screen closes without calling setResult, so
        // the caller gets the default RESULT_CANCELED.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showToast(this, "没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(intent, RECORD_SYSTEM_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and do not finish the screen.
        if (requestCode == RECORD_SYSTEM_VIDEO) {
            File file = new File(mPath);
            // A file that was never created reports length 0, so a missing file is rejected the
            // same way as an empty one.
            if (resultCode == RESULT_OK && file.length() > 0) {
                Intent result = new Intent();
                result.putExtra("path", mPath);
                setResult(RESULT_OK, result);
            } else {
                // Removes whatever the camera left behind so that a failed or cancelled attempt
                // leaves no stray file.
                file.delete();
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
