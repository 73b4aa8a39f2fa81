/*
 * Variant of the activity host that runs pages on the X5 engine: hydraLoadUrl builds a HydraConfig
 * enabling X5, creates the Hydra with it, registers the standard plugins, then configures and
 * attaches the resulting HydraX5WebView. As in the other hosts, onCreate must precede
 * hydraLoadUrl, registerPlugin and addPlugin do nothing before it, and one optional callback
 * receives permission results.
 */
package com.iflytek.zhdj.hydra;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.hydra.framework.HydraConfig;
import com.iflytek.hydra.framework.HydraContainer;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.HydraX5WebView;
import com.iflytek.uaac.skinloader.base.SkinBaseWebActivity;
import com.iflytek.zhdj.inter.PermissionsResultCallback;
import com.tencent.smtt.sdk.WebSettings;

/**
 * 使用X5内核加载H5页面的基本类
 */
public class HydraX5BaseWebActivity extends SkinBaseWebActivity implements HydraContainer {
    public HydraPluginHelper mHydraPluginHelper;        //网页内部交互必须需要实现这个类
    public Hydra mHydra;
    public PermissionsResultCallback mHydraPermissionCallBack;
    public HydraX5WebView mHydraWebView;
    public MyWebChromeClient mHydraWebChromeClient;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHydraPluginHelper = new HydraPluginHelper();
    }

    public void hydraLoadUrl(ViewGroup id, HydraContainer container, String url) {

        // JS injection and Sonic are switched off and X5 switched on; the other hosts use Hydra's
        // default config instead.
        HydraConfig config = new HydraConfig.Builder()
                .enableJsInject(false)
                .enableSonic(false)
                .enableX5(true).build();

        mHydra = new Hydra(container, url, config);

        mHydraPluginHelper.addAllPlugin(mHydra);

        // Throws ClassCastException if the view is not a HydraX5WebView.
        mHydraWebView = (HydraX5WebView)(mHydra.getView());

        // getSettings here yields the X5 WebSettings imported at the top, not android.webkit's,
        // which is why the layout algorithm constant comes from that class.
        String oldUA = mHydraWebView.getSettings().getUserAgentString();
        String newUA = oldUA + "iflytek_mmp.linkmessenger";   // 关键信息

        mHydraWebView.getSettings().setUserAgentString(newUA);

        mHydraWebView.getSettings().setJavaScriptEnabled(true);
        // Zoom is allowed but built-in zoom controls stay off, unlike the system-WebView activity,
        // which enables both.
        mHydraWebView.getSettings().setSupportZoom(true);
        mHydraWebView.getSettings().setBuiltInZoomControls(false);
        mHydraWebView.getSettings().setUseWideViewPort(true);
        mHydraWebView.getSettings().setGeolocationEnabled(true);
        mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mHydraWebView.getSettings().setLoadWithOverviewMode(true);

        id.addView(mHydra.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
    }

    public void registerPlugin(String serverName, String canonicalName){
        if(null != mHydra){
            mHydra.registerPlugin(serverName, canonicalName);
        }
    }

    public void addPlugin(HydraPlugin hydraPlugin){
        if(null != mHydra){
            mHydra.addPlugin(hydraPlugin);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Forwards to the plugin callback first, then to super; without a callback only super
        // runs.
        if(null != mHydraPermissionCallBack){
            mHydraPermissionCallBack.permissionCallBack(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Replaces any earlier callback; null turns forwarding off.
     */
    public void setPermissionCallBack(PermissionsResultCallback callBack){
        mHydraPermissionCallBack = callBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
