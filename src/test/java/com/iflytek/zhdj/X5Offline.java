package com.iflytek.zhdj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Keeps the X5 SDK (the served tbssdk 44199) on this machine. Register both shadows:
 * {@code @Config(shadows = {X5Offline.class, X5Offline.NoEmergencyQuery.class})}.
 * <ul>
 * <li>QbSdk, once loaded, has the SDK's own switch SET_SENDREQUEST_AND_UPLOAD set to "false": no
 * core-download request, no log or statistics upload;</li>
 * <li>QbSdk.initX5Environment answers as the SDK does on a phone with no X5 core: core init
 * finished, X5 view not loaded (posted to the main thread); the app's X5 web views then run on the
 * system WebView;</li>
 * <li>the SDK's emergency-configuration query (com.tencent.smtt.sdk.d, run when an X5 web view
 * loads its engine), which that switch does not cover, is not made.</li>
 * </ul>
 */
@Implements(QbSdk.class)
public class X5Offline {

    @Implementation
    protected static void __staticInitializer__() {
        Shadow.directInitialize(QbSdk.class);
        Map<String, Object> settings = new HashMap<>();
        settings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(settings);
    }

    @Implementation
    protected static void initX5Environment(Context context, final QbSdk.PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    @Implements(className = "com.tencent.smtt.sdk.d")
    public static class NoEmergencyQuery {

        @Implementation
        protected void a(Context context) {
        }
    }
}
