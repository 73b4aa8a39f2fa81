/*
 * Each public method names one backend method and passes its fields as name/value pairs; post
 * turns them into a UTF-8 form body and upload into a multipart body, and both hand off to send,
 * which builds the url and queues the call on the OkHttp client from ApiClientCreator. Replies are
 * read on OkHttp's thread and every outcome funnels through deliver, which posts to the main
 * looper. The class keeps no per-call state; host and port are looked up again on every send, so a
 * changed property applies from the next call.
 */
package com.iflytek.zhdj.utils;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.fsp.shield.android.sdk.base.ApiClientCreator;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.MultipartFile;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's backend client. Each call is a form POST to http://host:port/api/{method} (a multipart
 * one for the two uploads); host and port are read at call time from HostSettings ("backend",
 * "backendPort"), defaulting to Constant.TEST_HOST and TEST_HTTPPORT. The callback runs on the main
 * thread: onSuccess with the parsed ApiResult for an HTTP 2xx reply, onFailed for any other HTTP
 * status, onException when there is no reply or it is not a result; then onHttpDone. The trailing
 * tag is put on the request.
 */
public class ShieldAsyncApp {
    /**
     * Encodes form fields and decodes a reply whose Content-Type names no charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ShieldAsyncApp instance;

    /**
     * Lazily created and synchronized so racing first callers share one instance.
     */
    public static synchronized ShieldAsyncApp getInstance() {
        if (instance == null) {
            instance = new ShieldAsyncApp();
        }
        return instance;
    }

    /**
     * The string given to post is both the backend method and the url's last segment, so changing
     * it changes the endpoint while renaming the wrapper does not.
     */
    public void addLoginNum(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("addLoginNum", callback, tag, "token", token);
    }

    public void checkToken(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("checkToken", callback, tag, "token", token);
    }

    public void getUserInfo(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("getUserInfo", callback, tag, "token", token);
    }

    public void getBannerImg(ApiCallback<ApiResult> callback, Object tag) {
        post("getBannerImg", callback, tag);
    }

    public void getHomeTabTitle(ApiCallback<ApiResult> callback, Object tag) {
        post("getHomeTabTitle", callback, tag);
    }

    public void getHomeTabDetail(String pageNo, String pageSize, String columnId, ApiCallback<ApiResult> callback, Object tag) {
        // The paging values arrive as strings and are sent unchanged; a null becomes an empty
        // field rather than being left out.
        post("getHomeTabDetail", callback, tag, "pageNo", pageNo, "pageSize", pageSize, "columnId", columnId);
    }

    public void getHomeServiceList(ApiCallback<ApiResult> callback, Object tag) {
        post("getHomeServiceList", callback, tag);
    }

    public void getServiceList(ApiCallback<ApiResult> callback, Object tag) {
        post("getServiceList", callback, tag);
    }

    public void statisticsLabel(String token, String labels, ApiCallback<ApiResult> callback, Object tag) {
        post("statisticsLabel", callback, tag, "token", token, "labels", labels);
    }

    public void getVersion(String type, ApiCallback<ApiResult> callback, Object tag) {
        post("getVersion", callback, tag, "type", type);
    }

    public void getMap(String longitude, String latitude, String pageNo, String pageSize, ApiCallback<ApiResult> callback, Object tag) {
        // Coordinates go as the text the caller passes; nothing here checks or formats them.
        post("getMap", callback, tag, "longitude", longitude, "latitude", latitude, "pageNo", pageNo, "pageSize", pageSize);
    }

    public void meetingScan(String token, String meetingId, String address, ApiCallback<ApiResult> callback, Object tag) {
        post("meetingScan", callback, tag, "token", token, "meetingId", meetingId, "address", address);
    }

    public void courseStatistics(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("courseStatistics", callback, tag, "token", token);
    }

    public void myIntegral(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("myIntegral", callback, tag, "token", token);
    }

    public void getHotMaterialList(String courseType, int pageNo, String token, ApiCallback<ApiResult> callback, Object tag) {
        // The int page number is sent as its decimal text, e.g. 2 becomes "2"; the other fields
        // pass through as given.
        post("getHotMaterialList", callback, tag, "courseType", courseType, "pageNo", String.valueOf(pageNo), "token", token);
    }

