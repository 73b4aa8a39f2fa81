package com.iflytek.uaac.util;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.wst.gateway.sdk.client.NetRequest;
import com.iflytek.wst.gateway.sdk.constant.ApiPath;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;
import com.iflytek.zhdj.utils.HostSettings;
import com.iflytek.zhdj.utils.SoapResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uaac screens' client of the identity gateway. Every call is a form POST to the gateway base
 * URL + path, sent off the main thread; the reply goes to the caller's handler as
 * Message(what, SoapResult) on the handler's (main) thread. obj is null when the request fails or
 * the reply is not JSON. SoapResult.resultJson is the whole reply object; resultArray is its
 * "data" when that is an array (or the reply itself when it is an array).
 */
public class WstRestClient {

    private static final String GATEWAY = "https://gateway.example";

    private static final WstRestClient INSTANCE = new WstRestClient();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "wst-rest");
        thread.setDaemon(true);
        return thread;
    });

    private WstRestClient() {
    }

    public static WstRestClient getInstance() {
        return INSTANCE;
    }

    public void apiRequest(Map<String, String> params, Handler handler, HttpMethod method, String path, int what) {
        String url = HostSettings.get("gateway", GATEWAY) + path;
        Map<String, Object> form = new HashMap<>(params);
        executor.execute(() -> {
            SoapResult result = null;
            try {
                ApiResponse response = new NetRequest().formRequest(url, form);
                if (response.getCode() == 200) {
                    result = toSoapResult(response.getBody());
                }
            } catch (Exception e) {
                Log.w("WstRestClient", path + " failed", e);
            }
            handler.sendMessage(handler.obtainMessage(what, result));
        });
    }

    private static SoapResult toSoapResult(String body) {
        JsonElement reply = JsonParser.parseString(body);
        SoapResult result = new SoapResult();
        if (reply.isJsonObject()) {
            JsonObject json = reply.getAsJsonObject();
            result.setResultJson(json);
            if (json.get("data") != null && json.get("data").isJsonArray()) {
                result.setResultArray(json.get("data").getAsJsonArray());
            }
        } else if (reply.isJsonArray()) {
            result.setResultArray(reply.getAsJsonArray());
        } else {
            return null;
        }
        return result;
    }

    /** Sends an SMS code to a phone after the slider check. */
    public void getWstMsgCode(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.GET_WST_MSG_CODE, what);
    }

    /** Checks the SMS code and ID number of the forgotten-password flow. */
    public void changeMsgCodeCard(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.CHANGE_MSG_CODE_CARD, what);
    }

    /** Looks up an account (not logged in) for the forgotten-password flow. */
    public void accountGetInfo(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.USER_ACCOUNT_GET_INFO_UNLOGIN, what);
    }

    /** Sends the union-login SMS code after the slider check. */
    public void unionPaySendCode(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.UNION_PAY_SEND_CODE, what);
    }

    /** Slider captcha, step 1: a ticket and appId. */
    public void getSliderVerificationCode(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.GET_TICKET, what);
    }

    /** Slider captcha, step 2: the picture (bg, slice, token, x, y) for a ticket. */
    public void getTicketPicture(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.GET_VERIFY_PIC, what);
    }

    /** Slider captcha: a new picture for the same appId. */
    public void getRefreshPicture(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.GET_PIC_REFRESH, what);
    }

    /** Slider captcha: checks the dragged trail; data is the validate token. */
    public void changeSlidingCode(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.GET_VALIDATE, what);
    }

    /** Signs in on an untrusted device with the SMS code sent to it. */
    public void smsCodeLogin(Map<String, String> params, Handler handler, int what) {
        apiRequest(params, handler, HttpMethod.POST_FORM, ApiPath.DEVICE_VERIFY_LOGIN, what);
    }
}
