package com.iflytek.uaac.handler;

import android.app.Activity;

/**
 * 人脸验证接口
 */
public interface FaceVerifyInterFace {

    /**
     * 开始人脸验证，
     *
     * @param activity    主页面的activity，
     * @param callbackUrl 回调的url，
     * @param idCard      身份证号，
     * @param requestCode 请求码，通过onActivityResult 返回结果
     */
    void startFace(Activity activity, String callbackUrl, String idCard, int requestCode);
}
