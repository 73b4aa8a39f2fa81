// Stand-in for com.tencent.sonic.sdk.SonicConfig (Tencent VasSonic): the engine's settings; the
// code only builds the default one.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
