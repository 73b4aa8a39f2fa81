/*
 * Fluent builder that opens ChangePasswordActivity for a logged-in user: callers chain create, the
 * setters and then build(). build() checks the token, publishes the face-verification instance
 * into the shared InterfaceInstanceConfig and starts the activity for a result. Without a token it
 * only shows a please-log-in toast.
 */
package com.iflytek.uaac.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.activity.info.ChangePasswordActivity;
import com.iflytek.uaac.util.ToastUtil;

public class WstChangePasswordConfig {
    private String token;
    private String userPhone;//找回密码需要传下的phone
    private String userIdCard;//找回密码需要传下的userIdCard
    /**
     * Must be an Activity, because build() casts it to call startActivityForResult and any other
     * Context throws ClassCastException.
     */
    private Context context;
    /**
     * -1 marks "not set". build() replaces it with GO_CHANGE_PASSWORD (10003) and stores that back
     * in the field, so later builds reuse it.
     */
    private int requestCode = -1;
    private FaceVerifyInterFace faceVerifyInterFace = null;
    private static final int GO_CHANGE_PASSWORD = 10003;

    private WstChangePasswordConfig(@NonNull Context context) {
        this.context = context;
    }

    public static WstChangePasswordConfig create(@NonNull Context context) {
        return new WstChangePasswordConfig(context);
    }

    /**
     * 用户登录后的令牌
     *
     * @param token
     */
    public WstChangePasswordConfig setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * 用户登录后的信息
     *
     * @param userPhone
     */
    public WstChangePasswordConfig setUserInfo(String userPhone, String userIdCard) {
        this.userPhone = userPhone;
        this.userIdCard = userIdCard;
        return this;
    }

    /**
     * 人脸验证的实例，由引用方传入
     *
     * @param faceVerifyInterFace
     */
    public WstChangePasswordConfig setFaceVerifyInterFace(FaceVerifyInterFace faceVerifyInterFace) {
        this.faceVerifyInterFace = faceVerifyInterFace;
        return this;
    }

    /**
     * 请求码，引用方的request Code，目的是为了使用onActivityResult 函数处理回调
     *
     * @param requestCode
     */
    public WstChangePasswordConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void build() {
        if (StringUtils.isNotBlank(token)) {
            // Overwrites the shared instance even when faceVerifyInterFace is null, which clears
            // whatever an earlier builder stored.
            InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(faceVerifyInterFace);
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            if (requestCode == -1) {
                requestCode = GO_CHANGE_PASSWORD;
            }
            intent.putExtra("token", token);
            // The phone takes priority for userAccount. The ID card is sent only when the phone is
            // blank, and neither is sent when both are blank.
            if (StringUtils.isNotBlank(userPhone))
                intent.putExtra("userAccount", userPhone);
            else if (StringUtils.isNotBlank(userIdCard))
                intent.putExtra("userAccount", userIdCard);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.showCenterToast(context, "您好，您还未登录或登录信息已失效，请重新登录");
        }
    }
}
