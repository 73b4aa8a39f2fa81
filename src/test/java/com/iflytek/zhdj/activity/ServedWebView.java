package com.iflytek.zhdj.activity;

import android.webkit.WebView;

import com.iflytek.hydra.framework.RecordingWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A WebView that fetches each http page it loads from its server: it keeps the status, takes the
 * page's title from its &lt;title&gt;, and on a 200 lets its clients hear the page load and finish.
 */
@Implements(WebView.class)
public class ServedWebView extends RecordingWebView {

    int status;
    private String title;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("http")) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                status = conn.getResponseCode();
                if (status == 200) {
                    try (InputStream in = conn.getInputStream()) {
                        String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
                    }
                    performSuccessfulPageLoadClientCallbacks();
                }
            } catch (IOException e) {
                status = -1;
            }
        }
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }
}
