/*
 * Runs a two-step bank card binding flow on one screen. First the user enters a card number and
 * phone number, which are posted for checking; on success the screen switches to an SMS code step
 * that submits the code together with the business id returned by the check. The button's text
 * acts as the step flag, so showChangeView, onClick, onKeyDown and the text watchers all read or
 * set it. Requests go through WstRestClient with this activity's Handler, and handleMessage sorts
 * replies by the request code passed with each call. Sending an SMS code first passes a slider
 * check, whose result arrives as an EventBus event.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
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
 * 绑定银行卡及银行卡认证
 */
public class BankCardVerifyActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Request code for the success screen; onActivityResult matches on it to finish this screen.
     */
    private static final int GO_VERIFY_SUCCESS = 3004;
    private Activity activity; //上下文
    private Intent intent;

    private Handler mHandler; //异步更新UI
    private LoadingDialog mLoadingDialog; //加载框

    private CountDownTimer mTimer; //发送验证码计时器
    /**
     * Countdown length in seconds. It starts at 180 and is replaced by any positive wait time in
     * an SMS reply, so a later send keeps the last server value.
     */
    private int msgCodeTime = 180; //倒计时间


    private RelativeLayout backLayout; //后退
    private View statusView; //状态栏
    private LinearLayout bankCardLayout; //银行卡区域
    private EditText inputBankCard; //输入银行卡号
    private RelativeLayout closeBankCard; //清除银行卡号

    private LinearLayout phoneLayout; //银行卡预留手机号区域
    private EditText inputPhone; //输入银行卡预留手机号
    private RelativeLayout closePhone; //清除手机号

    private RelativeLayout bankPhoneLayout; //银行预留手机号区域
    private TextView phoneNumber; //银行预留手机号
    private LinearLayout msgCodeLayout; //输入验证码区域
    private EditText inputMsgCode; //输入手机验证码
    private RelativeLayout closeMsgCode; //清除手机验证码
    private TextView getMsgCode; //获取短信验证码
    private TextView button; //按钮

    /**
     * Copied from the launching intent. Only whether it is non-blank matters: a non-blank value
     * makes the success screen receive verifyNum "true".
     */
    private String verifyNum;

    //令牌
    private String mToken;

    /**
     * Business id from the card check reply. bankCardSubmit sends it with the SMS code, so it
     * stays null until step one has succeeded.
     */
    private String bizId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so toasts, the loading dialog check and the slider helper can use it as the
        // context.
        activity = this;
        setContentView(R.layout.activity_bank_card_verify);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backLayout = findViewById(R.id.back_layout);
        statusView = findViewById(R.id.status_view);
        bankCardLayout = findViewById(R.id.bank_card_layout);
        inputBankCard = findViewById(R.id.input_bank_card);
        closeBankCard = findViewById(R.id.close_bank_card);

        phoneLayout = findViewById(R.id.phone_layout);
        inputPhone = findViewById(R.id.input_phone);
        closePhone = findViewById(R.id.close_phone);

        bankPhoneLayout = findViewById(R.id.bank_phone_layout);
        phoneNumber = findViewById(R.id.phone_number);
        msgCodeLayout = findViewById(R.id.msg_code_layout);
        inputMsgCode = findViewById(R.id.input_msg_code);
        closeMsgCode = findViewById(R.id.close_msg_code);
        getMsgCode = findViewById(R.id.get_msg_code);
        button = findViewById(R.id.button);

        backLayout.setOnClickListener(this);
        closeBankCard.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);
        button.setOnClickListener(this);
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
        // The button starts unclickable. Only the watchers below enable it, once the required
        // fields hold text.
        button.setClickable(false);
        // Both step-one fields share the "one" watcher, which re-reads both fields on every
        // change. Editing either field therefore updates both clear icons and the button.
        changeButtonState(inputBankCard, "one");
        changeButtonState(inputPhone, "one");
        // The code field uses the other branch, which enables the button on that field alone.
        changeButtonState(inputMsgCode, "two");

        // Picks the first visible step from the button's text as set in the layout.
        showChangeView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        // Without this registration the slider result would never reach getSlidingCode; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        intent = getIntent();
        // Both extras stay null if the screen was started without them, and a null token is still
        // put into the card check request.
        if (intent != null) {
            mToken = intent.getStringExtra("token");
            verifyNum = intent.getStringExtra("verifyNum");
        }
    }

    /**
     * 根据输入内容切换清除图标及按钮状态
     *
     * @param editText
     * @param page
     */
    private void changeButtonState(EditText editText, String page) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On the "one" branch each clear icon follows its own field. The button is enabled
                // only when both card and phone are non-blank; for example, a filled card with a
                // blank phone leaves it gray and unclickable.
                if ("one".equals(page)) {
                    if (StringUtils.isNotBlank(inputBankCard.getText().toString())) {
                        closeBankCard.setVisibility(View.VISIBLE);
                    } else {
                        closeBankCard.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputPhone.getText().toString())) {
                        closePhone.setVisibility(View.VISIBLE);
                    } else {
                        closePhone.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputBankCard.getText().toString()) && StringUtils.isNotBlank(inputPhone.getText().toString())) {
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    } else {
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                } else {
                    // On the code step both the clear icon and the button depend only on the code
                    // field.
                    if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
                        closeMsgCode.setVisibility(View.VISIBLE);
                    } else {
                        closeMsgCode.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputMsgCode.getText().toString())) {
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

    /**
     * 显示切换视图
     */
    private void showChangeView() {
        // A button reading 下一步 shows the card and phone inputs; any other text shows the reserved
        // phone and the code input. Callers set the text first and then call this.
        if ("下一步".equals(button.getText().toString())) {
            bankCardLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            bankPhoneLayout.setVisibility(View.GONE);
            msgCodeLayout.setVisibility(View.GONE);
        } else {
            bankCardLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            bankPhoneLayout.setVisibility(View.VISIBLE);
            msgCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    /**
     * 开始倒计时
     */
    private void startTimer(int time) {
        // The send link stays disabled for the whole countdown, and onFinish re-enables it.
        getMsgCode.setClickable(false);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null) {
            // The timer is rebuilt on each call, so its length follows the time passed in.
            mTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, by integer division; for example, 59400 ms shows
                    // 59s重新发送.
                    String s = millisUntilFinished / 1000 + "s重新发送";
                    getMsgCode.setText(s);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish() {
                    // The link becomes tappable again only here, so a send cannot be repeated
                    // mid-countdown.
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
            // Back on the first step leaves the screen. On the code step it returns to the first
            // step with an enabled button, and the entered card and phone are kept.
            if ("下一步".equals(button.getText().toString())) {
                finish();
            } else {
                button.setText(R.string.next_step);
                button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                button.setTextColor(getResources().getColor(R.color.white));
                button.setClickable(true);
                showChangeView();
            }
        } else if (v.getId() == R.id.close_bank_card) {
            // Clearing the text fires the watcher, which hides this icon and updates the button
            // state.
            inputBankCard.setText("");
        } else if (v.getId() == R.id.close_phone) {
            inputPhone.setText("");
        } else if (v.getId() == R.id.close_msg_code) {
            inputMsgCode.setText("");
        } else if (v.getId() == R.id.get_msg_code) {
            // The body runs only when isFastClick returns true, which gates repeated taps.
            if (ClickCountUtil.isFastClick()) {
                // The phone field is checked even on the code step, because its hidden text is
                // kept and is the number the code is sent to.
                if (StringUtils.isBlank(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                    return;
                }
                if (!CommUtil.isMobilePhone(inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                // No request is sent here. The slider helper is tagged with this class name, and
                // its result comes back through getSlidingCode, which starts the SMS send.
                SliderVerifyUtil.create(activity).setClassName(BankCardVerifyActivity.class.getName()).getSliderVerificationCode();
            }
        } else if (v.getId() == R.id.button) {
            if (ClickCountUtil.isFastClick()) {
                // Only the phone is validated here. The card number is required only through the
                // button being clickable.
                if ("下一步".equals(button.getText().toString())) {
                    if (StringUtils.isBlank(inputPhone.getText().toString())) {
                        ToastUtil.showCenterToast(getApplicationContext(), "请输入手机号");
                        return;
                    }
                    if (!CommUtil.isMobilePhone(inputPhone.getText().toString())) {
                        ToastUtil.showCenterToast(getApplicationContext(), "请输入正确的手机号");
                        return;
                    }
                    bankCardVerify(inputBankCard.getText().toString(), inputPhone.getText().toString());
                } else {
                    if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                        ToastUtil.showCenterToast(getApplicationContext(), "请输入验证码");
                        return;
                    }
                    // The phone from step one is sent again with the code, and bankCardSubmit adds
                    // bizId from its field.
                    bankCardSubmit(inputPhone.getText().toString(), inputMsgCode.getText().toString());
                }
            }
        }
    }

    /**
     * 发送银行卡预留手机号验证码
     *
     * @param phoneNo
     */
    private void wstGetMsgCode(String phoneNo, String slideToken, String validateToken) {
        // The dialog is shown only if the screen is not finishing and the dialog is not already
        // showing. handleMessage dismisses it when any message arrives.
        if (mLoadingDialog != null && activity != null) {
            if (!activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);
        dataMap.put("smsType", "5");
        // The request code 0x402A routes the reply to the SMS case of handleMessage.
        WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, 0x402A);
    }

    /**
     * 银行卡认证
     *
     * @param cardNo
     * @param phoneNo
     */
    private void bankCardVerify(String cardNo, String phoneNo) {
        if (mLoadingDialog != null && activity != null) {
            if (!activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", mToken);
        dataMap.put("cardNo", cardNo);
        dataMap.put("phoneNo", phoneNo);
        // On success the reply's data field becomes bizId, and the screen switches to the code
        // step.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/unionCertificateCheck", 0x404A);
    }

    /**
     * 银行卡确认验证码
     *
     * @param phoneNo
     * @param smsCode
     */
    private void bankCardSubmit(String phoneNo, String smsCode) {
        if (mLoadingDialog != null && activity != null) {
            if (!activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("bizId", bizId);
        dataMap.put("smsCode", smsCode);
        dataMap.put("phoneNo", phoneNo);
        // A 200 reply opens the success screen, while other replies show their errMsg or a generic
        // failure toast.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/unionCertificateSubmit", 0x4059);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed before the switch, so every message clears it, including unknown
        // codes.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // A null result, or one without JSON, falls through to its case's failure toast.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 0x402A: //获取银行预留手机号短信验证码
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        // Success means errCode reads as the text "200"; a numeric 200 also
                        // matches, because getAsString returns its string form.
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                try {
                                    // For example, data "60" sets a 60-second countdown. A value
                                    // of "0", a negative number or non-numeric text keeps the
                                    // previous length.
                                    int waitTime = Integer.parseInt(data.get("data").getAsString());
                                    if (waitTime > 0) {
                                        msgCodeTime = waitTime;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity, "发送验证码成功");
                            // Each break skips the shared failure toast below. Any path that does
                            // not break, such as a non-200 code without errMsg, ends there.
                            break;
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            break;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "发送验证码失败");
                break;
            case 0x404A: //银行卡认证
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                // Stores bizId, changes the button text to done, clears any old
                                // code and shows the phone through CommUtil.hideString(…, 3, 4).
                                // The button stays gray until a code is typed, and the layout is
                                // then redrawn from the new text.
                                bizId = data.get("data").getAsString();
                                button.setText(R.string.done);
                                inputMsgCode.setText("");
                                phoneNumber.setText(CommUtil.hideString(inputPhone.getText().toString(), 3, 4));
                                button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                                button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                                button.setClickable(false);
                                showChangeView();
                                break;
                            }
                        }
                    }
                }
                // A 200 reply without a primitive data field also ends here, since no bizId could
                // be read.
                ToastUtil.showCenterToast(activity, "核验失败，请输入正确的银行卡号和手机号");
                break;
            case 0x4059: //银行卡确认验证码
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            intent = new Intent(activity, VerifySuccessActivity.class);
                            intent.putExtra("token", mToken);
                            // The success screen receives the literal "true", not the received
                            // value.
                            if (StringUtils.isNotBlank(verifyNum)) {
                                intent.putExtra("verifyNum", "true");
                            }
                            // The success screen is started for result so that its return can
                            // finish this screen with a result.
                            startActivityForResult(intent, GO_VERIFY_SUCCESS);
                            break;
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            break;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
        }

        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }


    /**
     * 滑动验证码后获取短信验证码
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        if (event != null) {
            // Events need both tokens and this class's name, so slider results tagged for other
            // screens are ignored.
            if (StringUtils.isNotBlank(event.getValidateToken()) && StringUtils.isNotBlank(event.getToken())) {
                if (BankCardVerifyActivity.class.getName().equals(event.getClassName())) {
                    // The phone number is read from the field again when the event arrives.
                    wstGetMsgCode(inputPhone.getText().toString(), event.getToken(), event.getValidateToken());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the success screen, including a cancel, ends this screen with
        // RESULT_OK and bandCard "true".
        if (requestCode == GO_VERIFY_SUCCESS) {
            Intent mIntent = new Intent();
            mIntent.putExtra("bandCard", "true");
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Follows the same step logic as the back_layout branch of onClick.
            if ("下一步".equals(button.getText().toString())) {
                finish();
            } else {
                button.setText(R.string.next_step);
                button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                button.setTextColor(getResources().getColor(R.color.white));
                button.setClickable(true);
                showChangeView();
            }
            return false;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // Pairs with the register call in initData, so events stop reaching this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
