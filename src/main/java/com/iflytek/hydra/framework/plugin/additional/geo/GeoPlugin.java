package com.iflytek.hydra.framework.plugin.additional.geo;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;

/**
 * Registered as "GeoPlugin" (PluginManager, HydraPluginHelper). No page action of it is known,
 * so a call to it is answered 50002.
 */
public class GeoPlugin extends HydraPlugin {

    public GeoPlugin(HydraEngine engine) {
        super(engine);
    }
}
