// Stand-in for com.alipay.mobile.common.logging.api.LogContext (mPaaS logging). Without the mPaaS
// framework there is no device id registered with mPaaS and no mPaaS baseline, so both are null
// (the caller then uses its own random id and leaves the framework field out).
package com.alipay.mobile.common.logging.api;

public class LogContext {

    public String getDeviceId() {
        return null;
    }

    public String getMpaasBaseline() {
        return null;
    }
}
