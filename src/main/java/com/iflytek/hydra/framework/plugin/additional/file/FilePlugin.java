package com.iflytek.hydra.framework.plugin.additional.file;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;

/**
 * Registered as "FilePlugin" (PluginManager, HydraPluginHelper). No page action of it is known,
 * so a call to it is answered 50002.
 */
public class FilePlugin extends HydraPlugin {

    public FilePlugin(HydraEngine engine) {
        super(engine);
    }
}
