/*
 * Verifies the user's identity on a bound phone, either by SMS code plus ID number or by Alipay or
 * face checks, or hands off to a phone-change screen. Every successful path returns RESULT_OK with
 * a "bizId" extra and finishes. Requests go out through WstRestClient with mHandler, and
 * handleMessage routes each reply by its message code. The SMS request waits for a slider check
 * whose result comes back as a SlidingCodeEvent over EventBus. Fields such as authId, authType and
 * bizNo are filled from one reply and read by the follow-up request, so each follow-up relies on
 * the earlier step having run.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.CommonShowDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.handler.FaceVerifyInterFace;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.AESUtil;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.SliderVerifyUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证手机号或者身份证号
 */

public class VerifyInfoActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {

    private RelativeLayout titleLayout;
    private View statusView;
    private RelativeLayout backLayout;   //返回键

    private TextView phoneNumber;   //手机号

    private EditText inputMsgCode;  //输入验证码
    private TextView getMsgCode;   //获取验证码

    private EditText inputIdNumber; //输入身份证号

    private TextView button;  //按钮

    private TextView notUsePhone; //不使用该手机号

    private LinearLayout zfbLayout;

    private LinearLayout faceLayout;

    private Activity activity;
    private CommonShowDialog commonShowDialog;
    private LoadingDialog mLoadingDialog;
    private Handler mHandler;
    private Intent intent;

    /**
     * Read from the "bizId" extra; sent with the SMS check, face and Alipay requests, and passed
     * to the phone-change screen under the key "bizNo".
     */
    private String bizId;
    /**
     * Raw number from the extra; only a masked form is displayed, and a blank value blocks both
     * the SMS send and the submit button with a dialog.
     */
    private String phoneNo;
    /**
     * authId and authType are filled from the 16451 reply and later read by faceResultRequest and
     * faceVerifyResult; they stay null if that reply lacked them.
     */
    private String authId;
    private String authType;
    /**
     * Set from the 16449 reply before the external URL opens, so zfbVerifyResult can query the
     * outcome when the user comes back.
     */
    private String bizNo;
    private String userName;
    /**
     * Filled from the "credentNo" extra and passed unchanged to the phone-change screen under that
     * same key.
     */
    private String credentType;
    private String credentTypeName;
    /**
     * Starts as "" but initData overwrites it with the "token" extra, which is null when the extra
     * is absent; sent as "token" in the face and Alipay requests.
     */
    private String mToken = "";
    /**
     * When not blank, this prefills the ID field; because the watchers are already attached, the
     * prefill also shows the clear icon.
     */
    private String sfzString;

    /**
     * May be null; the face path then ends in the "认证失败" toast instead of starting recognition.
     */
    private FaceVerifyInterFace faceVerifyInterFace;

    private RelativeLayout closeMsgCode; //清除验证码按钮
    private RelativeLayout closeNumber;  //清除身份证号按钮

    /**
     * Marks the phone-change screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 2002;    //界面返回

    /**
     * Any return with this code triggers a state query, whatever the result code is.
     */
    private static final int ALIPAY_CALL_BACK = 24534; //支付宝回调

    /**
     * Created anew on each startTimer call with that call's length; cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer mTimer; //倒计时器
    /**
     * Countdown length in seconds, 180 by default; a positive "data" value in a send reply
     * replaces it and is kept, so a later reply without data reuses the last length.
     */
    private int msgCodeTime = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView attaches the text
        // watchers before initData writes the prefilled ID number.
        setContentView(R.layout.activity_verify_info);
        activity = this;
        initView();
        initData();
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        statusView = findViewById(R.id.status_view);

        backLayout = findViewById(R.id.back_layout);

        phoneNumber = findViewById(R.id.phone_number);

        inputMsgCode = findViewById(R.id.input_msg_code);
        getMsgCode = findViewById(R.id.get_msg_code);

        inputIdNumber = findViewById(R.id.input_id_number);

        button = findViewById(R.id.button);

        notUsePhone = findViewById(R.id.not_use_phone);

        zfbLayout = findViewById(R.id.zfb_layout);

        faceLayout = findViewById(R.id.face_layout);

        closeMsgCode = findViewById(R.id.close_msg_code);
        closeNumber = findViewById(R.id.close_number);