    public void getPartyNum(String phone, ApiCallback<ApiResult> callback, Object tag) {
        post("getPartyNum", callback, tag, "phone", phone);
    }

    public void getPartyAllList(String time, String juli, String hdzz, String hdxz, String meetingType, String hdwd, String hdjd,
                                String pageNo, String pageSize, String phone, String token, ApiCallback<ApiResult> callback, Object tag) {
        // Eleven fields, sent in this order; none is checked, so any null goes out as an empty
        // value.
        post("getPartyAllList", callback, tag, "time", time, "juli", juli, "hdzz", hdzz, "hdxz", hdxz, "meetingType", meetingType,
                "hdwd", hdwd, "hdjd", hdjd, "pageNo", pageNo, "pageSize", pageSize, "phone", phone, "token", token);
    }

    public void getMessageList(String token, int pageNo, int pageSize, int msgType, ApiCallback<ApiResult> callback, Object tag) {
        // All three ints are sent as decimal text.
        post("getMessageList", callback, tag, "token", token, "pageNo", String.valueOf(pageNo), "pageSize", String.valueOf(pageSize),
                "msgType", String.valueOf(msgType));
    }

    public void clearMessage(String token, int msgType, ApiCallback<ApiResult> callback, Object tag) {
        post("clearMessage", callback, tag, "token", token, "msgType", String.valueOf(msgType));
    }

    public void sendMsg(String phone, ApiCallback<ApiResult> callback, Object tag) {
        post("sendMsg", callback, tag, "phone", phone);
    }

    public void loginIn(String userName, String password, String pushMsgId, ApiCallback<ApiResult> callback, Object tag) {
        post("loginIn", callback, tag, "userName", userName, "password", password, "pushMsgId", pushMsgId);
    }

    public void loginBymsg(String phone, String code, String pushMsgId, ApiCallback<ApiResult> callback, Object tag) {
        post("loginBymsg", callback, tag, "phone", phone, "code", code, "pushMsgId", pushMsgId);
    }

    public void register(String phone, String code, String password, String name, ApiCallback<ApiResult> callback, Object tag) {
        post("register", callback, tag, "phone", phone, "code", code, "password", password, "name", name);
    }

    public void forgetPwd(String phone, String code, String password, ApiCallback<ApiResult> callback, Object tag) {
        post("forgetPwd", callback, tag, "phone", phone, "code", code, "password", password);
    }

    public void changePwd(String token, String phone, String code, String password, ApiCallback<ApiResult> callback, Object tag) {
        post("changePwd", callback, tag, "token", token, "phone", phone, "code", code, "password", password);
    }

    public void changePhone(String token, String phone, String code, ApiCallback<ApiResult> callback, Object tag) {
        post("changePhone", callback, tag, "token", token, "phone", phone, "code", code);
    }

    public void loginOut(String userName, ApiCallback<ApiResult> callback, Object tag) {
        // Identifies the user by userName, not by token.
        post("loginOut", callback, tag, "userName", userName);
    }

    public void cancelAccount(String token, String code, String password, ApiCallback<ApiResult> callback, Object tag) {
        post("cancelAccount", callback, tag, "token", token, "code", code, "password", password);
    }

    public void changeSex(String token, String sex, ApiCallback<ApiResult> callback, Object tag) {
        post("changeSex", callback, tag, "token", token, "sex", sex);
    }

    public void getNationList(ApiCallback<ApiResult> callback, Object tag) {
        post("getNationList", callback, tag);
    }

    public void editNation(String token, String code, ApiCallback<ApiResult> callback, Object tag) {
        post("editNation", callback, tag, "token", token, "code", code);
    }

    public void getPositionList(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("getPositionList", callback, tag, "token", token);
    }

    public void editPosition(String token, String code, ApiCallback<ApiResult> callback, Object tag) {
        post("editPosition", callback, tag, "token", token, "code", code);
    }

    public void uploadHead(String token, MultipartFile file, ApiCallback<ApiResult> callback, Object tag) {
        // Goes through upload, not post, so the body is multipart with the token and the file.
        upload("uploadHead", token, file, callback, tag);
    }

