/*
 * Fluent builder that opens ChangePhoneActivity for a logged-in user and picks its starting page
 * through an extra named "page". With a blank token, build() only shows a toast. With an original
 * phone set, it first asks in a non-cancelable dialog whether that number can still receive SMS,
 * and the answer chooses between the verification page and the SMS-code page. With no phone, it
 * goes straight to the new-phone page. The face-verification instance is published to
 * InterfaceInstanceConfig before any page opens.
 */
package com.iflytek.uaac.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.activity.info.ChangePhoneActivity;
import com.iflytek.uaac.customview.CommonTwoDialog;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.ToastUtil;

public class WstChangePhoneConfig {
    private String token;
    /**
     * Must be an Activity, since every launch path casts it for startActivityForResult.
     */
    private Context context;
    private String phone;//需要验证的手机号，为空则不需要验证

    /**
     * -1 means unset. It is defaulted to GO_CHANGE_PHONE (10004) only when a page is actually
     * started, so while the dialog is open it is still -1.
     */
    private int requestCode = -1;
    private FaceVerifyInterFace faceVerifyInterFace = null;
    private static final int GO_CHANGE_PHONE = 10004;

    private WstChangePhoneConfig(@NonNull Context context) {
        this.context = context;
    }

    public static WstChangePhoneConfig create(@NonNull Context context) {
        return new WstChangePhoneConfig(context);
    }

    /**
     * 用户登录后的令牌
     *
     * @param token
     */
    public WstChangePhoneConfig setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * 人脸验证的实例，由引用方传入
     *
     * @param faceVerifyInterFace
     */
    public WstChangePhoneConfig setFaceVerifyInterFace(FaceVerifyInterFace faceVerifyInterFace) {
        this.faceVerifyInterFace = faceVerifyInterFace;
        return this;
    }

    /**
     * 请求码，引用方的request Code，目的是为了使用onActivityResult 函数处理回调
     *
     * @param requestCode
     */
    public WstChangePhoneConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 修改手机号的时候需要验证的原手机号,为空则不需要验证
     *
     * @param phone
     */
    public WstChangePhoneConfig setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public void build() {
        if (StringUtils.isNotBlank(token)) {
            // Set before the dialog appears, so the shared instance is already replaced even if no
            // page is opened afterwards.
            InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(faceVerifyInterFace);
            if (StringUtils.isNotBlank(phone)) {
                // The 否 (no) label goes with cancelClick and 是 (yes) with okClick, matching the
                // handlers' own comments. The phone is shown after passing through
                // CommUtil.hideString(phone, 3, 4).
                CommonTwoDialog.create(context)
                        .setCancelAble(false)
                        .setHaveClose(true)
                        .setTitleString("温馨提示").
                                setOneContentString("当前手机号 " + CommUtil.hideString(phone, 3, 4) + " 是否可以接收到短信？").
                                setTwoButtonClick("否", "是", new CommonTwoDialog.TwoButtonClick() {
                                    @Override
                                    public void cancelClick(View v) {
                                        // Both handlers send the same token and phone extras and
                                        // differ only in page: goVerify here versus goMsgCode
                                        // below.
                                        Intent intent = new Intent(context, ChangePhoneActivity.class);
                                        if (requestCode == -1) {
                                            requestCode = GO_CHANGE_PHONE;
                                        }
                                        intent.putExtra("token", token);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("page", "goVerify");//无法接收短信，跳到验证页
                                        ((Activity) context).startActivityForResult(intent, requestCode);
                                    }

                                    @Override
                                    public void okClick(View v) {
                                        //跳到发送短信验证
                                        Intent intent = new Intent(context, ChangePhoneActivity.class);
                                        if (requestCode == -1) {
                                            requestCode = GO_CHANGE_PHONE;
                                        }
                                        intent.putExtra("token", token);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("page", "goMsgCode");
                                        ((Activity) context).startActivityForResult(intent, requestCode);
                                    }
                                }).show();
            } else {
                // With no original phone to verify, only the token is sent, and page goNewPhone
                // goes directly to entering the new number.
                Intent intent = new Intent(context, ChangePhoneActivity.class);
                if (requestCode == -1) {
                    requestCode = GO_CHANGE_PHONE;
                }
                intent.putExtra("token", token);
                intent.putExtra("page", "goNewPhone");
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            ToastUtil.showCenterToast(context, "您好，您还未登录或登录信息已失效，请重新登录");
        }
    }

}
