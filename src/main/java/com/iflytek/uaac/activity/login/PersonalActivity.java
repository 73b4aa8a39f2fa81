/*
 * Shows a hybrid web page in a web view, loading the URL from the intent with an app type
 * parameter appended. It listens on the main thread for OpenAlipayEvent and opens that event's URL
 * in an external viewer. On return it calls the page's getAuthStatus script so the page can
 * refresh its status.
 */
package com.iflytek.uaac.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.OpenAlipayEvent;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.uaac.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends HydraBaseWebActivity {
    private String url;
    private String token;
    private String type;
    public String pathURL = "http://203.0.113.10:8800/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uccp_login);
        //注册事件接收
        EventBus.getDefault().register(this);

        LinearLayout webviewContainer = (LinearLayout) findViewById(R.id.ll_webview);
        // Records the page type in shared preferences before loading; commit writes synchronously.
        SharedPreferences sp = getSharedPreferences("cross_prefers", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uccpPageType", "app");
        editor.commit();
        url = getIntent().getStringExtra("url");

        if (url != null) {
            // Appends with "&", so a URL such as "…?a=1" becomes "…?a=1&type=app".
            hydraLoadUrl(webviewContainer, this, url + "&type=app");
            setWebView();
        } else {
            // Without a URL there is nothing to show, so the screen closes.
            this.finish();
        }
    }

    private void setWebView(){
    }

    //打开支付宝页面
    private void openAlipay(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW; request code 200 marks the return for
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivityForResult(intent,200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openAliMessage(OpenAlipayEvent openAlipayEvent) {
        String url = openAlipayEvent.getOpenUrl();
        LogUtil.getInstance().i("接收到通知，打开阿里界面url=" + url);
        // Empty URLs are ignored.
        if (!StringUtil.isEmpty(url)) {
            openAlipay(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return true;
    }

    private void loadJavaScript(String jsMethod, String params) {
        // An empty method name loads nothing.
        if (TextUtils.isEmpty(jsMethod)) {
            return;
        }
        // For example, "getAuthStatus" with "" becomes "javascript:getAuthStatus();".
        mHydraWebView.loadUrl(String.format("javascript:%s(%s);", jsMethod, params));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the request code, so the status refresh runs whatever the result code is.
        if (requestCode == 200) {
            // 从阿里页面返回后，通知web获取认证状态
            loadJavaScript("getAuthStatus", "");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
