/*
 * Application subclass that, when started, records itself as the shared instance and static
 * context, then calls ServerAPI init with a fixed server address and ConfigParser.openPublish. It
 * also registers one extra Result code when the class loads, holds a settable CallbackContext, and
 * wraps PreferencesUtils string storage. The static fields touchId and tag start at null and 0.
 */
package com.iflytek.uaac.application;

import android.content.Context;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.uaac.skinloader.base.SkinBaseApplication;

public class UaacApplication extends SkinBaseApplication {

    public static Context context;

    public static String touchId = null;

    public static int tag = 0;

    private static UaacApplication instance;

    public CallbackContext callbackContext;

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }

    private static final int CODE_DIVISOR_IS_ZERO = 1000;
    static {
        // Runs once when the class loads, before any instance exists, adding code 1000 with its
        // message key and text to Result's table.
        Result.add(CODE_DIVISOR_IS_ZERO, new Result.ResultMessage("divisor_is_zero",
                "divisor can not be zero"));
    }

    public static synchronized UaacApplication getInstance() {
        if (instance == null) {
            instance = new UaacApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so a getInstance call made during the superclass setup
        // returns this object instead of constructing a new one.
        instance = this;
        super.onCreate();
        initConfigure();
        // Assigned last, so the static context is still null while initConfigure runs.
        context = this;
    }

    private void initConfigure() {
        ServerAPI.getInstance().init(this, "https://service-portal.example/mserver", true);
        ConfigParser.openPublish(this);
    }

    public String getString(String name, String defaultString) {
        return  PreferencesUtils.getString(this, name, defaultString);
    }

    public void setString(String key, String value) {
        PreferencesUtils.putString(this, key, value);
    }
}