    public void getVertifyInfo(String token, ApiCallback<ApiResult> callback, Object tag) {
        post("getVertifyInfo", callback, tag, "token", token);
    }

    public void submitImg(String token, MultipartFile file, ApiCallback<ApiResult> callback, Object tag) {
        // Same multipart shape as uploadHead; only the method name differs.
        upload("submitImg", token, file, callback, tag);
    }

    public void userAuthenticate(String token, String name, String idNo, ApiCallback<ApiResult> callback, Object tag) {
        post("userAuthenticate", callback, tag, "token", token, "name", name, "idNo", idNo);
    }

    public void vertifyID(String name, String idNo, String token, String pics, ApiCallback<ApiResult> callback, Object tag) {
        // pics is a plain text field here, not a file part.
        post("vertifyID", callback, tag, "name", name, "idNo", idNo, "token", token, "pics", pics);
    }

    public void confirm(String name, String idNo, ApiCallback<ApiResult> callback, Object tag) {
        post("confirm", callback, tag, "name", name, "idNo", idNo);
    }

    /** nameValues: name, value, name, value, ...; a null value is sent empty. */
    private void post(String method, ApiCallback<ApiResult> callback, Object tag, String... nameValues) {
        FormBody.Builder form = new FormBody.Builder(UTF_8);
        // Walks the pairs two at a time, so nameValues must have an even length; an odd count
        // throws ArrayIndexOutOfBoundsException on the caller's thread before anything is sent.
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        send(method, form.build(), callback, tag);
    }

    /** The token as a field and the file as the part "file". */
    private void upload(String method, String token, MultipartFile file, ApiCallback<ApiResult> callback, Object tag) {
        // file must be non-null; its file's name becomes the part's filename and its bytes go as
        // application/octet-stream, read from disk when OkHttp writes the body.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getFile().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getFile()))
                .build();
        send(method, body, callback, tag);
    }

    private void send(String method, RequestBody body, final ApiCallback<ApiResult> callback, Object tag) {
        String url = "http://" + HostSettings.get("backend", Constant.TEST_HOST) + ":"
                + HostSettings.get("backendPort", String.valueOf(Constant.TEST_HTTPPORT)) + "/api/" + method;
        // Every request built here is a POST and carries the caller's tag.
        Request request = new Request.Builder().url(url).post(body).tag(tag).build();
        // The call is queued and the method returns at once; nothing here blocks the caller.
        ApiClientCreator.getOKHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors, timeouts and cancellation arrive here and reach the caller as
                // onException with no response.
                deliver(callback, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A reply with no body throws here and is reported through the catch as
                    // onException.
                    MediaType type = response.body().contentType();
                    Charset charset = type == null ? null : type.charset();
                    // bytes() consumes the body once; the same bytes back both the failure
                    // response and the parsed result.
                    ApiResponse apiResponse = new ApiResponse(response.body().bytes(), charset);
                    // A non-2xx reply is still read into an ApiResponse so onFailed can inspect
                    // its body, but it is never parsed.
                    if (!response.isSuccessful()) {
                        deliver(callback, apiResponse, null, null);
                        return;
                    }
                    // With no charset in the Content-Type the body is decoded as UTF-8; anything
                    // fromJson throws lands in the catch below.
                    ApiResult result = ApiResult.fromJson(new String(apiResponse.getBody(), charset == null ? UTF_8 : charset));
                    deliver(callback, apiResponse, result, null);
                } catch (Exception e) {
                    deliver(callback, null, null, e);
                } finally {
                    // Closes the response on every path, including after a failed read.
                    response.close();
                }
            }
        });
    }

    /** An exception, else a result (success), else a failed response; then onHttpDone. */
    private void deliver(final ApiCallback<ApiResult> callback, final ApiResponse response, final ApiResult result, final Exception e) {
        // A new Handler on the main looper for each delivery, so callbacks may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // For example a 500 reply carries no exception and no result, so it goes to
                // onFailed; a 200 whose body fails to parse goes to onException.
                if (e != null) {
                    callback.onException(e);
                } else if (result != null) {
                    callback.onSuccess(response, result);
                } else {
                    callback.onFailed(response);
                }
                callback.onHttpDone();
            }
        });
    }
}
