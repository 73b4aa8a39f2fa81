/*
 * Lazily created singleton whose public callback field holds one page function name, so a new
 * request overwrites the one that is waiting.
 */
package com.iflytek.mobileXCorebusiness.component.image;

/**
 * 图片选择管理：记录等待拍照/选图结果的页面回调函数名
 */
public class IImageManager {

    private static IImageManager mInstance;

    /**
     * 等待图片结果的页面回调函数名
     */
    public String callback;

    public static synchronized IImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new IImageManager();
        }
        return mInstance;
    }

    private IImageManager() {
    }
}
