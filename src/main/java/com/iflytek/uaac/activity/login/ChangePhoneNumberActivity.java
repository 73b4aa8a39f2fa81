/*
 * Lets the user bind a new phone number: they type the number and an SMS code, then submit it to
 * one of two server endpoints, and the screen hands back a token and the new number. Asking for a
 * code first runs a slider check; its result comes back through an EventBus SlidingCodeEvent that
 * getSlidingCode picks up, and only then is the SMS request sent. All server replies reach
 * handleMessage through mHandler, routed by the request code passed with each call. A successful
 * submit opens FaceOrZfbVerifyActivity. When that activity returns a token, the new number is
 * stored in SharedPreferences and this activity finishes with RESULT_OK.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 修改新手机号
 */
public class ChangePhoneNumberActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    private Activity activity;
    private RelativeLayout titleLayout;
    private View statusView;
    private RelativeLayout backLayout;
    private TextView cardType;
    private TextView name;
    private TextView idCard;
    private EditText inputNewPhone;
    private EditText inputMsgCode;
    private TextView getMsgCode;
    private TextView button;
    private RelativeLayout closePhone;
    private RelativeLayout closeMsgCode;
    /**
     * The one countdown that drives the get-code label; startTimer replaces it and onDestroy
     * cancels it.
     */
    private CountDownTimer mTimer;
    private LoadingDialog mLoadingDialog;
    private Intent intent;
    private String userName;
    private String credentType;
    /**
     * Holds the "credentNo" extra, not a type name; it is shown in the idCard view.
     */
    private String credentTypeName;
    /**
     * Picks the submit endpoint in onClick ("5" or "6") and is passed on to the verify activity.
     */
    private String businessType;
    /**
     * Sent as "bizId" in both submit requests.
     */
    private String bizNo;
    /**
     * The new number must differ from this before an SMS code is requested.
     */
    private String oldPhone;
    /**
     * Built in initData with this activity as its callback, so every WstRestClient reply lands in
     * handleMessage.
     */
    private Handler mHandler;
    /**
     * Countdown length in seconds, 180 by default. A positive "data" value from the server
     * replaces it, and the new value is kept for later countdowns.
     */
    private int msgCodeTime = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        activity = this;
        initView();
        initData();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        statusView = findViewById(R.id.status_view);
        backLayout = findViewById(R.id.back_layout);
        cardType = findViewById(R.id.card_type);
        name = findViewById(R.id.name);
        idCard = findViewById(R.id.id_card);
        inputNewPhone = findViewById(R.id.input_new_phone);
        inputMsgCode = findViewById(R.id.input_msg_code);
        getMsgCode = findViewById(R.id.get_msg_code);
        button = findViewById(R.id.button);
        closePhone = findViewById(R.id.close_phone);
        closeMsgCode = findViewById(R.id.close_msg_code);

        backLayout.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        button.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);

        //修改状态栏字体为黑色
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
        // Comes after setOnClickListener because registering a click listener makes a view
        // clickable again; the button stays off until both fields have text.
        button.setClickable(false);
        changeButtonState();
    }

    private void initData() {
        // Registered here so the slider result can reach getSlidingCode; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Built on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // touch views.
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        intent = getIntent();
        // With no intent, every extra stays null, so businessType matches neither "5" nor "6" and
        // submitting sends nothing.
        if (intent != null) {
            bizNo = intent.getStringExtra("bizNo");
            userName = intent.getStringExtra("userName");
            credentType = intent.getStringExtra("credentNo");
            credentTypeName = intent.getStringExtra("credentTypeName");
            businessType = intent.getStringExtra("businessType");
            oldPhone = intent.getStringExtra("oldPhone");

            name.setText(userName);
            cardType.setText(credentTypeName);
            idCard.setText(credentType);
        }
    }

    /**
     * 改变按钮状态
     */
    private void changeButtonState() {
        // Each watcher checks both fields, so editing either one updates the submit button's look
        // and clickability.
        inputNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //手机号
                if (StringUtils.isNotBlank(inputNewPhone.getText().toString())) {
                    closePhone.setVisibility(View.VISIBLE);
                } else {
                    closePhone.setVisibility(View.GONE);
                }
                // For example, phone "13800000000" with an empty code gives the gray, unclickable
                // button; typing one code character turns it orange and clickable.
                if (StringUtils.isNotBlank(inputNewPhone.getText().toString()) && StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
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
        inputMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //验证码
                if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
                    closeMsgCode.setVisibility(View.VISIBLE);
                } else {
                    closeMsgCode.setVisibility(View.GONE);
                }
                if (StringUtils.isNotBlank(inputNewPhone.getText().toString()) && StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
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
     * 开启计时器
     */
    private void startTimer(int time) {
        // Blocks re-requests until onFinish makes the label clickable again.
        getMsgCode.setClickable(false);
        // Any running countdown is cancelled, so two timers never write to the label at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            // Seconds become milliseconds with a 1 s tick, e.g. 60 gives a 60000 ms timer.
            mTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows "59s重新发送".
                    String text = millisUntilFinished / 1000 + "s重新发送";
                    getMsgCode.setText(text);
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
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.close_phone) {
            inputNewPhone.setText("");
        } else if (v.getId() == R.id.close_msg_code) {
            inputMsgCode.setText("");
        } else if (v.getId() == R.id.get_msg_code) {
            // The handler continues only when ClickCountUtil.isFastClick() returns true; otherwise
            // the tap is ignored.
            if (!ClickCountUtil.isFastClick()) {
                return;
            } else {
                if (StringUtils.isBlank(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                    return;
                } else if (!CommUtil.isMobilePhone(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                // This is an exact string match; a null oldPhone never matches, so the request
                // goes ahead.
                if (inputNewPhone.getText().toString().equals(oldPhone)) {
                    ToastUtil.showCenterToast(activity, "该手机号与原手机号相同，无需换绑");
                    return;
                }
                // Starts the slider check tagged with this class name; getSlidingCode only accepts
                // events carrying the same name.
                SliderVerifyUtil.create(activity).setClassName(ChangePhoneNumberActivity.class.getName()).getSliderVerificationCode();
            }
        } else if (v.getId() == R.id.button) {
            if (!ClickCountUtil.isFastClick()) {
                return;
            } else {
                if (StringUtils.isBlank(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                    return;
                } else if (!CommUtil.isMobilePhone(inputNewPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                // The phone number is checked before the code, so only the first problem is shown
                // in a toast.
                if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                    return;
                }
                // Any businessType other than "5" or "6" passes validation but sends no request.
                if ("5".equals(businessType)) {
                    deviceBindUserPhone(inputMsgCode.getText().toString(), inputNewPhone.getText().toString());
                } else if ("6".equals(businessType)) {
                    changeNewPhone(inputMsgCode.getText().toString(), inputNewPhone.getText().toString());
                }
            }
        }
    }

    /**
     * 调用接口获取短信验证码
     */
    private void wstGetMsgCode(String phoneNo, String slideToken, String validateToken) {
        // The dialog is shown only while the activity is alive and not already showing it;
        // handleMessage dismisses it when any reply arrives.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);
        dataMap.put("smsType", "3");
        // The reply comes back in handleMessage under 0x402a.
        WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, 0x402a);
    }

    /**
     * 点击取回手机号接口
     */
    private void getBackUserPhone(String phoneNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        //类型
        dataMap.put("smsType", "3");
        dataMap.put("phoneNo", phoneNo);
        // The reply comes back under 0x4040. On success it restarts the countdown, just as a new
        // SMS code request does.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getPhoneBack", 0x4040);
    }

    /**
     * 更换绑定新手机号
     */
    private void deviceBindUserPhone(String smsCode, String phoneNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        //短信密码
        dataMap.put("smscode", smsCode);
        //认证流水号
        dataMap.put("bizId", bizNo);
        //手机号
        dataMap.put("phoneNo", phoneNo);
        // Uses the same reply code, 0x403f, as changeNewPhone, so both submits share one success
        // path.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/untrustedDeviceOfChangePhone", 0x403f);
    }

    /**
     * 登录密码忘记之更新新的手机号
     */
    private void changeNewPhone(String smsCode, String phoneNo) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        //短信密码
        dataMap.put("smscode", smsCode);
        //认证流水号
        dataMap.put("bizId", bizNo);
        //手机号
        dataMap.put("phoneNo", phoneNo);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/forgetPwdOfChangePhone", 0x403f);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj can be null; each case checks the result before reading it.
        SoapResult result = (SoapResult) msg.obj;
        // Dismissed first, whatever the reply, so no path leaves the spinner showing.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 0x402a:
                if (result != null && result.getResultJson() != null) {
                    JsonObject obj = result.getResultJson();
                    if (obj.get("errCode") != null && obj.get("errCode").isJsonPrimitive()) {
                        //请求成功的code
                        if (("200").equals(obj.get("errCode").getAsString())) {
                            //请求成功返回倒计时秒数
                            if (obj.get("data") != null && obj.get("data").isJsonPrimitive()) {
                                try {
                                    // For example, data "60" sets msgCodeTime to 60. Data that is
                                    // not numeric, or is 0 or less, keeps the previous value.
                                    int time = Integer.parseInt(obj.get("data").getAsString());
                                    if (time > 0 ) {
                                        msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs even when "data" is missing, using the stored msgCodeTime.
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else if ("1002".equals(obj.get("errCode").getAsString())) {
                            //该手机号已被注册
                            if (obj.get("data") != null && obj.get("data").isJsonObject()) {
                                JsonObject object = obj.get("data").getAsJsonObject();
                                String credentNo = "";
                                String phone = "";
                                String name = "";
                                if (object.get("credentNo") != null && object.get("credentNo").isJsonPrimitive()) {
                                    credentNo = object.get("credentNo").getAsString();
                                }
                                if (object.get("phone") != null && object.get("phone").isJsonPrimitive()) {
                                    phone = object.get("phone").getAsString();
                                }
                                if (object.get("name") != null && object.get("name").isJsonPrimitive()) {
                                    name = object.get("name").getAsString();
                                }
                                if (StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(credentNo)) {
                                    // The bare number is kept before phone gets its text prefix,
                                    // because getBackUserPhone needs it unchanged.
                                    String phoneNumber = phone;
                                    phone = "手机号" + phone + "已被注册";
                                    name = "姓名：" + name;
                                    credentNo = "证件号码：" + credentNo;
                                    if (activity != null && !activity.isFinishing()) {
                                        CommonTwoDialog.create(activity).setCancelAble(false).setTitleString("温馨提示").setOneContentString(phone).setTwoContentString(true, name, credentNo).setTwoButtonClick("取回手机号", "换个手机号", new CommonTwoDialog.TwoButtonClick() {
                                            @Override
                                            public void cancelClick(View v) {
                                                // Sends the getPhoneBack request; its reply is
                                                // handled under 0x4040.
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
                        } else if ((obj.get("errMsg") != null) && obj.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, obj.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                // Reached when there is no result, no primitive errCode, a 1002 reply without
                // usable data, or a failure reply without errMsg.
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            case 0x403f:
                if (result != null && result.getResultJson() != null) {
                    JsonObject obj = result.getResultJson();
                    if (obj.get("errCode") != null && obj.get("errCode").isJsonPrimitive()) {
                        if (("200").equals(obj.get("errCode").getAsString())) {
                            // The string in "data" goes on as bizId to the next step. A 200 reply
                            // without primitive data returns silently.
                            if (obj.get("data") != null && obj.get("data").isJsonPrimitive()) {
                                Intent intent = new Intent(activity, FaceOrZfbVerifyActivity.class);
                                intent.putExtra("bizId", obj.get("data").getAsString());
                                intent.putExtra("businessType", businessType);
                                // Request code 10000 is matched in onActivityResult.
                                startActivityForResult(intent, 10000);
                            }
                            return false;
                        } else if ((obj.get("errMsg") != null) && obj.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, obj.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                // Reached on a missing result, a missing errCode, or a failure without errMsg.
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            case 0x4040:
                //点击取回手机号接口
                if (result != null && result.getResultJson() != null) {
                    JsonObject obj = result.getResultJson();
                    if (obj.get("errCode") != null && obj.get("errCode").isJsonPrimitive()) {
                        if (("200").equals(obj.get("errCode").getAsString())) {
                            if (obj.get("data") != null && obj.get("data").isJsonPrimitive()) {
                                try {
                                    int time = Integer.parseInt(obj.get("data").getAsString());
                                    if (time > 0 ) {
                                        msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            return false;
                        } else if ((obj.get("errMsg") != null) && obj.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, obj.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
        }
        return false;
    }

    /**
     * 更换原先存储的手机号
     */
    private void changeAppSharedPreferences(String phoneNumber) {
        // Writes the new number, encrypted with AESUtil, under "USER_PHONE_AGO". commit() writes
        // synchronously, before finish() runs.
        SharedPreferences sp = getSharedPreferences("com.iflytek.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USER_PHONE_AGO", AESUtil.encryptApp(phoneNumber, "YOUR_AES_KEY_16B"));
        editor.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        if (event != null && StringUtils.isNotBlank(event.getValidateToken()) &&
                StringUtils.isNotBlank(event.getToken()) && ChangePhoneNumberActivity.class.getName().equals(event.getClassName())) {
            // Reads the phone field as it is now, not as it was when checked in onClick.
            wstGetMsgCode(inputNewPhone.getText().toString(), event.getToken(), event.getValidateToken());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK, request code 10000 and a non-null token; any other result leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 10000 && data != null && data.getStringExtra("token") != null) {
            String token = data.getStringExtra("token");
            Intent intent = new Intent();
            intent.putExtra("token", token);
            intent.putExtra("newPhone", inputNewPhone.getText().toString());
            // The stored number is updated before the result is set and the activity finishes.
            changeAppSharedPreferences(inputNewPhone.getText().toString());
            // The caller gets the verification token together with the new number.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no later tick writes to the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // Matches the register call in initData; without it EventBus would keep a reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
