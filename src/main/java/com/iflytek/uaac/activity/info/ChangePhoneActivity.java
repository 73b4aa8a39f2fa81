/*
 * Runs a two-stage phone-number change or bind screen: stage one checks an SMS code sent to the
 * current number, and stage two takes a new number plus its own SMS code. The "page" extra picks
 * the entry point: "goVerify" first launches FaceOrZfbVerifyActivity for a result, "goNewPhone"
 * opens stage two directly, and anything else starts at stage one. Every network call posts its
 * reply to handleMessage through mHandler, keyed by an integer "what" code that each request
 * passes. The new number's code request first goes through slider verification, whose tokens come
 * back as a SlidingCodeEvent on EventBus. The flag isShowNewPhone is shared by the text watchers,
 * buttonClick and the navigation handlers to decide which stage's inputs count, and a successful
 * bind returns the new number as the "newPhone" result extra.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.activity.login.FaceOrZfbVerifyActivity;
import com.iflytek.uaac.customview.CommonTwoDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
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

public class ChangePhoneActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {

    private View statusView;
    private RelativeLayout backLayout;
    private RelativeLayout oneLayout;
    private TextView phoneNumber;
    private EditText inputMsgCode;
    private RelativeLayout closeMsgCode;
    private TextView getMsgCode;
    private RelativeLayout newPhoneLayout;
    private EditText inputNewPhone;
    private RelativeLayout closeNewPhone;
    private EditText inputNewMsgCode;
    private RelativeLayout closeNewMsgCode;
    private TextView getNewMsgCode;
    private TextView button;

    /**
     * Alias of this Activity, used for dialogs, toasts and the isFinishing checks that guard
     * showing them.
     */
    private Activity activity;
    /**
     * Created in initData with this Activity as its callback, so every WstRestClient reply lands
     * in handleMessage on the main thread.
     */
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;

    /**
     * Holds the launching Intent at first; the "goVerify" branch then reuses it for the
     * verification screen's Intent.
     */
    private Intent intent;
    /**
     * Session token from the "token" extra; sent with the first-stage code request, the
     * first-stage check, the no-phone bind and the verification screen.
     */
    private String mToken;
    /**
     * Current number from the "phone" extra; shown masked and compared against the new number to
     * reject an unchanged number.
     */
    private String mPhone;
    /**
     * Entry mode from the "page" extra; initData checks "goVerify" and "goNewPhone", and the back
     * handlers check "goMsgCode".
     */
    private String currentPage;
    // 是否显示新绑定手机号的页面
    private boolean isShowNewPhone = false;
    // 短信验证码等待时间  默认180秒
    private int msgCodeTime = 180;
    /**
     * Set either from a successful first-stage check (case 16461) or from the token returned by
     * the verification screen, and sent with changePhoneSubmit; it stays null if neither has
     * happened.
     */
    private String bizId;
    // 人脸核身和支付宝核身
    private static final int GO_FACE_ZFB = 5001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes to phoneNumber, the layouts and the button.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_change_phone);
        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        oneLayout = (RelativeLayout) findViewById(R.id.one_layout);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        inputMsgCode = (EditText) findViewById(R.id.input_msg_code);
        closeMsgCode = (RelativeLayout) findViewById(R.id.close_msg_code);
        getMsgCode = (TextView) findViewById(R.id.get_msg_code);
        newPhoneLayout = (RelativeLayout) findViewById(R.id.new_phone_layout);
        inputNewPhone = (EditText) findViewById(R.id.input_new_phone);
        closeNewPhone = (RelativeLayout) findViewById(R.id.close_new_phone);
        inputNewMsgCode = (EditText) findViewById(R.id.input_new_msg_code);
        closeNewMsgCode = (RelativeLayout) findViewById(R.id.close_new_msg_code);
        getNewMsgCode = (TextView) findViewById(R.id.get_new_msg_code);
        button = (TextView) findViewById(R.id.button);

        backLayout.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        getNewMsgCode.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);
        closeNewMsgCode.setOnClickListener(this);
        closeNewPhone.setOnClickListener(this);
        button.setOnClickListener(this);

        // The button starts unclickable; only the text watchers attached below make it clickable
        // once the required fields hold text.
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
        button.setClickable(false);
        changeButtonState(inputMsgCode);
        changeButtonState(inputNewPhone);
        changeButtonState(inputNewMsgCode);
    }

    private void initData() {
        // Registered here so getSlidingCode can receive slider results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        mHandler = new Handler(this);
        intent = getIntent();
        if (null != intent) {
            mToken = intent.getStringExtra("token");
            mPhone = intent.getStringExtra("phone");
            currentPage = intent.getStringExtra("page");
        }
        // The number is shown masked through CommUtil.hideString rather than in full.
        if (StringUtils.isNotBlank(mPhone)) {
            phoneNumber.setText(CommUtil.hideString(mPhone, 3, 4));
        }
        // The stage layouts are left as the layout file sets them until onActivityResult switches
        // to stage two or finishes the screen.
        if ("goVerify".equals(currentPage)) {
            intent = new Intent(activity, FaceOrZfbVerifyActivity.class);
            intent.putExtra("businessType", "3");
            intent.putExtra("token", mToken);
            intent.putExtra("haveBackResult", "true");
            startActivityForResult(intent, GO_FACE_ZFB);
        } else if ("goNewPhone".equals(currentPage)) {
            isShowNewPhone = true;
            newPhoneLayout.setVisibility(View.VISIBLE);
            button.setText(R.string.done);
            oneLayout.setVisibility(View.GONE);
        } else {
            isShowNewPhone = false;
            newPhoneLayout.setVisibility(View.GONE);
            button.setText(R.string.next_step);
            oneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听输入区域内容变化
     *
     * @param editText
     */
    private void changeButtonState(EditText editText) {
        // The same watcher logic is attached to all three fields and ignores the edited text s,
        // re-reading every relevant field instead, so any edit re-evaluates the whole current
        // stage. In stage one only inputMsgCode matters; in stage two both the phone and code must
        // be non-blank, e.g. a typed phone with an empty code leaves the button gray and
        // unclickable.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stage one: the clear icon and the button both follow whether the original-number
                // code field has text.
                if (!isShowNewPhone) {
                    if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
                        closeMsgCode.setVisibility(View.VISIBLE);
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    } else {
                        closeMsgCode.setVisibility(View.GONE);
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                } else {
                    if (StringUtils.isNotBlank(inputNewMsgCode.getText().toString())) {
                        closeNewMsgCode.setVisibility(View.VISIBLE);
                    } else {
                        closeNewMsgCode.setVisibility(View.GONE);
                    }
                    // Each clear icon follows its own field, while the button below needs both
                    // fields filled.
                    if (StringUtils.isNotBlank(inputNewPhone.getText().toString())) {
                        closeNewPhone.setVisibility(View.VISIBLE);
                    } else {
                        closeNewPhone.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputNewMsgCode.getText().toString()) && StringUtils.isNotBlank(inputNewPhone.getText().toString())) {
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    } else {
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                }
            }
        });
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // When opened with "goMsgCode" and already on stage two (button label reads the done
        // text), back returns to stage one instead of closing; otherwise the screen finishes.
        if (v.getId() == R.id.back_layout) {
            if ("goMsgCode".equals(currentPage) && "完成".equals(button.getText().toString())) {
                isShowNewPhone = false;
                newPhoneLayout.setVisibility(View.GONE);
                button.setText(R.string.next_step);
                oneLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.get_msg_code) {
            // The code request is sent only when ClickCountUtil.isFastClick() returns true.
            if (ClickCountUtil.isFastClick()) {
                getMsgCode();
            }
        } else if (v.getId() == R.id.close_msg_code) {
            inputMsgCode.setText("");
        } else if (v.getId() == R.id.close_new_phone) {
            inputNewPhone.setText("");
        } else if (v.getId() == R.id.close_new_msg_code) {
            inputNewMsgCode.setText("");
        } else if (v.getId() == R.id.get_new_msg_code) {
            if (ClickCountUtil.isFastClick()) {
                // Checks run in order: blank, then format via CommUtil.isMobilePhone, then
                // equality with the current number; the first failure shows a toast and stops.
                if (StringUtils.isBlank(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                    return;
                } else if (!CommUtil.isMobilePhone(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                if (inputNewPhone.getText().toString().equals(mPhone)) {
                    ToastUtil.showCenterToast(activity, "该手机号与原手机号相同，无需换绑");
                    return;
                }
                // Starts slider verification tagged with this class's name; the outcome arrives
                // later as a SlidingCodeEvent in getSlidingCode, which uses the tag to ignore
                // events meant for other screens.
                SliderVerifyUtil.create(activity).
                        setClassName(ChangePhoneActivity.class.getName()).getSliderVerificationCode();
            }
        } else if (v.getId() == R.id.button) {
            buttonClick();
        }
    }

    /**
     * 按钮点击事件
     */
    private void buttonClick() {
        // Stage one submits only the original-number code; stage two validates phone, format and
        // code in that order before submitting.
        if (!isShowNewPhone) {
            if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                return;
            }
            userChangePhone(inputMsgCode.getText().toString());
        } else {
            if (StringUtils.isBlank(inputNewPhone.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                return;
            } else if (!CommUtil.isMobilePhone(inputNewPhone.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                return;
            } else if (StringUtils.isBlank(inputNewMsgCode.getText().toString())) {
                ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                return;
            } else {
                // The "goNewPhone" entry binds using the session token; every other path submits
                // with the bizId obtained in stage one or from face verification.
                if ("goNewPhone".equals(currentPage)) {
                    noPhoneBindPhone(inputNewPhone.getText().toString(), inputNewMsgCode.getText().toString());
                } else {
                    userBindNewPhone(inputNewPhone.getText().toString(), inputNewMsgCode.getText().toString());
                }
            }
        }
    }

    /**
     * One timer is shared by both "get code" buttons, so starting a countdown on one replaces any
     * running countdown.
     */
    private CountDownTimer mTimer;

    /***
     * 开启获取验证码倒计时
     */
    private void startTimer(final TextView textView, int time) {
        // Cancelling alone would leave the previous TextView unclickable and gray, so onFinish is
        // run by hand to restore it to clickable with the resend label before the new countdown
        // begins.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.onFinish();
            mTimer = null;
        }
        textView.setClickable(false);
        if (mTimer == null) {
            // Total length is time seconds with one-second ticks; integer division floors the
            // label, so a tick with 179,600 ms left shows "179s".
            mTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String strTimer = millisUntilFinished / 1000 + "s重新发送";
                    textView.setText(strTimer);
                    textView.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish() {
                    textView.setClickable(true);
                    textView.setBackground(getResources().getDrawable(R.drawable.msg_code_bg));
                    textView.setText("重新发送");
                }
            };
        }
        mTimer.start();
    }

    /**
     * 获取短信验证码
     */
    private void getMsgCode() {
        // The loading dialog is shown only while the Activity is alive and not already showing it;
        // handleMessage dismisses it on any reply. The other request methods repeat this guard.
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<>();
        // Sends a code to the current number identified only by the token, with an empty bizId;
        // the reply is handled as case 16462.
        dataMap.put("smsType", "3");
        dataMap.put("token", mToken);
        dataMap.put("bizId", "");
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/sendSmsCodeByToken", 16462);
    }

    /**
     * 更换手机号-验证原手机号
     *
     * @param smsCode
     */
    private void userChangePhone(String smsCode) {
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<>();
        // Checks the first-stage code; the reply, case 16461, carries the bizId needed for the
        // final submit.
        dataMap.put("smscode", smsCode);
        dataMap.put("token", mToken);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/changePhoneFirstCheckSmsCode", 16461);
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNo
     * @param slideToken
     * @param validateToken
     */
    private void wstGetMsgCode(String phoneNo, String slideToken, String validateToken) {
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Requests a code for the new number using the slider tokens from getSlidingCode; the
        // reply is case 16426.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);
        dataMap.put("smsType", "3");
        WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, 16426);
    }

    /**
     * 更换手机号-绑定新手机号
     * post
     *
     * @param phoneNo
     * @param smscode
     */
    private void userBindNewPhone(String phoneNo, String smscode) {
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Final submit for the change flow, authorised by bizId rather than the token; the reply
        // is case 16463.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smscode", smscode);
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("bizId", bizId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/changePhoneSubmit", 16463);
    }

    /**
     * 获取取回手机号的短信验证码
     *
     * @param phoneNo
     */
    private void getBackUserPhone(String phoneNo) {
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Reached only from the "already registered" dialog in case 16426; its reply, case 16448,
        // restarts the countdown on the new-number code button.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smsType", "3");
        dataMap.put("phoneNo", phoneNo);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getPhoneBack", 16448);
    }

    /**
     * 为无手机号的用户绑定手机号
     *
     * @param phoneNo
     * @param smscode
     */
    private void noPhoneBindPhone(String phoneNo, String smscode) {
        if (null != mLoadingDialog && null != activity && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Bind for the "goNewPhone" entry, authorised by the token; the reply is case 16454.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("smscode", smscode);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/noPhoneBindPhoneNo", 16454);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed before the switch so it closes for every reply code, including
        // unknown ones.
        if (null != mLoadingDialog && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // msg.obj may be null; each case checks result and its JSON before use. Every case treats
        // errCode "200" as success, shows errMsg and returns when another code has one, and
        // otherwise falls through to a generic failure toast.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            // 原手机号验证码
            case 16462:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (null != data.get("data") && data.get("data").isJsonPrimitive()) {
                                try {
                                    // data is read as seconds and only a positive value replaces
                                    // msgCodeTime; e.g. "60" gives a 60-second countdown, while
                                    // "0" or non-numeric text keeps the previous value (180 at
                                    // first).
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0) {
                                        msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(getMsgCode, msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            // 新手机号验证码
            case 16426:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (null != data.get("data") && data.get("data").isJsonPrimitive()) {
                                try {
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0) {
                                        msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(getNewMsgCode, msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else if ("1002".equals(data.get("errCode").getAsString())) {
                            // 新手机号已被注册，提示“手机号XXX已被注册\r姓名：XXX\r证件号码：XXXXXXXXXX"
                            if (null != data.get("data") && data.get("data").isJsonObject()) {
                                JsonObject obj = data.get("data").getAsJsonObject();
                                String phone = "";
                                String name = "";
                                String credentNo = "";
                                if (null != obj.get("credentNo") && obj.get("credentNo").isJsonPrimitive()) {
                                    credentNo = obj.get("credentNo").getAsString();
                                }
                                if (null != obj.get("phone") && obj.get("phone").isJsonPrimitive()) {
                                    phone = obj.get("phone").getAsString();
                                }
                                if (null != obj.get("name") && obj.get("name").isJsonPrimitive()) {
                                    name = obj.get("name").getAsString();
                                }
                                if (StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(credentNo)) {
                                    // A final copy is needed because the anonymous callback below
                                    // captures it while phone stays reassignable.
                                    final String phoneNumber = phone;
                                    name = "姓名：" + name;
                                    credentNo = "证件号码：" + credentNo;
                                    if (null != activity && !activity.isFinishing()) {
                                        // The dialog cannot be dismissed by cancelling;
                                        // cancelClick requests a retrieval code for the registered
                                        // number through getBackUserPhone.
                                        CommonTwoDialog.create(activity).
                                                setCancelAble(false).
                                                setTitleString("温馨提示").
                                                setOneContentString("手机号" + phone + "已被注册").
                                                setTwoContentString(true,name,credentNo).
                                                setTwoButtonClick("取回手机号", "换个手机号", new CommonTwoDialog.TwoButtonClick() {
                                                    @Override
                                                    public void cancelClick(View v) {
                                                        getBackUserPhone(phoneNumber);
                                                    }
                                                    @Override
                                                    public void okClick(View v) {
                                                    }
                                                }).show();
                                    }
                                    return false;
                                }
                            }
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            // 验证原手机号
            case 16461:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            // bizId must be a primitive in data; if it is missing, the check falls
                            // through to the network error toast and the screen stays on stage
                            // one.
                            if (null != data.get("data") && data.get("data").isJsonPrimitive()) {
                                bizId = data.get("data").getAsString();
                                // isShowNewPhone is set before clearing inputMsgCode, so the
                                // watcher fired by setText("") evaluates the stage-two fields and
                                // leaves the button reflecting the empty new-number inputs.
                                isShowNewPhone = true;
                                newPhoneLayout.setVisibility(View.VISIBLE);
                                button.setText(R.string.done);
                                oneLayout.setVisibility(View.GONE);
                                inputMsgCode.setText("");
                                return false;
                            }
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            // 绑定新手机号
            case 16463:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            // The returned number is read from the input field when the reply
                            // arrives, not from the submitted request.
                            Intent intent = new Intent();
                            intent.putExtra("newPhone", inputNewPhone.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                            return false;
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            // 取回手机号验证码
            case 16448:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (null != data.get("data") && data.get("data").isJsonPrimitive()) {
                                try {
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0) {
                                        msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The retrieval code is for the new-number step, so the countdown runs
                            // on the new-number button.
                            startTimer(getNewMsgCode, msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            // 无手机号用户绑定手机号
            case 16454:
                if (null != result && null != result.getResultJson()) {
                    JsonObject data = result.getResultJson();
                    if (null != data.get("errCode") && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            // Same success handling as case 16463: return the entered number to
                            // the caller and close.
                            Intent intent = new Intent();
                            intent.putExtra("newPhone", inputNewPhone.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                            return false;
                        } else {
                            if (null != data.get("errMsg") && data.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            // Replies with other codes only get the dialog dismissal done above.
            default:
                break;
        }
        return false;
    }

    /**
     * 滑块验证完成后的滑块验证码token信息
     * @param slidingCodeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent slidingCodeEvent) {
        // Acts only on events tagged with this class's name that carry both tokens; the phone
        // number is read from the input at event time, not when verification began.
        if (null != slidingCodeEvent
                && StringUtils.isNotBlank(slidingCodeEvent.getValidateToken())
                && StringUtils.isNotBlank(slidingCodeEvent.getToken())
                && ChangePhoneActivity.class.getName().equals(slidingCodeEvent.getClassName())) {
            wstGetMsgCode(inputNewPhone.getText().toString(),
                    slidingCodeEvent.getToken(),
                    slidingCodeEvent.getValidateToken());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, leaving the screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_FACE_ZFB:
                    // A returned token becomes bizId and opens stage two; an OK result without it
                    // closes this screen.
                    if (null != data && StringUtils.isNotBlank(data.getStringExtra("token"))) {
                        bizId = data.getStringExtra("token");
                        isShowNewPhone = true;
                        newPhoneLayout.setVisibility(View.VISIBLE);
                        button.setText(R.string.done);
                        oneLayout.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as back_layout and is handled here without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if ("goMsgCode".equals(currentPage) && "完成".equals(button.getText().toString())) {
                isShowNewPhone = false;
                newPhoneLayout.setVisibility(View.GONE);
                button.setText(R.string.next_step);
                oneLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from touching views after destruction, and
        // unregistering balances the EventBus registration in initData.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mLoadingDialog && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
