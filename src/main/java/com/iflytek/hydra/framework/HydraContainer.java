package com.iflytek.hydra.framework;

import android.app.Activity;

/**
 * What hosts a Hydra web view: an Activity, or a support Fragment whose getActivity() gives the host.
 */
public interface HydraContainer {

    Activity getActivity();

    /**
     * An event of the page for its host: "onPageFinished" with the url when the page has loaded.
     */
    default Object onMessage(String action, Object data) {
        return null;
    }
}
