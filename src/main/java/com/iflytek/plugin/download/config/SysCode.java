package com.iflytek.plugin.download.config;

import com.iflytek.hydra.framework.HydraConstants;

/**
 * Where downloads go when the page names no directory.
 */
public class SysCode {

    public static final String DEFAULT_DOWNLOAD_DIR = HydraConstants.ROOT_PATH + "download";
}