        // Every tappable view shares this activity as listener; onClick tells them apart by id.
        backLayout.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        button.setOnClickListener(this);
        notUsePhone.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);
        closeNumber.setOnClickListener(this);

        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // Must come after setOnClickListener, which makes a view clickable again; from here only
        // the text watchers re-enable the button.
        button.setClickable(false);

        changeButtonState();
    }

    private void initData() {
        intent = getIntent();
        // Created on the main thread in onCreate, so WstRestClient replies reach handleMessage on
        // the main thread.
        mHandler = new Handler(this);
        // Paired with unregister in onDestroy; without it getSlidingCode never receives the slider
        // result.
        EventBus.getDefault().register(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        faceVerifyInterFace = InterfaceInstanceConfig.getInstance().getFaceVerifyInterFace();

        if (intent != null) {
            bizId = intent.getStringExtra("bizId");
            phoneNo = intent.getStringExtra("phoneNo");
            userName = intent.getStringExtra("userName");
            credentType = intent.getStringExtra("credentNo");
            credentTypeName = intent.getStringExtra("credentTypeName");
            mToken = intent.getStringExtra("token");
            sfzString = intent.getStringExtra("sfzString"); // 传身份证号提前显示

            if (StringUtils.isNotBlank(phoneNo)) {
                // Only the masked form from CommUtil.hideString is shown; the raw phoneNo is kept
                // for requests.
                phoneNumber.setText(CommUtil.hideString(phoneNo, 3, 4));
            } else {
                // "无" is display only; the blank phoneNo is what later blocks the SMS flow.
                phoneNumber.setText("无");
            }

            if (StringUtils.isNotBlank(sfzString)) {
                inputIdNumber.setText(sfzString);
            }
        }
    }


    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }


    /**
     * 验证码和身份证号输入
     */
    private void changeButtonState() {

        // Both watchers apply one rule: the button turns orange with white text and becomes
        // clickable only when both fields are non-blank. Each watcher re-reads both fields, so the
        // state is right whichever field changed.
        inputMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the code field has content.
                if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
                    closeMsgCode.setVisibility(View.VISIBLE);
                } else {
                    closeMsgCode.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(inputMsgCode.getText().toString()) && StringUtils.isNotBlank(inputIdNumber.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setClickable(true);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                    button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    button.setClickable(false);
                }
            }
        });

        // Mirrors the code-field watcher; the two enable rules must change together or the button
        // state will depend on which field was edited last.
        inputIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(inputIdNumber.getText().toString())) {
                    closeNumber.setVisibility(View.VISIBLE);
                } else {
                    closeNumber.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(inputMsgCode.getText().toString()) && StringUtils.isNotBlank(inputIdNumber.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setClickable(true);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                    button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    button.setClickable(false);
                }
            }
        });


    }


    /**
     * Disables the send label until onFinish. Any running timer is cancelled first, so a second
     * send restarts the countdown instead of having two timers write the same label.
     */
    private void startTimer(int time) {
        getMsgCode.setClickable(false);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            // Seconds become the millisecond duration, ticking once per second; for 180, that is
            // 180000 ms in 1000 ms steps.
            mTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 179500 ms left shows "179s重新发送".
                    String s = millisUntilFinished / 1000 + "s重新发送";
                    getMsgCode.setText(s);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish() {
                    // Only the finished countdown makes the send label clickable again.
                    getMsgCode.setClickable(true);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_bg));
                    getMsgCode.setText("重新发送");
                }
            };

        }

        mTimer.start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.close_msg_code) {
            inputMsgCode.setText("");
        } else if (v.getId() == R.id.close_number) {
            inputIdNumber.setText("");
        } else if (v.getId() == R.id.get_msg_code) {
            // Each guarded action runs only when ClickCountUtil.isFastClick() returns true.
            if (ClickCountUtil.isFastClick()) {
                // Without a bound phone no code can be sent, so a dialog explains the face, Alipay
                // and phone-change options; the dialog is created once and then reused.
                if (StringUtils.isBlank(phoneNo)) {
                    if (null == commonShowDialog) {
                        commonShowDialog = CommonShowDialog.create(activity);
                    }
                    commonShowDialog.setCancelable(false);
                    commonShowDialog.setTitleText("温馨提示").setContentText("检测到当前用户未绑定手机号，可通过人脸识别或支付宝验证找回密码，也可点击“手机号暂停使用”绑定手机号码")
                            .setButtonOneText("好的").setButtonOneListener(new CommonShowDialog.ButtonOneListener() {
                        @Override
                        public void onButtonClick(View view) {
                            commonShowDialog.dismiss();
                        }
                    }).build();
                    return;
                }
                // No SMS is requested here; the slider check is tagged with this class name, and
                // getSlidingCode sends the code once the matching event arrives.
                SliderVerifyUtil.create(activity).setClassName(VerifyInfoActivity.class.getName()).getSliderVerificationCode();
            }
        } else if (v.getId() == R.id.button) {
            if (ClickCountUtil.isFastClick()) {
                // Checked again on submit because typing in both fields can enable the button even
                // when no phone is bound.
                if (StringUtils.isBlank(phoneNo)) {
                    if (null == commonShowDialog) {
                        commonShowDialog = CommonShowDialog.create(activity);
                    }
                    commonShowDialog.setCancelable(false);
                    commonShowDialog.setTitleText("温馨提示").setContentText("检测到当前用户未绑定手机号，可通过人脸识别或支付宝验证找回密码，也可点击“手机号暂停使用”绑定手机号码")
                            .setButtonOneText("好的").setButtonOneListener(new CommonShowDialog.ButtonOneListener() {
                        @Override
                        public void onButtonClick(View view) {
                            commonShowDialog.dismiss();
                        }
                    }).build();
                    return;
                }
                // These prompts cover a click that arrives with an empty field, so no request goes
                // out with a blank value.
                if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                    ToastUtil.showCenterToast(activity, "请输入验证码");
                    return;
                }
                if (StringUtils.isBlank(inputIdNumber.getText().toString())) {
                    ToastUtil.showCenterToast(activity, "请输入证件号");
                    return;
                }

                // The reply arrives as message 16445 and, on success, closes this screen with the
                // returned bizId.
                changeMsgCodeCard(inputMsgCode.getText().toString(), inputIdNumber.getText().toString());

            }

        } else if (v.getId() == R.id.not_use_phone) {
            if (ClickCountUtil.isFastClick()) {
                // The phone-change screen gets this screen's bizId under "bizNo", businessType "6"
                // and the old phone; its result comes back through onActivityResult with
                // REQUEST_CODE.
                Intent intent = new Intent(activity, ChangePhoneNumberActivity.class);
                intent.putExtra("bizNo", bizId);
                intent.putExtra("userName", userName);
                intent.putExtra("credentNo", credentType);
                intent.putExtra("credentTypeName", credentTypeName);
                intent.putExtra("businessType", "6");
                intent.putExtra("oldPhone", phoneNo);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (v.getId() == R.id.zfb_layout) {
            if (ClickCountUtil.isFastClick()) {
                // The app is detected by package name; when it is missing, only a toast is shown
                // and no request is sent.
                if (CommUtil.isMobileApp(activity, "com.eg.android.AlipayGphone")) {
                    getZfbVerify();  //支付宝验证
                } else {
                    ToastUtil.showCenterToast(activity, "请先安装支付宝");
                }
            }
        } else if (v.getId() == R.id.face_layout) {
            if (ClickCountUtil.isFastClick()) {
                // Face verification begins with a server request; the recognition SDK starts only
                // after the 16451 reply.
                getFaceVerify();// 人脸识别
            }
        }
    }

    /**
     * Called only from getSlidingCode with the slider's two tokens; the reply is handled under
     * 16426, where the countdown starts.
     */
    private void wstGetMsgCode(String slideToken, String validateToken) {

        // Shows the dialog only if it is not already up and the activity is not finishing;
        // handleMessage dismisses it on every reply.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);
        dataMap.put("smsType", "1");

        WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, 16426);
    }

    /**
     * Sends the typed code as "smscode" and the typed ID as "credentNo" together with bizId; the
     * reply is handled under 16445.
     */
    private void changeMsgCodeCard(String smsCode, String credentNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smscode", smsCode);
        dataMap.put("bizId", bizId);
        dataMap.put("credentNo", credentNo);
        WstRestClient.getInstance().changeMsgCodeCard(dataMap, mHandler, 16445);
    }

    /**
     * First step of the face flow: 16451 gives authId and the encrypted name and ID, then
     * startFace runs, onActivityResult gets 10000, faceResultRequest reports the outcome, and
     * faceVerifyResult reads the final state under 16452.
     */
    private void getFaceVerify() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", "2");
        dataMap.put("bizId", bizId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/wstFaceCertificate", 16451);
    }

    /**
     * Reports "1" or "0" with the stored authId and authType; no loading dialog is shown, and the
     * 16453 reply is not inspected.
     */
    private void faceResultRequest(String resultFlag) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("authId", authId);
        dataMap.put("authType", authType);
        dataMap.put("flag", resultFlag);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/user/authCallback", 16453);
    }

    /**
     * Queries the final face state with authId; success returns its "data" as bizId.
     */
    private void faceVerifyResult() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", "2");
        dataMap.put("bizId", bizId);
        dataMap.put("authId", authId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getFaceCertificateState", 16452);
    }

    /**
     * First step of the Alipay flow: the 16449 reply gives bizNo and a URL, the URL opens, and
     * returning under ALIPAY_CALL_BACK triggers zfbVerifyResult.
     */
    private void getZfbVerify() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", "2");
        dataMap.put("bizId", bizId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/alipayCertificate", 16449);
    }

    /**
     * Uses the bizNo saved from 16449; if that reply lacked bizNo, the field keeps its earlier
     * value or null.
     */
    private void zfbVerifyResult() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", "2");
        dataMap.put("bizId", bizId);
        dataMap.put("bizNo", bizNo);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getAlipayCertificateState", 16450);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every reply is cast to SoapResult; a null result falls through to the failure toast of
        // its case.
        SoapResult result = (SoapResult) msg.obj;
        // Dismissed before dispatch for every code, including 16453, which then shows it again
        // through faceVerifyResult.
        if (null != mLoadingDialog && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }

        switch (msg.what) {
            case 16426: //发送验证码
                if (null != result && null != result.getResultJson()) {
                    JsonObject json = result.getResultJson();
                    // Success requires errCode to be the primitive string "200".
                    if (json.get("errCode") != null && json.get("errCode").isJsonPrimitive() && "200".equals(json.get("errCode").getAsString())) {
                        if (json.get("data") != null && json.get("data").isJsonPrimitive()) {
                            try {
                                // The data value is read as seconds: "60" gives a 60 s countdown,
                                // while "0", a negative number or non-numeric text leaves
                                // msgCodeTime unchanged.
                                int time = Integer.parseInt(json.get("data").getAsString());
                                if (time > 0) {
                                    msgCodeTime = time;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        startTimer(msgCodeTime);
                        ToastUtil.showCenterToast(activity, "发送验证码成功");
                        return false;
                    }
                    // A failure that carries errMsg shows the server's text; otherwise the generic
                    // "发送验证码失败" toast appears.
                    if (json.get("errMsg") != null && json.get("errMsg").isJsonPrimitive()) {
                        ToastUtil.showCenterToast(activity, json.get("errMsg").getAsString());
                        return false;
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;

            case 16445: //验证码和证件号校验

                if (null != result && null != result.getResultJson()) {
                    JsonObject json = result.getResultJson();
                    if (json.get("errCode") != null && json.get("errCode").isJsonPrimitive()) {
                        // A 200 without primitive data does not return here, so it falls through
                        // to the network-error toast.
                        if ("200".equals(json.get("errCode").getAsString())) {
                            if (json.get("data") != null && json.get("data").isJsonPrimitive()) {
                                Intent intent = new Intent();
                                // The server's data goes back to the caller as "bizId" with
                                // RESULT_OK.
                                intent.putExtra("bizId", json.get("data").getAsString());
                                setResult(RESULT_OK, intent);
                                finish();
                                return false;
                            }
                        } else {
                            if (json.get("errMsg") != null && json.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, json.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;

            case 16449: //支付宝验证请求

                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive() && "200".equals(data.get("errCode").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonObject()) {
                            JsonObject jsonData = data.get("data").getAsJsonObject();
                            if (jsonData.get("bizNo") != null && jsonData.get("bizNo").isJsonPrimitive()) {
                                // Stored before the URL opens so the later state query can send
                                // it.
                                bizNo = jsonData.get("bizNo").getAsString();
                            }

                            if (jsonData.get("alipayUrl") != null && jsonData.get("alipayUrl").isJsonPrimitive()) {
                                // Opened with ACTION_VIEW for a result; a 200 reply without
                                // alipayUrl ends in the "认证失败" toast.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jsonData.get("alipayUrl").getAsString()));
                                startActivityForResult(intent, ALIPAY_CALL_BACK);
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;

            case 16450://支付宝验证结果查询

                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive() && "200".equals(data.get("errCode").getAsString())) {
                        // On a 200 reply this returns without a toast even when data is missing,
                        // leaving the screen open with no message.
                        if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                            Intent intent = new Intent();
                            intent.putExtra("bizId", data.get("data").getAsString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        return false;
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;

            case 16451:  //人脸识别接口

                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive() && "200".equals(data.get("errCode").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonObject()) {
                            JsonObject jsonData = data.get("data").getAsJsonObject();
                            if (data.get("data") != null && data.get("data").isJsonObject()) {
                                String name = "";
                                String cert = "";
                                if (jsonData.get("authId") != null && jsonData.get("authId").isJsonPrimitive()) {
                                    authId = jsonData.get("authId").getAsString();
                                }

                                if (jsonData.get("authType") != null && jsonData.get("authType").isJsonPrimitive()) {
                                    authType = jsonData.get("authType").getAsString();
                                }

                                if (jsonData.get("name") != null && jsonData.get("name").isJsonPrimitive()) {
                                    // Both name and cno are decrypted with AESUtil.decryptAES
                                    // using fixed key and IV strings; recognition starts only if
                                    // both decrypt to non-blank text and the interface exists.
                                    name = AESUtil.decryptAES(jsonData.get("name").getAsString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                                }

                                if (jsonData.get("cno") != null && jsonData.get("cno").isJsonPrimitive()) {
                                    cert = AESUtil.decryptAES(jsonData.get("cno").getAsString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                                }
                                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(cert) && faceVerifyInterFace != null) {
                                    // The request code 10000 matches the branch in
                                    // onActivityResult that reads resultStatus.
                                    faceVerifyInterFace.startFace(activity, name, cert, 10000);  //开始人脸识别认证
                                    return false;
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;

            case 16452: //人脸识别校验

                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive() && "200".equals(data.get("errCode").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                            Intent intent = new Intent();
                            intent.putExtra("bizId", data.get("data").getAsString());
                            setResult(RESULT_OK, intent);
                            finish();
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;

            case 16453: //人脸识别结果回调
                // The callback reply is not checked; the final state query runs whatever it
                // returned.
                faceVerifyResult();
                break;

        }
        return false;
    }

    /**
     * 接收滑动验证结果后获取短信验证码
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        // Both tokens must be non-blank and the class name must match, since other screens can
        // post the same event type; getToken goes out as slideToken.
        if (event != null && StringUtils.isNotBlank(event.getValidateToken()) && StringUtils.isNotBlank(event.getToken())) {
            if (VerifyInfoActivity.class.getName().equals(event.getClassName())) {
                wstGetMsgCode(event.getToken(), event.getValidateToken());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {  //ChangePhoneNumberActivity界面的回调
            // A result without data or without a "token" extra keeps this screen open; otherwise
            // that token goes back to the caller as "bizId" together with "newPhone".
            if (data != null && data.getStringExtra("token") != null) {
                Intent intent = new Intent();
                intent.putExtra("bizId", data.getStringExtra("token"));
                intent.putExtra("newPhone", data.getStringExtra("newPhone"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == ALIPAY_CALL_BACK) {
            // The outcome is read from the server, so the query runs whatever resultCode the
            // external app returned.
            zfbVerifyResult();
        } else if (requestCode == 10000) {  //人脸识别后的回调
            if (data != null && data.getStringExtra("resultStatus") != null) {
                // Only "9000" reports flag "1" and any other status reports "0"; with no data or
                // no resultStatus nothing is sent and the flow stops.
                if ("9000".equals(data.getStringExtra("resultStatus"))) {
                    faceResultRequest("1");
                } else {
                    faceResultRequest("0");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // Matches the register call in initData, so the destroyed activity stops receiving slider
        // events.
        EventBus.getDefault().unregister(this);
    }
}
