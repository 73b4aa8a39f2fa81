// Stand-in for com.tencent.sonic.sdk.SonicRuntime (Tencent VasSonic): the app's services handed
// to the engine; here only its context.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
