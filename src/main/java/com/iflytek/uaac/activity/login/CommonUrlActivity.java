/*
 * Shows a web page from the "url" intent extra in a Hydra web view, and closes at once when that
 * extra is missing. A back button appears only when "haveBack" is "true". A result for request
 * code 200 makes the page's getAuthStatus function run. Once a page finishes loading, the web view
 * blocks mixed content.
 */
package com.iflytek.uaac.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.iflytek.uaac.R;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;

/**
 * 公共的加载url界面
 */
public class CommonUrlActivity extends HydraBaseWebActivity {
    private String url;
    private String userType;
    private String haveBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uccp_login);
        LinearLayout webViewContainer = findViewById(R.id.ll_webview);
        View backView = findViewById(R.id.back);
        backView.setVisibility(View.GONE);

        url = getIntent().getStringExtra("url");
        userType = getIntent().getStringExtra("userType");
        // true : 是否显示返回按钮
        haveBack = getIntent().getStringExtra("haveBack");
        // Only the exact string "true" shows the button; null or any other value keeps it hidden.
        if ("true".equals(haveBack)) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Without a url there is nothing to show, so the activity finishes.
        if (url != null) {
            hydraLoadUrl(webViewContainer, this, url);
        } else {
            finish();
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

    /**
     * Builds a javascript: URL, e.g. ("getAuthStatus", "") gives "javascript:getAuthStatus();". An
     * empty method name sends nothing.
     */
    private void loadJavaScript(String jsMethod, String params) {
        if (!TextUtils.isEmpty(jsMethod)) {
            mHydraWebView.loadUrl(String.format("javascript:%s(%s);", jsMethod, params));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 tells the page to refresh its auth status.
        if (requestCode == 200) {
            loadJavaScript("getAuthStatus", "");
        }
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            //禁止 https 页面加载 http 资源
            mHydraWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
}
