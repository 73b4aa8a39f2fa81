/*
 * A ready-made container activity that hosts one Hydra page. It takes the URL from the "url" extra
 * or, for ACTION_VIEW intents, from the data URI's "url" query parameter. The config comes from
 * the "config" parcelable extra or from the enableX5, enableJsInject and enableSonic query flags.
 * It then builds Hydra with itself as the container and places the Hydra view full size inside a
 * FrameLayout root.
 */
package com.iflytek.hydra.framework;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HydraWebActivity extends Activity implements HydraContainer {

    protected Hydra mHydra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HydraLog.d("HydraWebActivity onCreate start...");
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化hydra
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Falls back to the URI only when the extra is missing or empty; the result is empty when
        // neither source supplies a URL.
        url = TextUtils.isEmpty(url) ? getUrl(intent) : url;

        HydraConfig config = getIntent().getParcelableExtra("config");
        // May still be null when neither the extra nor the URI supplies a config.
        config = config != null ? config : getConfig(intent);
        mHydra = new Hydra(this, url, config);


        //下面的代码，供参考如何将hydra的webview添加至页面
        FrameLayout rootView = new FrameLayout(this);
        rootView.setFitsSystemWindows(true);

        LayoutTransition layoutTransition = new LayoutTransition();
        rootView.setLayoutTransition(layoutTransition);

        setContentView(rootView);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View view = mHydra.getView();
        rootView.addView(view, frameLayoutParams);
    }

    private String getUrl(Intent intent) {
        // Stays empty for non-VIEW intents, a missing URI or parameter, or a decoding failure.
        String url = "";
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String encodedUrl = uri.getQueryParameter("url");
                if (encodedUrl != null) {
                    try {
                        url = URLDecoder.decode(encodedUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }

    /**
     * Returns null unless the intent is ACTION_VIEW with a data URI; protected so subclasses can
     * supply their own config.
     */
    protected HydraConfig getConfig(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return null;
            }
            // A missing flag uses the default false; "false" or "0" in any case gives false, and
            // any other value, for example "1", gives true.
            boolean enableX5 = uri.getBooleanQueryParameter("enableX5", false);
            boolean enableJsInject = uri.getBooleanQueryParameter("enableJsInject", false);
            boolean enableSonic = uri.getBooleanQueryParameter("enableSonic", false);

            HydraConfig config = new HydraConfig.Builder()
                    .enableX5(enableX5)
                    .enableJsInject(enableJsInject)
                    .enableSonic(enableSonic)
                    .build();

            return config;
        }

        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
