/*
 * Bridges web pages to the Alipay app. The constructor puts in a WebViewClient that sends
 * alipay-scheme links to the Alipay app, waiting for a result under REQUEST_CODE_ALIPAY. When that
 * result arrives, the page's getAuthStatus function is called. onAliPay and onAliPayRegister open
 * a URL taken from the JS parameters, using request code 200, which that result hook ignores.
 * onAliPayAuth stores its message in mJsMessage and starts a thread that posts SDK_AUTH_FLAG to
 * mHandler. mHandler then sends the auth code, or an empty JSON object, back to that message.
 */
package com.iflytek.uaac.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.uaac.bean.AuthResult;
import com.iflytek.zhdj.utils.MyLog;
import com.iflytek.uaac.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebInsidePlugin extends HydraPlugin {

    /**
     * Message code that the auth thread posts and mHandler switches on.
     */
    private static final int SDK_AUTH_FLAG = 2;
    public String auth_info;
    /**
     * Only launches from WebView links use this code, and onActivityResult reacts only to it.
     */
    private static final int REQUEST_CODE_ALIPAY = 4113;
    private Activity mActivity = null;
    /**
     * Holds the most recent message from onAliPay, onAliPayRegister or onAliPayAuth; the handler
     * replies to whichever message was stored last.
     */
    private JsMessage mJsMessage;

    public UccpWebInsidePlugin(HydraEngine engine){
        super (engine);
        // The host context must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity) mContext;

        WebView webView = (WebView) mEngine.getWebView();
        // This client replaces the one already set on the engine's WebView.
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    if(isMobileApp("com.eg.android.AlipayGphone")){
                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivityForResult(alipayIntent, REQUEST_CODE_ALIPAY);
                    }else {
                        ToastUtil.showToast(mContext,"请先安装支付宝!");
                    }
                    // Returning true stops the WebView from trying to load the app scheme itself,
                    // even when Alipay is not installed.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    public void onAliPay (JsMessage jsMessage) throws JSONException {
        mJsMessage = jsMessage;
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));

        // A missing "alipayUrl" throws JSONException, and a value that is not a string throws
        // ClassCastException.
        String  alipayUrl = (String) param.get("alipayUrl");
        MyLog.d("alipayUrl",alipayUrl);
        // URLs of any other scheme are dropped with no reply to the page.
        if (!isAlipayUrl(alipayUrl)) {
            return;
        }
        if(isMobileApp("com.eg.android.AlipayGphone")){
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
            // Request code 200 differs from REQUEST_CODE_ALIPAY, so returning from this launch
            // does not call getAuthStatus.
            mActivity.startActivityForResult(alipayIntent, 200);
        }else {
            ToastUtil.showToast(mContext.getApplicationContext(),"请先安装支付宝!");
        }
    }

    /**
     * Same flow as onAliPay, step by step.
     */
    public void onAliPayRegister (JsMessage jsMessage) throws JSONException {
       mJsMessage = jsMessage;
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));

        String  alipayUrl = (String) param.get("alipayUrl");
        MyLog.d("alipayUrl",alipayUrl);
        if (!isAlipayUrl(alipayUrl)) {
            return;
        }
        if(isMobileApp("com.eg.android.AlipayGphone")){
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
            mActivity.startActivityForResult(alipayIntent, 200);
        }else {
            ToastUtil.showToast(mContext.getApplicationContext(),"请先安装支付宝!");
        }
    }

    private static boolean isAlipayUrl(String url) {
        // The "alipay" prefix already matches "alipays:", so any URL starting with "alipay"
        // passes.
        return url != null && (url.startsWith("alipays:") || url.startsWith("alipay"));
    }

    /**
     * Kept across calls; only "authCode" is ever put, so each successful auth overwrites the
     * previous code.
     */
    Map<String, String> dataMap = new HashMap<>();

    public void onAliPayAuth (JsMessage jsMessage) throws JSONException {
        mJsMessage = jsMessage;
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));

        auth_info = param.getString("alipayAuthUrl");

        final String  authInfo = auth_info;

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                // The thread only posts the message; handleMessage then runs on the Looper of the
                // thread that built this plugin.
                mHandler.sendMessage(msg);
            }
        };

        // The result is posted back through mHandler
        Thread authThread = new Thread(authRunnable);
        authThread.start();

    }


    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, here
     * the one running the plugin constructor.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                      // Success needs both status "9000" and code "200" and replies
                      // {"authCode":"..."}; any other case replies "{}", in both cases with code
                      // 10000.
                      if(TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")){
                          dataMap.put("authCode",authResult.getAuthCode());
                          Gson gson = new Gson();
                          String result = gson.toJson(dataMap);
                          sendResult(mJsMessage, new JsResult(10000, result));
                      }else {
                          Map<String, String> data = new HashMap<>();
                          Gson gson = new Gson();
                          String result = gson.toJson(data);
                          sendResult(mJsMessage, new JsResult(10000, result));
                      }

                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public boolean isMobileApp(String packageName) {
        // Does a linear scan of all installed packages and compares names without regard to case.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo pI = packageInfos.get(i);
            if (pI.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_ALIPAY) {
            // The empty argument gives "javascript:getAuthStatus();".
            String authStatusJS = String.format("javascript:%s(%s);", "getAuthStatus", "");
            mEngine.getWebView().loadUrl(authStatusJS);
        }
        // super is still called for every request code, so the base plugin sees every result.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
