/*
 * Builds a fresh uploader per call of create, takes a callback, then sends one picture through
 * upload, which both start methods share and which differ only in the path and the name of the
 * type field. upload checks the file, builds the form, queues it on one client shared by every
 * instance, and posts each outcome to the main thread through mainHandler. The callback is read
 * only when the outcome is delivered there.
 */
package com.iflytek.uaac.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.zhdj.utils.HostSettings;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture to the identity gateway as a multipart form (file + token + a type field):
 * the avatar (startUpLoadHead) or an ID card photo (startUpLoadFile). The callback runs on the
 * main thread: onSuccess with the reply body ({"result":"{\"data\":\"<path>\"}"}), onFailed when
 * the file is missing, the request fails or the gateway answers other than 200.
 */
public class FileUploadConfig {

    /**
     * Used as the fallback value passed to HostSettings.get for the "gateway" key.
     */
    private static final String GATEWAY = "https://gateway.example";
    private static final String HEAD_PATH = "/v2/user/uploadHeadImg";
    private static final String FILE_PATH = "/v2/user/uploadFile";
    /**
     * One OkHttp client for all uploads, so every call shares its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface UploadCallBack {
        void onFailed();

        void onSuccess(String result);
    }

    /**
     * Moves every outcome onto the main looper, whichever thread the network reply or failure
     * arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadCallBack uploadCallBack;

    private FileUploadConfig() {
    }

    public static FileUploadConfig create(Activity activity) {
        return new FileUploadConfig();
    }

    /**
     * Returns this for chaining: create(activity).setUploadCallBack(cb).startUpLoadHead(path,
     * token, "0").
     */
    public FileUploadConfig setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
        return this;
    }

    /**
     * userType: "0" person, "1" legal person.
     */
    public void startUpLoadHead(String path, String token, String userType) {
        upload(HEAD_PATH, path, token, "userType", userType);
    }

    public void startUpLoadFile(String path, String token, String fileType) {
        upload(FILE_PATH, path, token, "fileType", fileType);
    }

    private void upload(String urlPath, String path, String token, String typeName, String typeValue) {
        // A null path, a missing file or a directory fails without any request; the failure is
        // still posted rather than called directly, so onFailed arrives on a later main-thread
        // turn.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            mainHandler.post(this::failed);
            return;
        }
        // A null type value is sent as an empty field; the file part is labelled image/jpeg
        // whatever the file holds.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart(typeName, typeValue == null ? "" : typeValue)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(HostSettings.get("gateway", GATEWAY) + urlPath).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancelled calls.
                mainHandler.post(FileUploadConfig.this::failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = null;
                try {
                    // Any status outside 200–299, or a missing body, leaves text null, which later
                    // ends in onFailed.
                    text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    text = null;
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
                final String reply = text;
                mainHandler.post(() -> {
                    // A body that could not be read is reported the same way as a bad status.
                    if (reply == null) {
                        failed();
                    } else if (uploadCallBack != null) {
                        uploadCallBack.onSuccess(reply);
                    }
                });
            }
        });
    }

    private void failed() {
        if (uploadCallBack != null) {
            uploadCallBack.onFailed();
        }
    }
}
