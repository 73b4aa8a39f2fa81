/*
 * Fluent builder that opens UserInfoActivity for a logged-in user. build() requires a token that
 * passes isNotBlank, publishes the face-verification instance to InterfaceInstanceConfig, and
 * starts the activity for a result with the token as an extra. Otherwise it only shows a
 * please-log-in toast.
 */
package com.iflytek.uaac.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.activity.info.UserInfoActivity;
import com.iflytek.uaac.util.ToastUtil;

public class WstUserInfoConfig {
    private String token;

    /**
     * Must be an Activity, since build() casts it to call startActivityForResult.
     */
    private Context context;
    /**
     * -1 means unset and becomes GO_USER_INFO (10001) at build time. This differs from the other
     * builders' defaults of 10000, 10003 and 10004, so results can be told apart by request code.
     */
    private int requestCode = -1;
    private FaceVerifyInterFace faceVerifyInterFace = null;
    private static final int GO_USER_INFO = 10001;

    private WstUserInfoConfig(@NonNull Context context) {
        this.context = context;
    }

    public static WstUserInfoConfig create(@NonNull Context context) {
        return new WstUserInfoConfig(context);
    }

    /**
     * 请求码，引用方的request Code，目的是为了使用onActivityResult 函数处理回调
     *
     * @param requestCode
     */
    public WstUserInfoConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 人脸验证的实例，由引用方传入
     *
     * @param faceVerifyInterFace
     */
    public WstUserInfoConfig setFaceVerifyInterFace(FaceVerifyInterFace faceVerifyInterFace) {
        this.faceVerifyInterFace = faceVerifyInterFace;
        return this;
    }

    /**
     * 用户登录后的令牌
     *
     * @param token
     */
    public WstUserInfoConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public void build() {
        if (StringUtils.isNotBlank(token)) {
            InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(faceVerifyInterFace);
            Intent intent = new Intent(context, UserInfoActivity.class);
            if (requestCode == -1) {
                requestCode = GO_USER_INFO;
            }
            intent.putExtra("token", token);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.showCenterToast(context, "您好，您还未登录或登录信息已失效，请重新登录");
        }
    }
}
