/*
 * Application subclass that stores static references to itself when it is created and points
 * ServerAPI at the service portal. It also offers initJiguang and initFront, which callers run
 * later, and thin wrappers over PreferencesUtils. String values written with setString are
 * AES-encrypted under AESCODE and are read back through the one-argument getString. The static
 * fields are only set once onCreate has run, so code that reads them before then gets null.
 */
package com.iflytek.zhdj.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.mobileXCorebusiness.base.utils.security.AESUtil;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.uaac.skinloader.base.SkinBaseApplication;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.AppFrontBackHelper;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.yanzhenjie.permission.AndPermission;

public class ZHDJApplication extends SkinBaseApplication {
    private String TAG = "ZHDJAPPLICATION";
    public static final String DATABASE = "mp";
    public static final int DATABASE_VERSION = 1;
    public static final String AESCODE = "iflytekmmp123456";
    public static String mNetRequest = "wstrest";

    /**
     * Static handles that onCreate sets, so code without a Context can reach the application; both
     * stay null until onCreate has run.
     */
    public static Context appContext;
    public static ZHDJApplication oshApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        oshApplication = this;
        MultiDex.install(this);
        ServerAPI.getInstance().init(this, "https://service-portal.example/mserver", true);
    }

    public void initJiguang() {
        JPushInterface.setDebugMode(true); // 开启调试日志
        JPushInterface.init(this); // 初始化 JPush
    }

    public void initFront() {
        AppFrontBackHelper helper = new AppFrontBackHelper();
        // Each time the app returns to the foreground while a user is logged in, this reports a
        // login count for the current token; every callback is left empty, so the result and any
        // failure are dropped.
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                if (MyUtils.isLogin()) {
                    ShieldAsyncApp.getInstance().addLoginNum(MyUtils.getToken(), new ApiCallback<ApiResult>() {
                        @Override
                        public void onSuccess(ApiResponse apiResponse, ApiResult data) {

                        }

                        @Override
                        public void onDownloadProgress(ApiProgress apiProgress) {

                        }

                        @Override
                        public void onFailed(ApiResponse apiResponse) {

                        }

                        @Override
                        public void onException(Exception e) {

                        }

                        @Override
                        public void onHttpDone() {

                        }
                    }, null);
                }
            }

            @Override
            public void onBack() {

            }
        });
    }

    public void initMap() {

    }

    /**
     * Reads the stored value and decrypts it with AESCODE, matching setString; a missing key
     * reaches AESUtil.decrypt as an empty string.
     */
    public String getString(String key) {
        return AESUtil.decrypt(PreferencesUtils.getString(this, key, ""), AESCODE);
    }

    /**
     * Returns the stored value as it is, with no decryption, so for a key written by setString it
     * yields the encrypted text.
     */
    public String getString(String key, String defValue) {
        return PreferencesUtils.getString(this, key, defValue);
    }

    /**
     * Missing keys read as 0, the same as for getInt.
     */
    public long getLong(String key) {
        return PreferencesUtils.getLong(this, key, 0);
    }

    public void setLong(String key, long value) {
        PreferencesUtils.putLong(this, key, value);
    }

    /**
     * Encrypts with AESCODE before storing, so read the key back only through getString(key).
     */
    public void setString(String key, String value) {
        PreferencesUtils.putString(this, key, AESUtil.encrypt(value, AESCODE));
    }

    public int getInt(String key) {
        return PreferencesUtils.getInt(this, key, 0);
    }

    public void setInt(String key, int value) {
        PreferencesUtils.putInt(this, key, value);
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return PreferencesUtils.getBoolean(this, key, defValue);
    }

    /**
     * Returns whatever PreferencesUtils.putBoolean reports about the write.
     */
    public Boolean setBoolean(String key, Boolean value) {
        return PreferencesUtils.putBoolean(this, key, value);
    }

    /**
     * Returns false for null or empty input; otherwise the result is whether every permission is
     * granted, unless the first check below returns true earlier.
     */
    public boolean isHaveThisPermission(Context context, String... permissions) {
        boolean haveThisPermission = false;
        if (permissions != null && permissions.length > 0) {
            // The stored remind list is decrypted text. Each requested permission is checked
            // against it by substring match, not by exact entry.
            String permissionRemind = getString("home_show_permission_remind");
            if (StringUtils.isNotBlank(permissionRemind)) {
                boolean isHavePermissions = true;
                for (int i = 0; i < permissions.length; i++) {
                    isHavePermissions = isHavePermissions && permissionRemind.contains(permissions[i]);
                }
                // Reports true even when a permission was permanently denied, as long as every
                // requested permission appears in the remind list. For example, with CAMERA listed
                // and permanently denied, the method returns true. Without this check it would
                // fall through and return false.
                if (isHavePermissions && (AndPermission.hasPermissions(context, permissions) || AndPermission.hasAlwaysDeniedPermission(context, permissions))) {
                    return true;
                }
            }
            haveThisPermission = AndPermission.hasPermissions(context, permissions);
        }
        return haveThisPermission;
    }

}
