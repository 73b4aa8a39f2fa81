package com.iflytek.hydra.framework;

import android.app.Activity;

/**
 * What hosts a Hydra web view: an Activity, or a support Fragment whose getActivity() gives the host.
 */
public interface HydraContainer {

    Activity getActivity();
}
