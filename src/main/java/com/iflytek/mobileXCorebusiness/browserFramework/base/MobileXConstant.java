package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.os.Environment;

import java.io.File;

/**
 * 浏览器框架常量
 */
public class MobileXConstant {

    /**
     * 录音文件默认目录
     */
    public static final String VOICE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "iFlytek_YDPT" + File.separator + "voice" + File.separator;
}
