// Stand-in for com.alipay.mobile.common.logging.api.trace.TraceLogger (mPaaS logging): writes to
// android.util.Log.
package com.alipay.mobile.common.logging.api.trace;

import android.util.Log;

public class TraceLogger {

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
