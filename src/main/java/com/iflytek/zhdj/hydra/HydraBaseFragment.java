/*
 * Hosts a web page inside a Fragment: onCreate builds the plugin helper, then a caller's
 * hydraLoadUrl creates the Hydra instance, registers the standard plugins on it, tunes its WebView
 * and adds that view to a given layout. registerPlugin and addPlugin add more plugins afterwards,
 * and permission results reach a plugin through the callback set by setPermissionCallBack. Zoom is
 * switched off in this variant.
 */
package com.iflytek.zhdj.hydra;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.hydra.framework.HydraContainer;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.zhdj.inter.PermissionsResultCallback;

/**
 * 加载H5页面使用的基本类，Fragment类
 */
public class HydraBaseFragment extends Fragment implements HydraContainer {
    public HydraPluginHelper mHydraPluginHelper;        //网页内部交互必须需要实现这个类
    public Hydra mHydra;
    public PermissionsResultCallback mHydraPermissionCallBack;
    public WebView mHydraWebView;
    public MyWebChromeClient mHydraWebChromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before hydraLoadUrl, which dereferences this helper; calling hydraLoadUrl
        // earlier throws NullPointerException.
        mHydraPluginHelper = new HydraPluginHelper();
    }

    /**
     * The framework view is cast to android.webkit.WebView, so anything else throws
     * ClassCastException; settings are applied after plugin registration and before the view is
     * attached, filling the whole of the given ViewGroup.
     */
    public void hydraLoadUrl(ViewGroup id, HydraContainer container, String url) {

        mHydra = new Hydra(container, url);

        mHydraPluginHelper.addAllPlugin(mHydra);

        mHydraWebView = (WebView)(mHydra.getView());

        String oldUA = mHydraWebView.getSettings().getUserAgentString();
        // Appends the marker to whatever user agent string the WebView already reports.
        String newUA = oldUA + "iflytek_mmp.linkmessenger";   // 关键信息

        mHydraWebView.getSettings().setUserAgentString(newUA);

        mHydraWebView.getSettings().setJavaScriptEnabled(true);
        // Both off, so the page can neither pinch-zoom nor show zoom buttons.
        mHydraWebView.getSettings().setSupportZoom(false);
        mHydraWebView.getSettings().setBuiltInZoomControls(false);
        mHydraWebView.getSettings().setUseWideViewPort(true);
        mHydraWebView.getSettings().setGeolocationEnabled(true);
        mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mHydraWebView.getSettings().setLoadWithOverviewMode(true);

        mHydraWebChromeClient = new MyWebChromeClient(this);
        mHydraWebView.setWebChromeClient(mHydraWebChromeClient);

        id.addView(mHydra.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );

    }

    public void registerPlugin(String serverName, String canonicalName) {
        // Before hydraLoadUrl has run mHydra is null and the call is silently dropped, so plugins
        // registered that early never reach Hydra.
        if (null != mHydra) {
            mHydra.registerPlugin(serverName, canonicalName);
        }
    }

    public void addPlugin(HydraPlugin hydraPlugin) {
        if (null != mHydra) {
            mHydra.addPlugin(hydraPlugin);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The plugin callback sees the result before the Fragment's own handling; with no callback
        // set only super runs.
        if (null != mHydraPermissionCallBack) {
            mHydraPermissionCallBack.permissionCallBack(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //插件需要接收权限申请结果时使用下面的方法设置回调
    public void setPermissionCallBack(PermissionsResultCallback callBack) {
        mHydraPermissionCallBack = callBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
