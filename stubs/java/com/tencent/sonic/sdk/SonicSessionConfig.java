// Stand-in for com.tencent.sonic.sdk.SonicSessionConfig (Tencent VasSonic): a session's settings.
package com.tencent.sonic.sdk;

/**
 * Only two of the library's many session settings are kept here.
 */
public class SonicSessionConfig {

    boolean supportLocalServer;
    boolean supportCacheControl;

    private SonicSessionConfig() {
    }

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean enable) {
            target.supportLocalServer = enable;
            return this;
        }

        public Builder setSupportCacheControl(boolean enable) {
            target.supportCacheControl = enable;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
