/*
 * Uploads a byte array as a one-part multipart form, with the part named "file". The request is
 * sent through OkHttpUtils.RequestCall, so results arrive on the main thread. The JSON reply
 * decides the outcome. Code 200 hands data.path to onCom(String), another code hands "message" to
 * onFail, and a transport error or unreadable JSON gives onFail a fixed text. onCom(int, String)
 * is never called here. execute() sends the bytes as image/jpeg.
 */
package com.telsabex.kuaimiao.upload;

import android.content.Context;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads one photo to the backend (api.php/Index/upload, multipart field "file").
 * On success the callback gets the path the server stored it under, relative to the server.
 */
public class HttpMultipartPost {

    /**
     * The fields are only held for execute(), which can run more than once and then repeats the
     * upload.
     */
    private Context context;
    private byte[] data;
    private String fileName;
    private Callback callback;

    public HttpMultipartPost(Context context, byte[] data, String fileName, Callback callback) {
        this.context = context;
        this.data = data;
        this.fileName = fileName;
        this.callback = callback;
    }

    public void execute() {
        upload(context, data, fileName, "image/jpeg", callback);
    }

    /** Posts the bytes as field "file" and reads {"code":200,"data":{"path":...}}. */
    static void upload(Context context, byte[] data, String fileName, String type, final Callback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(type), data))
                .build();
        HttpUrl url = HttpUrl.get(context.getString(R.string.server_url)).resolve("api.php/Index/upload");
        // This url is not passed through serverUrl, because it is already built from server_url.
        new OkHttpUtils.RequestCall(new Request.Builder().url(url).post(body).build()).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFail("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-numeric "code", a missing data.path, or a non-200 reply
                    // with no "message" throws JSONException. Each of these ends in the generic
                    // failure text below.
                    if (object.getInt("code") == 200) {
                        callback.onCom(object.getJSONObject("data").getString("path"));
                    } else {
                        callback.onFail(object.getString("message"));
                    }
                } catch (JSONException e) {
                    callback.onFail("上传失败");
                }
            }
        });
    }

    public interface Callback {
        void onCom(String url);

        void onCom(int progress, String url);

        void onFail(String msg);
    }
}
