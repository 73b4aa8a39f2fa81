package com.iflytek.zhdj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the X5 SDK (the served tbssdk) on this machine: its QbSdk.initX5Environment asks
 * Tencent's servers for a core to download. Registered with @Config(shadows = X5Offline.class), it
 * answers as the SDK does on a phone with no X5 core: core init finished, X5 view not loaded (the
 * app's X5 web views then run on the system WebView), posted to the main thread.
 */
@Implements(QbSdk.class)
public class X5Offline {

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
}
