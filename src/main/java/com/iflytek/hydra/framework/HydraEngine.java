/*
 * Builds and runs one hybrid web page for a HydraContainer. The constructor wires everything in a
 * fixed order: an optional Sonic session, a background HandlerThread for submit/cancel, a local
 * broadcast receiver for HydraProxyActivity results, the PluginManager, an X5 or system web view,
 * the JS bridge, lifecycle and network callbacks, and finally the first URL load. Plugins that
 * await results are held in the PluginManager's running set, which the receiver, onPageStarted and
 * openExternal all read or change. onDestroy undoes these registrations and quits the worker
 * looper, so the engine cannot be reused afterwards.
 */
package com.iflytek.hydra.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.hydra.framework.plugin.additional.deeplink.PluginDeepLink;
import com.iflytek.hydra.framework.sonic.SonicRuntimeImpl;
import com.iflytek.hydra.framework.sonic.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

/**
 * engine structure
 */
public class HydraEngine {

    /**
     * WebViewContainer
     */
    private HydraContainer mWebViewContainer;
    /**
     * Created in the constructor and shared by loadUrl and evaluateJs; destroyed in onDestroy.
     */
    private HydraWebView mWebView;
    private JsBridge mJsBridge;
    private ProxyEventReceiver mProxyEventReceiver;
    /**
     * 参数配置
     */
    private HydraConfig mConfig;
    /**
     * 工作线程
     */
    private Handler mHandler;

    /**
     * Its running plugins receive proxy results, page changes and deep link launches.
     */
    private PluginManager mPluginManager;

    /**
     * Non-null only when Sonic is enabled, the URL is a web URL and createSession returned a
     * session; onWebViewReady uses this to choose how to load.
     */
    private SonicSession mSonicSession;

    /**
     * Created together with mSonicSession and bound to it; bound to the web view later, in
     * onWebViewReady.
     */
    private SonicSessionClientImpl mSonicSessionClientImpl;

    /**
     * One object serves as activity or fragment callbacks and as component callbacks; each
     * registration in the constructor has a matching unregistration in onDestroy.
     */
    private HydraContainerLifecycleCallbacks mContainerLifecycleCallbacks;

    public SonicSession getmSonicSession() {
        return mSonicSession;
    }

    /**
     * 当前web的版本
     */
    private String mJsVersion;

    /**
     * Package-private; the steps below depend on their order, which is noted where it matters.
     */
    HydraEngine(HydraContainer webViewContainer, String url, HydraConfig config) {
        mWebViewContainer = webViewContainer;
        // A null config falls back to the default config, so mConfig is never null after this
        // line.
        mConfig = config != null ? config : HydraConfig.getDefaultConfig();
        // Must run before onWebViewReady, because that method picks the Sonic path only when
        // mSonicSession was set here.
        if (mConfig.isEnableSonic()) {
            initSonic(mWebViewContainer.getActivity(),url);
        }
        // Dedicated worker thread for submit and cancel; its looper is quit in onDestroy.
        HandlerThread handlerThread = new HandlerThread("HydraThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        mProxyEventReceiver = new ProxyEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HydraProxyActivity.ACTION_ACTIVITY_RESULT);
        intentFilter.addAction(HydraProxyActivity.ACTION_PERMISSION_RESULT);
        // Local broadcasts stay inside the process; HydraProxyActivity sends its activity and
        // permission results this way.
        LocalBroadcastManager.getInstance(mWebViewContainer.getActivity()).registerReceiver(mProxyEventReceiver, intentFilter);

        mPluginManager = new PluginManager(this);


        // The config selects the X5 or the system implementation; the rest of the engine uses
        // either one only through HydraWebView.
        mWebView = (HydraWebView) (mConfig.isEnableX5() ? new HydraX5WebView(mWebViewContainer.getActivity()) :
                new HydraSystemWebView(mWebViewContainer.getActivity()));
        mWebView.setEngineAndClient(this);

        //bridge of js and native
        mJsBridge = new JsBridge(this);
        // The bridge exists before exposure, so calls from the page always find a JsBridge.
        exposeJsInterface(mWebView, mJsBridge);

        mContainerLifecycleCallbacks = new HydraContainerLifecycleCallbacks(this);
        // An Activity container gets application-wide activity callbacks; a Fragment container
        // gets non-recursive fragment callbacks. Any other container type gets neither.
        if (mWebViewContainer instanceof Activity) {
            mWebViewContainer.getActivity().getApplication()
                    .registerActivityLifecycleCallbacks(mContainerLifecycleCallbacks);
        } else if (mWebViewContainer instanceof Fragment) {
            ((Fragment) mWebViewContainer).getFragmentManager()
                    .registerFragmentLifecycleCallbacks(mContainerLifecycleCallbacks, false);
        }
        // Component callbacks are registered for every container type.
        mWebViewContainer.getActivity().getApplication().registerComponentCallbacks(mContainerLifecycleCallbacks);
        NetStateChangeReceiver.registerReceiver(mWebViewContainer.getActivity());

        // Loading comes last, so bridge, plugins and callbacks are all in place before the page
        // starts.
        onWebViewReady(url);

    }

    /**
     * Below KitKat nothing is added, so page scripts cannot reach native code through the
     * croodsBridge global.
     */
    private void exposeJsInterface(HydraWebView webView, JsBridge jsBridge) {
        // Bind JS bridge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            HydraLog.d("Disabled addJavascriptInterface() bridge since Android version is old or unsafe");
            return;
        }
        webView.addJavascriptInterface(new CroodsBridge(jsBridge), "croodsBridge");
    }


