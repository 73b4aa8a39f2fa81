package com.iflytek.hydra.framework;

import android.content.Context;
import android.content.Intent;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;

/**
 * Base of every plugin. A page's action "x" runs the plugin's public method x(JsMessage); the plugin
 * answers through sendResult/sendError, which reach the page's callback through the engine.
 */
public abstract class HydraPlugin extends DefaultPluginLifecycle {

    protected HydraEngine mEngine;

    /**
     * The container's Activity.
     */
    protected Context mContext;

    public HydraPlugin(HydraEngine engine) {
        setEngine(engine);
    }

    void setEngine(HydraEngine engine) {
        mEngine = engine;
        mContext = engine.getWebViewContainer().getActivity();
    }

    public void sendResult(JsMessage jsMessage, JsResult jsResult) {
        mEngine.execJs(this, jsMessage, jsResult);
    }

    public void sendResult(JsMessage jsMessage, int code, String msg) {
        sendResult(jsMessage, new JsResult(code, msg));
    }

    public void sendError(JsMessage jsMessage, int code) {
        sendResult(jsMessage, JsResult.error(mContext, code, null));
    }

    /**
     * @param arg what the code's message names, e.g. the missing parameter
     */
    public void sendError(JsMessage jsMessage, int code, String arg) {
        sendResult(jsMessage, JsResult.error(mContext, code, arg));
    }

    public void sendError(JsMessage jsMessage, int code, int arg) {
        sendError(jsMessage, code, String.valueOf(arg));
    }

    /**
     * Asks through HydraProxyActivity; the answer comes to onRequestPermissionsResult of the running
     * plugins.
     */
    public void requestPermissions(int requestCode, String[] permissions) {
        Intent intent = new Intent(mContext, HydraProxyActivity.class);
        intent.setAction(HydraProxyActivity.ACTION_PERMISSION_RESULT);
        intent.putExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(HydraProxyActivity.EXTRA_PERMISSIONS, permissions);
        mContext.startActivity(intent);
    }

    /**
     * Starts the intent through HydraProxyActivity; the result comes to onActivityResult of the
     * running plugins.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent proxyIntent = new Intent(mContext, HydraProxyActivity.class);
        proxyIntent.setAction(HydraProxyActivity.ACTION_ACTIVITY_RESULT);
        proxyIntent.putExtra(HydraProxyActivity.EXTRA_INTENT, intent);
        proxyIntent.putExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, requestCode);
        mContext.startActivity(proxyIntent);
    }
}
