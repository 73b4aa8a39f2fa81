// Stand-in for com.tencent.sonic.sdk.SonicSessionClient (Tencent VasSonic): the app's side of a
// session, which loads pages into its web view.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    public void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