    /**
     * Destroys and clears the session; a second call finds null and does nothing.
     */
    private void releaseSonic() {
        if (mSonicSession != null) {
            mSonicSession.destroy();
            mSonicSession = null;
        }
    }

    public HydraWebView getWebView() {
        return mWebView;
    }

    HydraConfig getConfig() {
        return mConfig;
    }

    /**
     * 获取web的version
     *
     * @return
     */
    String getJsVersion() {
        return mJsVersion;
    }

    /**
     * 保存当前web version
     *
     * @param jsVersion
     */
    void setJsVersion(String jsVersion) {
        mJsVersion = jsVersion;
    }


    /**
     * A web URL with a Sonic session lets the Sonic client drive the load once bound to the web
     * view; any other URL, for example a file URL or a case where Sonic is disabled, goes through
     * loadUrl.
     */
    private void onWebViewReady(String url) {
        HydraLog.d("WebView init finished, with url: " + url);

        if (isWebUrl(url) && mSonicSession != null) {
            mSonicSessionClientImpl.bindWebView(mWebView);
            mSonicSessionClientImpl.clientReady();
        } else {
            loadUrl(url);
        }
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    public void loadUrl(final String url) {
        // Empty or null URLs and a missing web view are ignored.
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }
        // View.post runs the load on the UI thread, so callers on the HydraThread worker can use
        // this method.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Evaluate the script in the webview.
     *
     * @param url
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void evaluateJs(final String url) {
        // The parameter holds script text, not a URL; empty input is ignored.
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(url);
            }
        });
    }

    boolean handleJsMessage(String msg) {
        return mJsBridge.handleJsMessage(msg);
    }

    void execJs(HydraPlugin plugin, JsMessage jsMsg, JsResult jsRequest) {
        mJsBridge.execJs(plugin, jsMsg, jsRequest);
    }

    /**
     * The Sonic engine is created once per process, on the application context; later engines
     * reuse it.
     */
    private void initSonic(Context context, String url) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(context.getApplicationContext()), new SonicConfig.Builder().build());
        }
        // Create session

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();

        sessionConfigBuilder.setSupportLocalServer(true);
        sessionConfigBuilder.setSupportCacheControl(true);


        // Non-web URLs get no session, which sends onWebViewReady down the plain loadUrl path.
        if (isWebUrl(url)) {
            mSonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (null != mSonicSession) {
                mSonicSessionClientImpl = new SonicSessionClientImpl();
                mSonicSession.bindClient(mSonicSessionClientImpl);
            }
        }
    }


    private boolean isWebUrl(String url) {
        // A prefix check only: any string starting with "http", which includes every "https" URL,
        // counts as a web URL.
        return url != null && (url.startsWith("http") || url.startsWith("https"));
    }

    PluginManager getPluginManager() {
        return mPluginManager;
    }

    /**
     * Runs the task on the HydraThread worker, not the UI thread.
     */
    public void submit(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Removes only tasks still pending in the queue.
     */
    public void cancel(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Every running plugin learns the new URL, then the running set is emptied, so later proxy
     * results no longer reach those plugins.
     */
    void onPageStarted(String url) {
        if (mPluginManager == null) {
            return;
        }
        for (HydraPlugin plugin : mPluginManager.getRunningPlugins()) {
            plugin.onPageChanged(url);
        }
        mPluginManager.removeRunningPlugins();
    }

    /**
     * Opens the url through the deep link plugin and keeps that plugin running.
     *
     * @param url
     */
    void openExternal(String url) {
        if (mPluginManager == null) {
            return;
        }
        // Looks up the plugin by its simple class name.
        HydraPlugin plugin = mPluginManager.getPlugin(PluginDeepLink.class.getSimpleName());
        if (plugin instanceof PluginDeepLink) {
            ((PluginDeepLink) plugin).openExternal(url);
            // Avoids a duplicate entry; an empty message is stored because no JS call is waiting
            // for an answer.
            if (!mPluginManager.getRunningPlugins().contains(plugin)) {
                mPluginManager.saveRunningPlugin(plugin, JsMessage.createEmptyMessage());
            }
        }
    }

    public void sendEvent(HydraEvent event) {
        mJsBridge.sendEvent(event);
    }

    public JsBridge getJsBridge() {
        return mJsBridge;
    }

    /**
     * Every running plugin receives each result whatever its request code.
     */
    public class ProxyEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HydraLog.d("Receive proxy event with intent: " + intent);
            if (mPluginManager == null) {
                return;
            }
            String action = intent.getAction();
            if (HydraProxyActivity.ACTION_ACTIVITY_RESULT.equals(action)) {
                Intent data = intent.getParcelableExtra(HydraProxyActivity.EXTRA_INTENT);
                // Missing request or result codes arrive as -1.
                int requestCode = intent.getIntExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, -1);
                int resultCode = intent.getIntExtra(HydraProxyActivity.EXTRA_RESULT_CODE, -1);
                for (HydraPlugin plugin : mPluginManager.getRunningPlugins()) {
                    plugin.onActivityResult(requestCode, resultCode, data);
                }
            } else if (HydraProxyActivity.ACTION_PERMISSION_RESULT.equals(action)) {
                int requestCode = intent.getIntExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, -1);
                String[] permissions = intent.getStringArrayExtra(HydraProxyActivity.EXTRA_PERMISSIONS);
                int[] grantResults = intent.getIntArrayExtra(HydraProxyActivity.EXTRA_GRANT_RESULTS);
                for (HydraPlugin plugin : mPluginManager.getRunningPlugins()) {
                    plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }

    }

    public HydraContainer getWebViewContainer() {
        return mWebViewContainer;
    }

    /**
     * After this call the worker looper is quit and the web view is destroyed, so submit, loadUrl
     * and the bridge must not be used.
     */
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mWebViewContainer.getActivity()).unregisterReceiver(mProxyEventReceiver);
        releaseSonic();

       // Plugins are cleared before the web view they serve is destroyed.
       mPluginManager.clearPlugins();
        mWebView.destroy();
        if (mWebViewContainer instanceof Activity) {
            mWebViewContainer.getActivity().getApplication()
                    .unregisterActivityLifecycleCallbacks(mContainerLifecycleCallbacks);
        } else if (mWebViewContainer instanceof Fragment) {
            ((Fragment) mWebViewContainer).getFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(mContainerLifecycleCallbacks);
        }
        mWebViewContainer.getActivity().getApplication().unregisterComponentCallbacks(mContainerLifecycleCallbacks);
        NetStateChangeReceiver.unRegisterObservers();
        NetStateChangeReceiver.unRegisterReceiver(mWebViewContainer.getActivity());
        mHandler.getLooper().quit();
    }

}
