/*
 * Shows one web page in a WebView, full screen with no title bar, for a URL passed in the intent
 * extra; launch is the entry point that puts the URL there. onCreate closes the screen at once on
 * a blank URL. Otherwise it binds the views, configures the WebView in initWebView and loads the
 * page. The header's back area and the system back key both step back through web history first,
 * and close the screen only when no history is left. Each finished page writes its title into the
 * header.
 */
package com.iflytek.zhdj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.base.BaseFragmentActivity;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;

public class MyWebViewActivity extends BaseFragmentActivity  {

    private static final String EXTRA_URL = "extra_url";
    private WebView wv_web;
    private RelativeLayout back_layout;
    private String url = "";
    private TextView tv_title;
    /**
     * Starts the screen with the given URL under EXTRA_URL, then calls ActivityOutAndInUtil.in
     * with the same context; the closing paths pair with ActivityOutAndInUtil.out.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
        ActivityOutAndInUtil.in(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_webview);
        url = getIntent().getStringExtra(EXTRA_URL);
        // A null or blank extra finishes the screen before any view is bound, which leaves wv_web
        // null.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }
        wv_web = (WebView) findViewById(R.id.wv_web);
        tv_title = (TextView) findViewById(R.id.tv_title);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after following two links, two taps step back twice and a third tap
                // closes the screen.
                if(wv_web.canGoBack()){
                    wv_web.goBack();
                }else{
                    finish();
                     ActivityOutAndInUtil.out(MyWebViewActivity.this);
                }
            }
        });
        initWebView();
        wv_web.loadUrl(url);
    }

    private void initWebView(){
        //启用js
        wv_web.getSettings().setJavaScriptEnabled(true);
        //不支持缩放
        wv_web.getSettings().setSupportZoom(false);
        wv_web.getSettings().setBuiltInZoomControls(true);
        wv_web.getSettings().setDisplayZoomControls(false);

        // Wide viewport with overview mode lays the page out at its own viewport width, then zooms
        // out to fit the screen.
        wv_web.getSettings().setUseWideViewPort(true);
        wv_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_web.getSettings().setLoadWithOverviewMode(true);
        // The mixed content setting exists only from Lollipop; it stops HTTPS pages from loading
        // HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title comes from the loaded page once loading finishes, so the header
                // changes only after each page completes.
                tv_title.setText(wv_web.getTitle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Not super.onBackPressed() first: it finished the page before goBack ran, so web back was lost; the else finishes.
        // wv_web is null when onCreate returned early on a blank URL.
        if(wv_web!=null&&wv_web.canGoBack()){
            wv_web.goBack();
        }else{
            ActivityOutAndInUtil.out(MyWebViewActivity.this);
            finish();
        }
    }
}
