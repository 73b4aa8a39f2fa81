/*
 * Handles login and navigation calls from web pages through the Hydra bridge. The constructor puts
 * in a WebViewClient that hands alipay-scheme links to any app able to view them. personLogin and
 * legalLogin read a token from the JS parameters and build a portal URL from the HostSettings
 * "ssoPortal" entry. They then save the token in the "cross_prefers" file used by PluginPrefer and
 * open PersonalActivity with the token, a type and the URL. onBack closes the host activity, and
 * failMsg shows a toast.
 */
package com.iflytek.uaac.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.uaac.UccpWebInterface;
import com.iflytek.uaac.activity.login.PersonalActivity;
import com.iflytek.zhdj.utils.HostSettings;
import com.iflytek.zhdj.utils.MyLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebPlugin extends HydraPlugin implements Handler.Callback{
    private Activity mActivity = null;
    public String token;
    public Gson gson = new Gson();
    /**
     * Static, so one callback set through setCallBack is shared by every instance until it is
     * replaced.
     */
    private static UccpWebInterface mUccpWebInterface;

     public static void setCallBack(UccpWebInterface uccpWebInterface){
        mUccpWebInterface = uccpWebInterface;
     }

    public UccpWebPlugin(HydraEngine engine) {
        super(engine);
        // The host context must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity) mContext;

        WebView webView = (WebView) mEngine.getWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("alipays:")||url.startsWith("alipay")) {
                    try {
                        // A generic VIEW intent lets any app that handles the scheme open the
                        // link; if none can, the exception is caught and a toast is shown instead.
                        mActivity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "未找到可打开此链接的应用", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

        });

    }

    public void personLogin(JsMessage jsMessage) throws JSONException {
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));
        token = param.getString("token");
        MyLog.d("token",token);
        // With the token "t1", the URL is the ssoPortal base followed by
        // "/uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token=t1".
        String url = HostSettings.get("ssoPortal", "https://sso.portal.example/") + "/uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token="+token;
        // The same URL is loaded in the current WebView and also passed to PersonalActivity.
        mEngine.getWebView().loadUrl(url);
        SharedPreferences sp = mActivity.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        // commit writes synchronously, so the token is stored before PersonalActivity starts;
        // pages can read it through PluginPrefer's get with key "token".
        editor.commit();
        Intent intent = new Intent(mActivity,PersonalActivity.class);
        intent.putExtra("token",token);
        // Type "1" marks this personal login; legalLogin passes "2".
        intent.putExtra("type","1");
        intent.putExtra("url", url); // PersonalActivity opens the page it gets as "url"
        mActivity.startActivity(intent);
    }

    /**
     * Same steps as personLogin, except the portal URL is only passed to PersonalActivity and not
     * loaded in this WebView.
     */
    public void legalLogin(JsMessage jsMessage) throws JSONException {
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));
        token = param.getString("token");

        SharedPreferences sp = mActivity.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        editor.commit();
        Intent intent = new Intent(mActivity,PersonalActivity.class);
        intent.putExtra("token",token);
        intent.putExtra("type","2");
        intent.putExtra("url", HostSettings.get("ssoPortal", "https://sso.portal.example/") + "/uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token="+token);
        mActivity.startActivity(intent);
    }


    public void onBack(JsMessage jsMessage) throws JSONException {
        // Closes the host activity without sending any result back to the page.
        mActivity.finish();
    }

    public void failMsg(JsMessage jsMessage) throws JSONException {
        JSONObject param = new JSONObject(String.valueOf(jsMessage.parameters));
        String  failMsg  = param.getString("msg");
        // A missing "msg" throws JSONException before any toast is shown.
        Toast.makeText(mContext,failMsg,Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks every message as not handled here.
        return false;
    }


    /**
     *
     * @param method 调用方法名称
     * @param param 将参数转为JSONString 作为第二个参数传递
     */
    private void loadJavaScript(String method, String param) {
        // For method "cb" and param "{\"a\":1}", the script is javascript:cb({"a":1}); the param
        // is inserted as is, so it must already be valid JS.
        if (!TextUtils.isEmpty(method)) {
            String js = String.format("javascript:%s(%s);", method, param);
            mEngine.getWebView().loadUrl(js);
        }
    }
}
