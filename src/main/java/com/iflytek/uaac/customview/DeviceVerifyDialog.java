/*
 * Shows a dialog that verifies a device login by SMS code, and the back key cannot cancel it.
 * Callers build it with create and the chained setters. The user asks for a code, types it in and
 * confirms. Both network calls send their replies to mHandler, and handleMessage tells them apart
 * by msg.what: 16422 for sending the code, 16423 for verifying it. A successful send unlocks the
 * input and starts a countdown that blocks re-sending. A successful verify posts a
 * DeviceLoginEvent with two tokens on the default EventBus and closes the dialog. A link in the
 * hint opens a phone-change screen, chosen by userType.
 */
package com.iflytek.uaac.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.activity.login.ChangePhoneNumberActivity;
import com.iflytek.uaac.activity.login.CommonUrlActivity;
import com.iflytek.uaac.event.DeviceLoginEvent;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceVerifyDialog extends Dialog implements View.OnClickListener ,Handler.Callback {

    private static final String HINT_ONE = "若手机号无法使用可点此 ";
    private static final String HINT_TWO = "换绑手机号";
    private Context context;
    private ImageView closeImg;//关闭
    private TextView phoneContent;//隐藏后的手机号
    private TextView sendCode;//获取验证码
    private EditText codeInput;//验证码输入
    private TextView hintTv;//换绑手机号提示
    private TextView sure;

    private CountDownTimer mTimer = null;
    /**
     * True while a new code may be requested. Each countdown tick clears it and onFinish sets it
     * again; onClick checks it before calling getSmsCode.
     */
    private boolean startGetCode = true;
    private LoadingDialog loadingDialog;
    /**
     * The default "0" makes changePhoneNumber open the native ChangePhoneNumberActivity. Any other
     * value opens the web page instead.
     */
    private String userType = "0";
    private String phoneNumber;
    private String bizNo;
    private String userName;
    private String credentType;
    private String credentNo;
    private String credentTypeName;
    private Handler mHandler;
    /**
     * Countdown length in seconds, 180 by default. A positive number returned in the send-code
     * reply's data replaces it, and that value stays for later sends.
     */
    private int msgCodeTime = 180;
    /**
     * initView runs here, so the views already exist when the chained setters run after create.
     */
    private DeviceVerifyDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView();
    }

    public static DeviceVerifyDialog create(@NonNull Context context) {
        return new DeviceVerifyDialog(context);
    }

    /**
     * Keeps the full number for the phone-change extras. Shows only the form masked by
     * CommUtil.hideString with arguments 3 and 4.
     */
    public DeviceVerifyDialog setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (phoneContent!=null){
            phoneContent.setText(CommUtil.hideString(phoneNumber,3,4));
        }
        return this;
    }

    public DeviceVerifyDialog setBizNo(String bizNo) {
        this.bizNo = bizNo;
        return this;
    }

    /**
     * These values are read only by changePhoneNumber, as intent extras or URL query parameters.
     */
    public DeviceVerifyDialog setParam(String userName,String credentType,String credentNo,String credentTypeName){
        this.userName = userName;
        this.credentType = credentType;
        this.credentNo = credentNo;
        this.credentTypeName = credentTypeName;
        return this;
    }

    public DeviceVerifyDialog setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_device_verify);
        setCancelable(false);
        // The handler uses this dialog as its Callback, so replies posted to it arrive in
        // handleMessage on the looper of the thread that built the dialog.
        mHandler = new Handler(this);
        loadingDialog = new LoadingDialog(context, "加载中...");
        closeImg = findViewById(R.id.close_img);
        phoneContent = findViewById(R.id.phone_content);
        codeInput = findViewById(R.id.code_et);
        sendCode = findViewById(R.id.send_code);
        hintTv = findViewById(R.id.hint_tv);
        sure = findViewById(R.id.sure);

        // The code field cannot take focus until a send-code reply succeeds; handleMessage then
        // makes it focusable.
        codeInput.setFocusable(false);
        codeInput.setFocusableInTouchMode(false);
        String contentString = HINT_ONE + HINT_TWO;
        // The span starts at HINT_ONE's length and runs for HINT_TWO's length, so only the
        // trailing link text is clickable.
        int start = HINT_ONE.length();
        int end = start + HINT_TWO.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(contentString);
        ClickableSpan clickableSpan = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //换绑手机号
                changePhoneNumber();
            }
        });
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only gets taps with LinkMovementMethod. The transparent highlight hides
        // the pressed background.
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());
        hintTv.setHighlightColor(Color.TRANSPARENT);
        hintTv.setText(builder);
        sendCode.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        sure.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this must come after it. The TextWatcher
        // below then switches clickability as text comes and goes.
        sure.setClickable(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s. A non-blank entry gives the orange enabled
                // look; a blank one gives the gray disabled look.
                if (StringUtils.isNotBlank(codeInput.getText().toString())) {
                    sure.setBackground(context.getResources().getDrawable(R.drawable.login_orange_button_bg));
                    sure.setTextColor(context.getResources().getColor(R.color.white));
                    sure.setClickable(true);
                } else {
                    sure.setBackground(context.getResources().getDrawable(R.drawable.login_gray_button_bg));
                    sure.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    sure.setClickable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_code) {
            // Taps during a countdown are ignored here as well as by the disabled view.
            if (startGetCode){
                //获取验证码
                getSmsCode(bizNo);
            }
        }else if (v.getId() == R.id.close_img) {
            dismiss();
        }else if (v.getId() == R.id.sure) {
            // The confirm request is sent only when ClickCountUtil.isFastClick() returns true. A
            // blank code shows a prompt instead.
            if (ClickCountUtil.isFastClick()){
                if (StringUtils.isNotBlank(codeInput.getText().toString())) {
                    smsCodeLogin(bizNo,codeInput.getText().toString());
                }else {
                    ToastUtil.showToast(context,"请输入短信验证码");
                }
            }
        }

    }

    /**
     * With userType "0", it starts ChangePhoneNumberActivity for a result with request code 10000;
     * the cast needs context to be an Activity. Otherwise it opens CommonUrlActivity with a URL
     * made of the "sso" host setting plus query parameters. The dialog is dismissed in every case.
     */
    private void changePhoneNumber(){
        if (context != null) {
            if ("0".equals(userType)) {
                Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
                intent.putExtra("bizNo", bizNo);
                intent.putExtra("userName", userName);
                intent.putExtra("credentNo", credentNo);
                intent.putExtra("credentTypeName", credentTypeName);
                intent.putExtra("businessType", "5");
                intent.putExtra("oldPhone",phoneNumber);
                ((Activity)context).startActivityForResult(intent,10000);
            } else {
                Intent intent = new Intent(context, CommonUrlActivity.class);
                intent.putExtra("url", com.iflytek.zhdj.utils.HostSettings.get("sso", "https://sso.example/") + "uccp-user/resources/appSystem/login/apply-modifying-mobile-number.html?userName="
                        + userName + "&credentNo=" + credentNo + "&credentType=" + credentType +
                        "&isBack=isBack&backLogin=true&type=app&appType=iflytek_mmp_wst&bizNo=" + bizNo);
                context.startActivity(intent);
            }
        }
        dismiss();
    }


    /**
     * The timer runs for time seconds and ticks every second. For 180 it lasts 180000 ms. Integer
     * division truncates, so 179500 ms left shows "179秒". onFinish restores the button as "重新获取".
     */
    private void startTimer(int time) {
        sendCode.setClickable(false);
        mTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCode != null) {
                    startGetCode = false;
                    sendCode.setClickable(false);
                    sendCode.setEnabled(false);
                    sendCode.setText(millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                if (sendCode != null) {
                    sendCode.setClickable(true);
                    startGetCode = true;
                    sendCode.setText("重新获取");
                    sendCode.setClickable(true);
                    sendCode.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Posts a form with smsType "0" and the number under the key bizId. The reply comes back as
     * msg.what 16422.
     */
    private void getSmsCode(String bizNo){
        if (loadingDialog!=null && !loadingDialog.isShow()){
            loadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smsType", "0");
        dataMap.put("bizId", bizNo);
        WstRestClient.getInstance()
                .apiRequest(dataMap, mHandler, HttpMethod.POST_FORM,
                        "/v2/user/sendSmsCodeByToken", 16422);
    }

    /**
     * The reply comes back as msg.what 16423, which handleMessage checks for the two tokens.
     */
    private void smsCodeLogin(String bizNo,String smsCode){
        if (loadingDialog!=null && !loadingDialog.isShow()){
            loadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("bizNo", bizNo);
        dataMap.put("smsCode", smsCode);
        WstRestClient.getInstance()
                .smsCodeLogin(dataMap, mHandler,16423);
    }

    @Override
    public void dismiss() {
        // Cancelling the timer stops ticks from updating sendCode after the dialog closes.
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading dialog closes for every message, including unknown codes, before any reply
        // is checked.
        if (loadingDialog!=null && loadingDialog.isShow()){
            loadingDialog.dismiss();
        }
        // A null result, or one without JSON, reaches the generic failure toast of its case.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 16422:
                JsonObject dataJson1;
                if (result != null && result.getResultJson() != null) {
                    dataJson1 = result.getResultJson();
                    if (dataJson1 != null) {
                        // Success needs errCode "200". A data of "60" gives a 60-second countdown.
                        // A data of "0", a negative number or a non-numeric value keeps the
                        // previous msgCodeTime. A non-200 reply shows errMsg when present and
                        // otherwise the generic failure toast.
                        if (dataJson1.get("errCode") != null && dataJson1.get("errCode").isJsonPrimitive()) {
                            if ("200".equals(dataJson1.get("errCode").getAsString())) {
                                if (dataJson1.get("data") != null && dataJson1.get("data").isJsonPrimitive()) {
                                    try {
                                        int time = Integer.parseInt(dataJson1.get("data").getAsString());
                                        if (time > 0) {
                                            msgCodeTime = time;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                codeInput.setFocusable(true);
                                codeInput.setFocusableInTouchMode(true);
                                startTimer(msgCodeTime);
                                ToastUtil.showToast(context, "发送验证码成功");
                                return false;
                            } else {
                                if (dataJson1.get("errMsg") != null && dataJson1.get("errMsg").isJsonPrimitive()) {
                                    ToastUtil.showCenterToast(context, dataJson1.get("errMsg").getAsString());
                                    return false;
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(context, "发送验证码失败");
                break;
            case 16423:
                JsonObject dataJson;
                if (result != null && result.getResultJson() != null) {
                    dataJson = result.getResultJson();
                    if (dataJson != null) {
                        // A login counts only with flag "true", errCode "200" and a data object
                        // holding both token and wstLongToken as primitives. If any is missing,
                        // the "验证失败" toast shows and the dialog stays open.
                        if (dataJson.get("flag") != null && dataJson.get("flag").isJsonPrimitive() && "true".equals(dataJson.get("flag").getAsString())) {
                            if (dataJson.get("errCode") != null && dataJson.get("errCode").isJsonPrimitive() && "200".equals(dataJson.get("errCode").getAsString())) {
                                if (dataJson.get("data") != null && dataJson.get("data").isJsonObject()){
                                    JsonObject data = dataJson.get("data").getAsJsonObject();
                                    if (data != null && data.get("token") != null && data.get("token").isJsonPrimitive()
                                            && data.get("wstLongToken") != null && data.get("wstLongToken").isJsonPrimitive()){
                                        String token = data.get("token").getAsString();
                                        String wstLongToken = data.get("wstLongToken").getAsString();
                                        EventBus.getDefault().post(new DeviceLoginEvent(token,wstLongToken));
                                        dismiss();
                                        return false;
                                    }

                                }
                            }
                        }
                    }
                }
                ToastUtil.showToast(context, "验证失败");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Forwards span clicks to the listener and draws the link in color_ff5000 without underline.
     * It is an inner class because it reads the dialog's context.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.color_ff5000));
            ds.setUnderlineText(false);
        }
    }
}
