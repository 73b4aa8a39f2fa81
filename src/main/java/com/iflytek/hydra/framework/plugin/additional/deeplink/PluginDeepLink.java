package com.iflytek.hydra.framework.plugin.additional.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;

/**
 * Opens a deep link (a url with one of the config's deep link schemes) in the app that handles it.
 */
public class PluginDeepLink extends HydraPlugin {

    public PluginDeepLink(HydraEngine engine) {
        super(engine);
    }

    public void openExternal(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HydraLog.w("No app opens " + url);
        }
    }
}
