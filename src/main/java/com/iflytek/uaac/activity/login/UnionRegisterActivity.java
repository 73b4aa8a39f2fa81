/*
 * Drives a phone-verification screen that binds a third-party login to a phone number and returns
 * a login token to the caller. Tapping send checks the phone, then chains replies through one
 * Handler: a slider ticket (16417), the puzzle images (16418) shown in a SlidingBlockDialog, and,
 * once a SlidingCodeEvent naming this class arrives over EventBus, the SMS send (16421) that
 * starts a resend countdown. Submitting posts the phone, SMS code and the launching intent's
 * extras, and a successful reply is handed back through setResult. onCreate sets up the Handler
 * and EventBus registration before any request, and onDestroy releases them.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.SlidingBlockDialog;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.skinloader.base.SkinMyBaseActivity;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.ImageSplitterUtil;
import com.iflytek.uaac.util.NetStateUtil;
import com.iflytek.uaac.util.SysCode;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.constant.ApiPath;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联合登录注册
 */
public class UnionRegisterActivity extends SkinMyBaseActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout uaac_back;
    private EditText re_num;
    private EditText re_edit_code;
    private Button re_send_code;
    private Button re_submit;
    private RelativeLayout titleParent;
    /**
     * Receives every network reply. Each request passes its own what code, and handleMessage on
     * this activity dispatches on it.
     */
    private Handler mHandler;
    /**
     * Created on the first successful send and reused for later sends. onDestroy cancels and
     * clears it.
     */
    private CountDownTimer mTimer = null;
    private String authcode;
    private String source;
    private SlidingBlockDialog slidingBlockDialog;
    /**
     * appId from the slider ticket reply. It is kept in a field so the later picture reply can
     * hand it to the dialog.
     */
    private String appIdKey;
    private String areaCode;
    private Activity activity;
    private Intent intent;
    /**
     * Eleven digits: a three-digit prefix from the listed groups plus eight more. For example
     * 13812345678 passes as 138 + 12345678. 16512345678 fails because only 166 is allowed after
     * 16, and a ten-digit number fails at the $ anchor.
     */
    String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-35-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_register);
        // The Handler takes this activity as its Callback and the current thread's looper, so
        // replies are handled in handleMessage on the main thread.
        mHandler = new Handler(this);
        activity = this;
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    private void initView() {
        uaac_back = findViewById(R.id.uaac_back);
        re_num = findViewById(R.id.uaac_num);
        re_edit_code = findViewById(R.id.re_edit_code);
        re_send_code = findViewById(R.id.re_send_code);
        re_submit = findViewById(R.id.re_submit);
        titleParent = findViewById(R.id.uaac_title);

        uaac_back.setOnClickListener(this);
        re_send_code.setOnClickListener(this);
        re_submit.setOnClickListener(this);
        setTitleBg(titleParent);
    }

    /**
     * Missing extras stay null and are put into the submit request unchanged.
     */
    private void initData() {
        intent = getIntent();
        if (intent != null) {
            authcode = intent.getStringExtra("authcode");
            source = intent.getStringExtra("source");
            areaCode = intent.getStringExtra("areaCode");
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return true;
    }

    /**
     * 验证手机号码
     */
    private boolean isMobilePhone(String mobileNumber) {
        // The pattern is compiled on every call. matches() requires the whole text to fit, not
        // just a substring.
        Pattern p = Pattern.compile(PHONE_NUMBER_REG);
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }

    /**
     * 第三方联合发送验证码
     */
    private void unionPaySenCode(String slideToken, String validateToken) {
        // smsType is always "0". The phone is read from the field when the slider event arrives,
        // and both tokens come from that event.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smsType", "0");
        dataMap.put("phone", re_num.getText().toString());
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);

        // The reply comes back to handleMessage with what = 16421, which starts the resend
        // countdown once the code was sent.
        WstRestClient.getInstance().unionPaySendCode(dataMap, mHandler, 16421);
    }

    /**
     * 获取滑块验证码
     */
    private void getSliderVerificationCode() {
        Map<String, String> dataMap = new HashMap<>();
        // Sent with an empty map. The reply arrives under 16417 and yields the ticket and appId
        // for the picture request.
        WstRestClient.getInstance().getSliderVerificationCode(dataMap, mHandler, 16417);
    }

    /**
     * 获取验证码图片
     */
    private void getTicketPicture(String ticket, String appId) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ticket", ticket);
        dataMap.put("appId", appId);
        // The reply arrives under 16418, where the background and slice images are loaded and the
        // slider dialog is built.
        WstRestClient.getInstance().getTicketPicture(dataMap, mHandler, 16418);
    }

    /**
     * 执行倒计时
     */
    private void startTimer() {
        // The button is disabled before the countdown so no second code can be requested. Only
        // onFinish makes it clickable again.
        re_send_code.setClickable(false);
        if (mTimer == null) {
            // 120000 ms in total, ticking every 1000 ms. The label shows whole seconds by integer
            // division, so 119500 ms shows 119.
            mTimer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    re_send_code.setText(String.format("%1$s秒后重发", String.valueOf(millisUntilFinished / 1000)));
                    re_send_code.setBackgroundColor(getResources().getColor(R.color.grey));
                }

                @Override
                public void onFinish() {
                    re_send_code.setClickable(true);
                    re_send_code.setBackgroundColor(getResources().getColor(R.color.comm_blue));
                    re_send_code.setText("点击重发验证码");
                }
            };
        }
        // Calling start on the reused timer restarts the full 120-second countdown.
        mTimer.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every handled code expects a SoapResult in obj or null.
        SoapResult result = (SoapResult) msg.obj;
        // No case consumes the message. Returning false at the end lets the Handler's own
        // handleMessage run as well.
        switch (msg.what) {
            case 16417://滑块验证
                // Each missing or non-200 layer of the reply ends in the same toast, so the user
                // sees one message whichever check failed.
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("code") != null && "200".equals(data.get("code").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonObject()) {
                            JsonObject param = data.get("data").getAsJsonObject();
                            if (param.get("ticket") != null && param.get("appId") != null) {
                                String ticket = param.get("ticket").getAsString();
                                // Stored in a field because the dialog is built later, inside the
                                // image-load callbacks of the 16418 reply.
                                appIdKey = param.get("appId").getAsString();
                                getTicketPicture(ticket, appIdKey);
                            } else {
                                ToastUtil.showToast(this, "获取图形验证码失败");
                            }
                        } else {
                            ToastUtil.showToast(this, "获取图形验证码失败");
                        }
                    } else {
                        ToastUtil.showToast(this, "获取图形验证码失败");
                    }
                } else {
                    ToastUtil.showToast(this, "获取图形验证码失败");
                }
                break;
            case 16418://获取验证码图片
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("data") != null && data.get("data").isJsonObject()) {
                        JsonObject param = data.get("data").getAsJsonObject();
                        // All of bg, slice, token, x and y must be present. Otherwise the failure
                        // toast is shown.
                        if (param.get("bg") != null && param.get("slice") != null && param.get("token") != null && param.get("x") != null && param.get("y") != null) {
                            try {
                                // A non-numeric y throws here. The catch below only prints it and
                                // shows no toast.
                                int yAxis = Integer.parseInt(param.get("y").getAsString());
                                // The slice image is fetched only after the background has loaded,
                                // so both bitmaps exist when the dialog is built.
                                Glide.with(this).asBitmap()
                                        .load(param.get("bg").getAsString())
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                //进行截取背景图
                                                Bitmap bitmap = ImageSplitterUtil.split(resource, 13, 2,
                                                        CommUtil.getInstance(UnionRegisterActivity.this).getScreenDensity());
                                                Glide.with(UnionRegisterActivity.this).asBitmap()
                                                        .load(param.get("slice").getAsString())
                                                        .into(new SimpleTarget<Bitmap>() {
                                                            @Override
                                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                                // If splitting the background gave no bitmap, no
                                                                // dialog appears and no message is shown.
                                                                if (bitmap != null) {
                                                                    // The class name set on the dialog is what
                                                                    // getSlidingCode compares, so only events naming
                                                                    // this activity trigger the SMS send.
                                                                    slidingBlockDialog = new SlidingBlockDialog(UnionRegisterActivity.this)
                                                                            .setMaskBitmap(resource)
                                                                            .setBackgroundBitmap(bitmap)
                                                                            .setYAxis(yAxis)
                                                                            .setKeyToken(param.get("token").getAsString())
                                                                            .setAppCode(appIdKey)
                                                                            .setClassName(UnionRegisterActivity.class.getName());
                                                                    slidingBlockDialog.show();
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(this, "获取图形验证码失败");
                        }
                    } else {
                        ToastUtil.showToast(this, "获取图形验证码失败");
                    }
                } else {
                    ToastUtil.showToast(this, "获取图形验证码失败");
                }
                break;
            case 16420://第三方登陆
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    // This reply reports success in "errCode", not "code". Any other value shows a
                    // failure toast. A non-primitive data field is ignored without feedback.
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive() && "200".equals(data.get("errCode").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                            String token = data.get("data").getAsString();
                            Intent intent = new Intent();
                            intent.putExtra("token", token);
                            // The caller reads the login token from the "token" extra.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(this, "登录失败");
                    }
                }
                break;
            case 16421://第三方发送验证码
                // The countdown starts only when the code was sent (errCode "200"). Otherwise the
                // server's errMsg, or the generic failure toast, is shown and the button stays free.
                JsonObject sent = result == null ? null : result.getResultJson();
                if (sent != null && sent.get("errCode") != null && "200".equals(sent.get("errCode").getAsString())) {
                    startTimer();
                } else if (sent != null && sent.get("errMsg") != null) {
                    ToastUtil.showCenterToast(this, sent.get("errMsg").getAsString());
                } else {
                    ToastUtil.showCenterToast(this, "发送验证码失败");
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.uaac_back) {
            finish();
        } else if (viewId == R.id.re_send_code) {//发送验证码
            // The checks run in order: network, empty phone, then phone format. The first one that
            // fails shows its toast and stops the click.
            if (!NetStateUtil.isNetworkConnected(this)) {
                ToastUtil.showCenterToast(getApplicationContext(), "网络未连接，请先连接网络！");
                return;
            }
            if (StringUtils.isBlank(re_num.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                return;
            }
            if (!isMobilePhone(re_num.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                return;
            }
            // This only starts the slider chain. The SMS itself is requested after the puzzle's
            // event arrives in getSlidingCode.
            getSliderVerificationCode();
        } else if (viewId == R.id.re_submit) {//提交
            if (!NetStateUtil.isNetworkConnected(this)) {
                ToastUtil.showCenterToast(getApplicationContext(), "网络未连接，请先连接网络！");
                return;
            }
            if (StringUtils.isBlank(re_num.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                return;
            }
            if (!isMobilePhone(re_num.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                return;
            }
            if (StringUtils.isBlank(re_edit_code.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                return;
            }
            // The phone and code are read again from the fields. The reply returns to
            // handleMessage under the HANDLER_UNION_PAY_LOGIN code.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("authcode", authcode);
            dataMap.put("phone", re_num.getText().toString());
            dataMap.put("smsCode", re_edit_code.getText().toString());
            dataMap.put("areaCode", areaCode);
            dataMap.put("source", source);
            WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, ApiPath.UNION_PAY_LOGIN, SysCode.HANDLE_MSG.HANDLER_UNION_PAY_LOGIN);
        }
    }

    /**
     * Delivered on the main thread, so it can start the send request, whose reply touches views,
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        if (event != null) {
            // Both tokens must be non-blank and the event must name this class. Events meant for
            // other screens are ignored.
            if (StringUtils.isNotBlank(event.getValidateToken()) && StringUtils.isNotBlank(event.getToken())) {
                if (UnionRegisterActivity.class.getName().equals(event.getClassName())) {
                    unionPaySenCode(event.getToken(), event.getValidateToken());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no slider event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to restore the
            // button's text and colour before the timer is dropped.
            mTimer.onFinish();
            mTimer = null;
        }
    }
}
