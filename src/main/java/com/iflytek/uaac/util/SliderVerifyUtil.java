/*
 * Runs the two-step captcha fetch on one handler: WstRestClient posts each reply as a Message
 * whose what is the step code, and handleMessage routes on it. The step-1 reply triggers the
 * step-2 request, and a good step-2 reply loads both pictures through Glide before the dialog
 * opens. appIdKey is carried from step 1 to the dialog. Callers chain create, then setClassName,
 * then getSliderVerificationCode.
 */
package com.iflytek.uaac.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.iflytek.uaac.customview.SlidingBlockDialog;
import com.iflytek.zhdj.utils.SoapResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the slider captcha for a screen: asks the gateway for a ticket (16417), then for its
 * picture (16418), loads the background and the piece, and shows SlidingBlockDialog. When the
 * drag passes, the dialog posts SlidingCodeEvent with the class name set here, so that only the
 * screen that asked sends its SMS code.
 */
public class SliderVerifyUtil implements Handler.Callback {

    private final Activity activity;
    private final Handler mHandler;
    /**
     * Read only when the dialog opens, so setClassName must be called before the picture reply
     * arrives; otherwise the dialog gets null.
     */
    private String className;
    /**
     * Set from the step-1 reply; the step-2 reply does not repeat it, but the dialog needs it as
     * the app code.
     */
    private String appIdKey;

    private SliderVerifyUtil(Activity activity) {
        this.activity = activity;
        // A Handler built without a Looper binds to the calling thread's Looper, so create must
        // run on a thread that has one (the main thread); every reply is then handled there.
        mHandler = new Handler(this);
    }

    public static SliderVerifyUtil create(Activity activity) {
        return new SliderVerifyUtil(activity);
    }

    public SliderVerifyUtil setClassName(String className) {
        this.className = className;
        return this;
    }

    public void getSliderVerificationCode() {
        // Step 1 sends no parameters; its reply comes back as what 16417.
        Map<String, String> dataMap = new HashMap<>();
        WstRestClient.getInstance().getSliderVerificationCode(dataMap, mHandler, 16417);
    }

    private void getTicketPicture(String ticket, String appId) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ticket", ticket);
        dataMap.put("appId", appId);
        WstRestClient.getInstance().getTicketPicture(dataMap, mHandler, 16418);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj is null when the request failed or the reply was not JSON; data is then null and the
        // step shows the failure toast.
        SoapResult result = (SoapResult) msg.obj;
        JsonObject data = result != null ? result.getResultJson() : null;
        switch (msg.what) {
            case 16417:
                // The code must be the string "200" and data an object holding both ticket and
                // appId; for example {"code":"200","data":{"ticket":"t","appId":"a"}} moves on to
                // step 2.
                if (data != null && data.get("code") != null && "200".equals(data.get("code").getAsString())
                        && data.get("data") != null && data.get("data").isJsonObject()) {
                    JsonObject param = data.get("data").getAsJsonObject();
                    if (param.get("ticket") != null && param.get("appId") != null) {
                        appIdKey = param.get("appId").getAsString();
                        getTicketPicture(param.get("ticket").getAsString(), appIdKey);
                        // Returning here skips the failure toast; the plain Handler does nothing
                        // more with a message, so false has no further effect.
                        return false;
                    }
                }
                ToastUtil.showCenterToast(activity, "获取图形验证码失败");
                break;
            case 16418:
                // Step 2 checks no code, only that data holds all five fields; x is required but
                // not used here.
                if (data != null && data.get("data") != null && data.get("data").isJsonObject()) {
                    JsonObject param = data.get("data").getAsJsonObject();
                    if (param.get("bg") != null && param.get("slice") != null && param.get("token") != null
                            && param.get("x") != null && param.get("y") != null) {
                        try {
                            // y must be integer text: "35" gives 35, while "35.5" throws
                            // NumberFormatException, which is only logged.
                            showDialog(param, Integer.parseInt(param.get("y").getAsString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // This return also runs after a failed parse, so a bad y shows neither the
                        // dialog nor a toast.
                        return false;
                    }
                }
                ToastUtil.showCenterToast(activity, "获取图形验证码失败");
                break;
            default:
                break;
        }
        return false;
    }

    private void showDialog(final JsonObject param, final int yAxis) {
        // Density is read once, before both loads, so the tiles are scaled by the same value in
        // the later callback.
        final float density = CommUtil.getInstance(activity).getScreenDensity();
        Glide.with(activity).asBitmap()
                .load(param.get("bg").getAsString())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap background, @Nullable Transition<? super Bitmap> transition) {
                        // The background is cut into 13 columns and 2 rows and redrawn at density
                        // scale; a 260x160 picture at density 3 becomes 780x480.
                        final Bitmap bitmap = ImageSplitterUtil.split(background, 13, 2, density);
                        // The slice loads only after the background is ready, so the dialog opens
                        // only once both exist; only onResourceReady is handled, so a failed load
                        // shows nothing.
                        Glide.with(activity).asBitmap()
                                .load(param.get("slice").getAsString())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap slice, @Nullable Transition<? super Bitmap> transition) {
                                        if (bitmap != null) {
                                            new SlidingBlockDialog(activity)
                                                    .setMaskBitmap(slice)
                                                    .setBackgroundBitmap(bitmap)
                                                    .setYAxis(yAxis)
                                                    .setKeyToken(param.get("token").getAsString())
                                                    .setAppCode(appIdKey)
                                                    .setClassName(className)
                                                    .show();
                                        }
                                    }
                                });
                    }
                });
    }
}
