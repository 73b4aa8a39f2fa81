/*
 * Fluent builder that opens LoginActivity for a result: callers chain create, optional setters and
 * then build(). build() publishes the three-party login and face-verification instances into
 * InterfaceInstanceConfig. It then packs the app name, area code, previous-user JSON and a service
 * id into the intent. Unlike the other builders, it needs no token.
 */
package com.iflytek.uaac.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.activity.login.LoginActivity;
import com.iflytek.uaac.util.ClickServiceId;

import java.util.HashMap;
import java.util.Map;

public class WstLoginConfig {
    private String appName;
    /**
     * Held as a Context, but build() casts it to Activity, so it must be one.
     */
    private Context activity;

    private ThreePartyLoginInterface threePartyLoginInterface = null;
    private FaceVerifyInterFace faceVerifyInterFace = null;
    private int requestCode = -1;
    private static final int GO_LOGIN = 10000;
    private String areaCode;
    /**
     * Empty by default, so the userInfoAgo extra is "" rather than null when no earlier user
     * qualifies.
     */
    private String userInfoAgo = "";

    private WstLoginConfig(@NonNull Context activity) {
        this.activity = activity;
    }

    public static WstLoginConfig create(@NonNull Context activity) {
        // An explicit check is needed because @NonNull is only an annotation and does not stop a
        // null at runtime.
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        return new WstLoginConfig(activity);
    }

    /**
     * 三方登录的实例，由引用方传入
     *
     * @param threePartyLoginInterface
     */
    public WstLoginConfig setThreePartyLoginInterface(ThreePartyLoginInterface threePartyLoginInterface) {
        this.threePartyLoginInterface = threePartyLoginInterface;
        return this;
    }

    /**
     * 请求码，引用方的request Code，目的是为了使用onActivityResult 函数处理回调
     *
     * @param requestCode
     */
    public WstLoginConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public WstLoginConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public WstLoginConfig setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    /**
     * 人脸验证的实例，由引用方传入
     *
     * @param faceVerifyInterFace
     */
    public WstLoginConfig setFaceVerifyInterFace(FaceVerifyInterFace faceVerifyInterFace) {
        this.faceVerifyInterFace = faceVerifyInterFace;
        return this;
    }

    /**
     * 上次登录的用户信息，仅当 userTypeAgo 为 "1"、userNameAgo 不为空且手机号或身份证号之一不为空时记录
     *
     * @param userTypeAgo  上次登录的用户类型
     * @param userPhotoAgo 上次登录的用户照片
     * @param userPhoneAgo 上次登录的手机号
     * @param userCardAgo  上次登录的身份证号
     * @param userNameAgo  上次登录的用户名
     */
    public WstLoginConfig setUserLoginInfoAgo(String userTypeAgo, String userPhotoAgo, String userPhoneAgo, String userCardAgo, String userNameAgo) {
        // Example: type "2" leaves userInfoAgo unchanged, as does type "1" with a blank name. A
        // second qualifying call replaces the earlier JSON.
        if ("1".equals(userTypeAgo) && StringUtils.isNotBlank(userNameAgo) &&
                (StringUtils.isNotBlank(userPhoneAgo) || StringUtils.isNotBlank(userCardAgo))) {
            // The photo is stored as given, without a check. Gson serializes the map to a JSON
            // object.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("userPhotoAgo", userPhotoAgo);
            dataMap.put("userPhoneAgo", userPhoneAgo);
            dataMap.put("userCardAgo", userCardAgo);
            dataMap.put("userNameAgo", userNameAgo);
            userInfoAgo = new Gson().toJson(dataMap);
        }
        return this;
    }

    /**
     * 拉起登录界面
     */
    public void build() {
        InterfaceInstanceConfig.getInstance().setThreePartyLoginInterface(threePartyLoginInterface);
        InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(faceVerifyInterFace);
        // -1 means unset. GO_LOGIN (10000) is written back into the field, so a second build()
        // reuses it.
        if (requestCode == -1) {
            requestCode = GO_LOGIN;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("appName", appName);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("userInfoAgo", userInfoAgo);
        // The service id is read from the ClickServiceId singleton at build time, not when the
        // builder is created.
        intent.putExtra("source", ClickServiceId.getInstance().getServiceId());
        ((Activity) activity).startActivityForResult(intent, requestCode);

    }
}
