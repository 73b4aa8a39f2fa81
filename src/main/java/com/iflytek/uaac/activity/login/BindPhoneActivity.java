/*
 * Binds a phone number to the account whose token came in the launching Intent. Text watchers on
 * the phone and code fields show the clear buttons and enable the submit button. Tapping the
 * get-code button checks the number and starts a slider check. Its result comes back as a
 * SlidingCodeEvent over EventBus, and only then is the SMS request sent. Every network reply comes
 * through mHandler into handleMessage, which switches on the request code given to WstRestClient.
 * From there it starts the resend countdown, offers to reclaim an already registered number, or
 * returns the token with RESULT_OK after a successful bind.
 */
package com.iflytek.uaac.activity.login;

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

/**
 * 绑定手机号
 */

public class BindPhoneActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Holds this activity and serves as the Context for toasts, dialogs and setResult.
     */
    private Activity activity;
    private View statusView;
    private RelativeLayout backLayout;
    private EditText inputPhone;
    private TextView getMsgCode;
    private EditText inputMsgCode;
    private TextView button;
    private RelativeLayout closePhone;
    private RelativeLayout closeMsgCode;

    private Handler mHandler;
    private CountDownTimer mTimer;
    private LoadingDialog mLoadingDialog;
    /**
     * Countdown length in seconds for the resend button. It is 180 until a successful reply
     * carries a positive integer in data, which then replaces it for this and every later
     * countdown.
     */
    private int msgCodeTime = 180;
    private Intent intent;

    /**
     * Read from the launching Intent, so it is null when the extra is missing. It is sent with the
     * bind request and handed back in every result Intent.
     */
    private String token;
    private String wstLongToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_bind_phone);

        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = findViewById(R.id.back_layout);
        inputPhone = findViewById(R.id.input_new_phone);
        getMsgCode = findViewById(R.id.get_msg_code);
        inputMsgCode = findViewById(R.id.input_msg_code);
        button = findViewById(R.id.button);
        closePhone = findViewById(R.id.close_phone);
        closeMsgCode = findViewById(R.id.close_msg_code);

        backLayout.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        button.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);

        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // The submit button starts unclickable. The watchers below make it clickable only while
        // both fields hold non-blank text.
        button.setClickable(false);

        // The same watcher logic goes on both fields, and each call re-reads both fields. The
        // clear buttons and submit state therefore stay consistent whichever field changed.
        changeButtonState(inputPhone);
        changeButtonState(inputMsgCode);
    }

    private void initData() {
        // Needed so getSlidingCode receives slider results. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Built on the thread running onCreate, so replies posted by WstRestClient are handled in
        // handleMessage on the main thread.
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");

        intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra("token");
            wstLongToken = intent.getStringExtra("wstLongToken");
        }
    }

    //判断输入框内容 改变按钮状态
    private void changeButtonState(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each clear button is shown only while its own field is non-blank.
                if (StringUtils.isNotBlank(inputPhone.getText().toString())) {
                    closePhone.setVisibility(View.VISIBLE);
                } else {
                    closePhone.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
                    closeMsgCode.setVisibility(View.VISIBLE);
                } else {
                    closeMsgCode.setVisibility(View.GONE);
                }

                // Only emptiness is judged here. Phone format is checked later, in onClick.
                if (StringUtils.isNotBlank(inputPhone.getText().toString()) && StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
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

    //获取短信验证码
    private void wstGetMsgCode(String phoneNo, String slideToken, String validateToken) {
        // The loading dialog is shown only if the activity is alive and the dialog is not already
        // up, so overlapping requests don't stack it. handleMessage dismisses it when any reply
        // arrives.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow())
            mLoadingDialog.show();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);
        dataMap.put("smsType", "3");
        // The reply reaches handleMessage with what set to 16426, the first case there.
        WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, 16426);
    }

    //绑定手机号
    private void deviceBindUserPhone(String smsCode, String phoneNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow())
            mLoadingDialog.show();

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smscode", smsCode);
        // The account is identified by the token from the launching Intent. The reply is routed to
        // case 16454.
        dataMap.put("token", token);
        dataMap.put("phoneNo", phoneNo);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/noPhoneBindPhoneNo", 16454);
    }

    //取回手机号
    private void getBackUserPhone(String phoneNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow())
            mLoadingDialog.show();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smsType", "3");
        dataMap.put("phoneNo", phoneNo);
        // Unlike the bind request, this sends no token. The reply is handled in case 16448, which
        // restarts the countdown the same way a sent code does.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getPhoneBack", 16448);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button returns both token and wstLongToken. The system back key in
        // onKeyDown returns only token.
        if (v.getId() == R.id.back_layout) {
            Intent intent = new Intent();
            intent.putExtra("token",token);
            intent.putExtra("wstLongToken",wstLongToken);
            activity.setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.close_phone) {
            inputPhone.setText("");
        } else if (v.getId() == R.id.close_msg_code) {
            inputMsgCode.setText("");
        } else if (v.getId() == R.id.get_msg_code) {
            // No SMS is requested here. Once the number passes both checks, a slider verification
            // is launched, tagged with this class name. getSlidingCode sends the request when the
            // matching event comes back.
            if (ClickCountUtil.isFastClick()) {

                if (StringUtils.isBlank(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                } else if (!CommUtil.isMobilePhone(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                } else {
                    SliderVerifyUtil.create(activity).setClassName(BindPhoneActivity.class.getName()).getSliderVerificationCode();
                }
            }
        } else if (v.getId() == R.id.button) {
            if (ClickCountUtil.isFastClick()) {
                // Checks run in order: empty phone, phone format, empty code, and only the first
                // failure is shown. They repeat here even though the button is unclickable while
                // either field is blank.
                if (StringUtils.isBlank(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                } else if (!CommUtil.isMobilePhone(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                } else if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                } else {
                    deviceBindUserPhone(inputMsgCode.getText().toString(), inputPhone.getText().toString());
                }
            }
        }
    }

    //倒计时
    private void startTimer(int timeMax) {
        // Resend stays disabled for the whole countdown and is re-enabled only in onFinish.
        getMsgCode.setClickable(false);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            // A new timer is built on every call with the given length, replacing any earlier one.
            mTimer = new CountDownTimer((long) (timeMax * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value, so 179500 ms remaining shows as "179s"
                    // followed by the resend text.
                    String ss = millisUntilFinished / 1000 + "s重新发送";
                    getMsgCode.setText(ss);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish() {
                    getMsgCode.setClickable(true);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_bg));
                    getMsgCode.setText("重新发送");
                }
            };
        }
        mTimer.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the reply has no object, result is null, and each case falls through to its generic
        // failure toast.
        SoapResult result = (SoapResult) msg.obj;
        // The loading dialog is dismissed before the switch, so it closes for every reply,
        // including ones with unknown codes.
        if (mLoadingDialog != null && mLoadingDialog.isShow())
            mLoadingDialog.dismiss();
        // Each case returns early once it has handled an outcome. Any reply that fails the nested
        // shape checks falls out to that case's fallback toast.
        switch (msg.what) {
            case 16426:
                //发送验证码
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                try {
                                    // The data string is parsed as seconds. For example, "60" sets
                                    // a 60-second countdown. "0" or a negative number keeps the
                                    // previous length. Non-numeric text throws and is caught, also
                                    // keeping the previous length. The timer starts in all three
                                    // cases.
                                    int timeMax = Integer.parseInt(data.get("data").getAsString());
                                    if (timeMax > 0) {
                                        msgCodeTime = timeMax;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else if ("1002".equals(data.get("errCode").getAsString())) {
                            //手机号已被注册
                            if (data.get("data") != null && data.get("data").isJsonObject()) {
                                JsonObject object = data.get("data").getAsJsonObject();
                                String phoneNumber = "";
                                String credentNo = "";
                                String name = "";
                                if (object.get("credentNo") != null && object.get("credentNo").isJsonPrimitive()) {
                                    credentNo = object.get("credentNo").getAsString();
                                }
                                if (object.get("phone") != null && object.get("phone").isJsonPrimitive()) {
                                    phoneNumber = object.get("phone").getAsString();
                                }
                                if (object.get("name") != null && object.get("name").isJsonPrimitive()) {
                                    name = object.get("name").getAsString();
                                }
                                if (StringUtils.isNotBlank(phoneNumber) && StringUtils.isNotBlank(credentNo)) {
                                    // A final copy, so the anonymous click handler can capture the
                                    // number from the reply rather than from the input field.
                                    final String phone = phoneNumber;
                                    String nameStr = "姓名：" + name;
                                    String credentNoStr = "证件号码：" + credentNo;
                                    if (activity != null && !activity.isFinishing()) {
                                        // The dialog cannot be cancelled. Its cancelClick callback
                                        // asks for the number back through getBackUserPhone, and
                                        // okClick runs no code.
                                        CommonTwoDialog.create(activity).setCancelAble(false)
                                                .setTitleString("温馨提示")
                                                .setOneContentString("手机号" + phoneNumber + "已被注册")
                                                .setTwoContentString(true, nameStr, credentNoStr)
                                                .setTwoButtonClick("取回手机号", "换个手机号", new CommonTwoDialog.TwoButtonClick() {
                                                    @Override
                                                    public void okClick(View v) {
                                                    }

                                                    @Override
                                                    public void cancelClick(View v) {
                                                        getBackUserPhone(phone);
                                                    }
                                                }).show();
                                    }
                                    // Returns even when the activity is finishing and no dialog
                                    // was shown, so no failure toast follows.
                                    return false;
                                }
                            }
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            // Success is handled exactly as in case 16426: it may update msgCodeTime, then starts
            // the countdown and shows the sent-code toast.
            case 16448:
                //取回手机号
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            //成功
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                try {
                                    int timeMax = Integer.parseInt(data.get("data").getAsString());
                                    if (timeMax > 0) {
                                        msgCodeTime = timeMax;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            // A successful bind returns only token, not wstLongToken, with RESULT_OK and finishes.
            // A reply with any other shape ends in the network-error toast.
            case 16454:
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            //绑定成功
                            Intent intent = new Intent();
                            intent.putExtra("token", token);
                            activity.setResult(RESULT_OK, intent);
                            finish();
                            return false;
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            default:
                break;
        }
        return false;
    }


    //获取滑动校验信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        // The event is accepted only when both tokens are non-blank and className names this
        // class. Slider results requested by other screens, which share the EventBus, are ignored.
        // The phone number is read from the field when the event arrives, so any edit made during
        // the slider check is what gets sent.
        if (event != null && StringUtils.isNotBlank(event.getValidateToken()) && StringUtils.isNotBlank(event.getToken())
                && BindPhoneActivity.class.getName().equals(event.getClassName())) {
            //滑动校验成功
            wstGetMsgCode(inputPhone.getText().toString(), event.getToken(), event.getValidateToken());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It sets RESULT_OK with only the token and finishes. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("token", token);
            activity.setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // gone. Unregistering from EventBus matches the register call in initData.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow())
            mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);

    }
}
