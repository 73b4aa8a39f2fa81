/*
 * Callbacks the host app supplies for alternative login and registration flows. Each one receives
 * the calling Activity and a request code, so its result can arrive through onActivityResult.
 */
package com.iflytek.uaac.handler;

import android.app.Activity;

public interface ThreePartyLoginInterface {
    void alipayLogin(Activity activity,int requestCode);
    void cityLogin(Activity activity, int requestCode);
    void faceLogin(Activity activity, String token, String phone, int requestCode);
    void personalRegister(Activity activity, int requestCode);//注册跳转
    void socialCardLogin(Activity activity, int requestCode);//社保卡获取用户信息
    void legalLogin(Activity activity, int requestCode);//法人登录
}
