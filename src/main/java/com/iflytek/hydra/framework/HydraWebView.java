package com.iflytek.hydra.framework;

/**
 * The web view the engine drives. Implementations are Views: HydraSystemWebView (android.webkit)
 * and HydraX5WebView (Tencent X5).
 */
public interface HydraWebView {

    /**
     * Keeps the engine and sets the clients that report page starts, deep links, bridge urls and
     * key events to it.
     */
    void setEngineAndClient(HydraEngine engine);

    void addJavascriptInterface(Object object, String name);

    void loadUrl(String url);

    /**
     * Runs the script in the current page; the result is not wanted.
     */
    void evaluateJavascript(String script);

    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delayMillis);

    boolean canGoBack();

    void goBack();

    void destroy();
}
