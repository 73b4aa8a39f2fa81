/*
 * Hydra plugin that answers calls from the web page about the user and the login state. The
 * page-facing methods either reply through sendResult with code 10000 and a JSON object made by
 * Gson, or clear the login, change it, or open another screen. Checking the token is asynchronous:
 * checkTokenValid queues the message and starts a gateway request that answers handler code 838.
 * handleMessage then takes the oldest queued message, updates or clears the stored token from the
 * reply, and sends the token back to the page. A successful login result in onActivityResult
 * stores the new tokens and posts code 806, whose handler builds a login redirect URL and opens it
 * through CroosManager.
 */
package com.iflytek.zhdj.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.uaac.util.SystemUtils;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.constant.ApiPath;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.activity.login.InfoActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.RootDetail;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.zhdj.utils.UpdateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public class UserPlugin extends HydraPlugin implements Handler.Callback {

    /**
     * reUrl and resultToken are kept as fields because code 806 is handled after onActivityResult
     * has returned, and it still needs the token and the encoded URL.
     */
    private String reUrl = "";
    private String url = "";
    private String resultToken = "";
    private ZHDJApplication application = ZHDJApplication.oshApplication;
    public JsMessage mJsMessage;
    /**
     * Each entry is a checkTokenValid call that is still waiting for its 838 reply. Replies are
     * matched to entries oldest first. The concurrent queue lets entries be added and polled from
     * different threads without locking.
     */
    private final ConcurrentLinkedQueue<JsMessage> mPendingTokenMessages = new ConcurrentLinkedQueue<>();


    private Handler mHandler;

    public UserPlugin(HydraEngine engine) {
        super(engine);
        // Handler(Callback) binds to the looper of the thread that runs this constructor. It
        // routes every message posted here to handleMessage below.
        mHandler = new Handler(this);
    }

    /**
     * A field initializer runs after super(engine) returns, so it sees whatever mContext holds at
     * that point. The cast throws ClassCastException if that context is not an Activity.
     */
    private Activity activity = (Activity) mContext;

    private static final String LOGIN = "login";
    private static final String UN_LOGIN = "unLogin";
    private static final String CHECK_TOKEN = "checkTokenValid";


    /**
     * Returns the locally stored token as {"token": ...} without contacting the server.
     */
    public void login(JsMessage jsMessage) throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("token", MyUtils.getToken());

        Gson gson = new Gson();
        String json = gson.toJson(jsonMap);

        sendResult(jsMessage, new JsResult(10000, json));
    }

    public void getUserBaseInfo(JsMessage jsMessage) throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("phone", application.getString("phone"));
        jsonMap.put("role", application.getString("role"));

        Gson gson = new Gson();
        String json = gson.toJson(jsonMap);

        sendResult(jsMessage, new JsResult(10000, json));

    }

    /**
     * Shows a two-second toast that does not repeat and clears the user data. No result is sent
     * back to the page.
     */
    public void checkToken(JsMessage jsMessage) throws JSONException {
        //清除用户信息
        BaseToast.showToastNotRepeat(activity, "您好，您还未登录或登录状态失效，请重新登录", 2000);
        MyUtils.clearUserInfo();
    }

    public void reloadView(JsMessage jsMessage) throws JSONException {
    }

    public void gotoLogin(JsMessage jsMessage) throws JSONException {
        //调静态方法goLogin进入登录页
        ActivityOutAndInUtil.goLogin(mContext);
    }

    /**
     * Starts InfoActivity from the plugin's activity without waiting for a result.
     */
    public void gotoVertify(JsMessage jsMessage) throws JSONException {
        Intent intent = new Intent(activity, InfoActivity.class);
        activity.startActivity(intent);
    }

    public void unLogin(JsMessage jsMessage) throws JSONException {
        MyUtils.clearUserInfo();
    }


    /**
     * There are three outcomes. If the user is not logged in, or either token is blank, the login
     * page opens and the page gets no reply here. Otherwise the message waits in the queue until
     * the gateway answers.
     */
    public void checkTokenValid(JsMessage jsMessage) throws JSONException {

        if (MyUtils.isLogin()) {

            mJsMessage = jsMessage;

            // The gateway check needs both the short token and the stored long token. If either is
            // blank, the login page opens instead.
            if (StringUtils.isNotBlank(MyUtils.getToken()) && StringUtils.isNotBlank(ZHDJApplication.oshApplication.getString("wst_long_token"))) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("token", MyUtils.getToken());
                dataMap.put("wstLongToken", ZHDJApplication.oshApplication.getString("wst_long_token"));
                dataMap.put("deviceId", SystemUtils.getDeviceMAC(activity));
                dataMap.put("deviceName", SystemUtils.getSystemModel());
                // The map was built but never sent, so the page got no answer: the gateway's token check
                // replies to handler 838, which answers the page.
                mPendingTokenMessages.add(jsMessage);
                // Code 838 sends the gateway's reply to the matching case in handleMessage. The
                // message is queued before the request starts, so the entry already exists when
                // the reply arrives.
                WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, ApiPath.CHECK_TOKEN_V2, 838);

            } else {
                ActivityOutAndInUtil.goLogin(mContext);
            }


        } else {

            ActivityOutAndInUtil.goLogin(mContext);
        }


    }

    /**
     * The version code is written as a string, so a version code of 12 gives
     * {"versionCode":"12","type":"Android"}.
     */
    public void getVersion(JsMessage jsMessage) throws JSONException {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("versionCode", String.valueOf(UpdateUtils.getVersionCode(application)));
        dataMap.put("type", "Android");

        Gson gson = new Gson();
        String json = gson.toJson(dataMap);

        sendResult(jsMessage, new JsResult(10000, json));
    }


    /**
     * Sends {"deviceId": "mac地址"} back to the page.
     *
     * @param jsMessage
     * @throws JsonIOException
     */
    public void getDeviceInfo(JsMessage jsMessage) throws JsonIOException {

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("deviceId", SystemUtils.getDeviceMAC(mContext));

        Gson gson = new Gson();
        String json = gson.toJson(dataMap);

        sendResult(jsMessage, new JsResult(10000, json));
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the current task. HomeActivity
     * starts as the only one and receives the "go_mine" extra.
     */
    public void logout(JsMessage jsMessage) throws JsonIOException {
        MyUtils.clearUserInfo();
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("go_mine", "3");
        activity.startActivity(intent);
    }

    public void getPhone(JsMessage jsMessage) throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("phone", ZHDJApplication.oshApplication.getString("phone"));

        Gson gson = new Gson();
        String json = gson.toJson(jsonMap);

        sendResult(jsMessage, new JsResult(10000, json));

    }

    /**
     * The map holds a Boolean, so Gson writes a JSON true or false. The value is false when
     * "test_switch_html" was never set.
     */
    public void isDebug(JsMessage jsMessage) throws JSONException {
        Map<String, Boolean> jsonMap = new HashMap<>();
        jsonMap.put("debug", ZHDJApplication.oshApplication.getBoolean("test_switch_html", false));

        Gson gson = new Gson();
        String json = gson.toJson(jsonMap);

        sendResult(jsMessage, new JsResult(10000, json));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 10000 does anything. Every other result is ignored.
        switch (resultCode) {

            case Activity.RESULT_OK:
                if (requestCode == 10000) {
                    // If data is null, resultToken keeps its previous value and the long token
                    // stays unchanged. setToken and code 806 still run.
                    if (data != null) {
                        resultToken = data.getStringExtra("token");
                        String wstLongToken = data.getStringExtra("wstLongToken");
                        application.setString("wst_long_token", wstLongToken);
                    }
                    MyUtils.setToken(resultToken);
                    // Posting the message means the redirect is handled after this callback
                    // returns, on the handler's looper.
                    Message msg = new Message();
                    msg.what = 806;
                    mHandler.sendMessage(msg);

                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 806:
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // reached in practice. If it were, reUrl would keep its previous value.
                    reUrl = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int firstindex = url.indexOf("/");
                int secondindex = url.indexOf("/", firstindex + 1);
                int thirdindex = url.indexOf("/", secondindex + 1);
                String resultUrl = url.substring(0, thirdindex + 1);
                MyLog.d("dxw", "resultUrl: " + resultUrl);
                String routeUrl;
                // The first two branches match fixed hosts and open fixed pages. The first puts
                // resultToken in the URL, and the second reads the token from MyUtils.
                if (resultUrl.startsWith("http://wh.ahzwfw.gov.cn/")) {
                    RootDetail rootDetail = new RootDetail();
                    routeUrl = "http://wh.ahzwfw.gov.cn:8081/bsdt-h5/user/appLogin.do?token=" + resultToken + "&redirectUrl=http://wh.ahzwfw.gov.cn:8081/bsdt-h5/bsdt-mine";
                    rootDetail.setUrl(routeUrl);
                    CroosManager.routeUrl(mContext, rootDetail);
                } else if (resultUrl.startsWith("http://mas.ahzwfw.gov.cn/")) {
                    routeUrl = "http://www.maszw.gov.cn/mash5/mine.html?token=" + MyUtils.getToken();
                    RootDetail rootDetail = new RootDetail();
                    rootDetail.setUrl(routeUrl);
                    CroosManager.routeUrl(mContext, rootDetail);
                } else {
                    // Any other host gets the prefix plus the login path, the token, and the
                    // encoded full URL as the redirect target.
                    routeUrl = resultUrl + "bsdt-h5/user/appLogin.do?token=" + resultToken + "&redirectUrl=" + reUrl;
                    RootDetail rootDetail = new RootDetail();
                    rootDetail.setUrl(routeUrl);
                    CroosManager.routeUrl(mContext, rootDetail);
                }
                break;

            case 838:
                // The message is polled before the reply is parsed, so every reply uses up one
                // queued message, even one that cannot be parsed. If the queue is empty,
                // pendingMessage is null.
                JsMessage pendingMessage = mPendingTokenMessages.poll();
                SoapResult soapResult = (SoapResult) msg.obj;
                // Each level is checked in turn. A null result, or a missing or non-primitive
                // errCode or data, leaves the stored token unchanged and falls through to the
                // reply below.
                if (soapResult != null && soapResult.getResultJson() != null) {
                    JsonObject resultObj = soapResult.getResultJson();
                    if (resultObj != null) {
                        if (resultObj.get("errCode") != null && resultObj.get("errCode").isJsonPrimitive()) {
                            // errCode "200" replaces the stored token with the string in data.
                            if ("200".equals(resultObj.get("errCode").getAsString())) {
                                if (resultObj.get("data") != null && resultObj.get("data").isJsonPrimitive()) {
                                    MyUtils.setToken(resultObj.get("data").getAsString());
                                }
                            } else if ("1071".equals(resultObj.get("errCode").getAsString())) {
                                application.setString("wst_long_token", "");
                                BaseToast.showToastNotRepeat(activity, "您好，您还未登录或登录信息已失效，请重新登录", 2000);
                                //清除用户信息
                                MyUtils.clearUserInfo();
                                return false;
                            }
                        }
                    }
                }

                // This runs for every case except 1071. It sends back whatever token is stored at
                // this point.
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("token", MyUtils.getToken());

                Gson gson = new Gson();
                String json = gson.toJson(jsonMap);

                sendResult(pendingMessage, new JsResult(10000, json));

                break;
        }
        // Every path returns false.
        return false;
    }
}
