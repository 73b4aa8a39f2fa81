/*
 * Runs a two-mode screen, picked by the "showPage" intent extra: either a phone-change flow (phone
 * plus SMS code, then a new password) or a single set-password form. Clicks and server replies all
 * come back to this activity. A code request first goes through a slider check, whose result
 * arrives as a SlidingCodeEvent over EventBus. Requests go out through WstRestClient with a
 * numeric "what" code, and handleMessage dispatches each reply on that code. The fields bizID,
 * msgCodeTime and the button label carry state between steps. On success the activity returns the
 * server's tokens to its launcher as the activity result.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Acts as its own click listener and its own Handler callback, so every button press and every
 * network reply is handled by this one instance.
 */
public class AliRegisterActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {

    private Activity activity;
    private View statusView;
    private RelativeLayout backLayout;
    private TextView titleTv;
    private LinearLayout changePhoneLayout;
    private LinearLayout phoneLayout;
    private EditText inputPhone;
    private RelativeLayout closePhone;
    private LinearLayout msgCodeLayout;
    private EditText inputMsgCode;
    private RelativeLayout closeMsgCode;
    private TextView getMsgCode;
    private RelativeLayout newPasswordLayout;
    private EditText inputPassword;
    private RelativeLayout closePassword;
    private RelativeLayout eyeLayout;
    private ImageView eyeIcon;
    private TextView button;
    private RelativeLayout setPasswordLayout;
    private EditText inputSetPassword;
    private RelativeLayout closeSetPassword;
    private RelativeLayout setEyeLayout;
    private ImageView setEyeIcon;
    private TextView setButton;
    private LoadingDialog mLoadingDialog;// 加载框
    /**
     * At most one countdown is live at a time: startTimer cancels and replaces it, and onDestroy
     * cancels it.
     */
    private CountDownTimer mTimer = null;// 获取验证码定时器
    private Intent intent;
    /**
     * Starts from the "bizID" extra or stays empty. A successful phone-change reply replaces it,
     * and the new value is what the later set-password request sends.
     */
    private String bizID = "";
    private String source = "";
    /**
     * Picks which layouts initData shows and which field pair the password watcher updates. Any
     * value other than the two literals matches neither branch.
     */
    private String showPage = "";// changePhone、setPassword
    /**
     * Resend delay in seconds. A positive number returned by the server overwrites it, and the new
     * value then sticks for every later countdown on this screen.
     */
    private int msgCodeTime = 180; // 验证码重发时间
    /**
     * Built in initData from the UI thread, so handleMessage runs on that thread's looper and can
     * touch views directly.
     */
    private Handler mHandler;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_register);
        activity = this;
        // initView must come first, because initData sets text and visibility on the views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected boolean initSkinAndIsSetBar () {
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView () {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout)findViewById(R.id.back_layout);
        titleTv = (TextView)findViewById(R.id.title_tv);
        changePhoneLayout = (LinearLayout)findViewById(R.id.change_phone_layout);
        phoneLayout = (LinearLayout)findViewById(R.id.phone_layout);
        inputPhone = (EditText)findViewById(R.id.input_phone);
        closePhone = (RelativeLayout)findViewById(R.id.close_phone);
        msgCodeLayout = (LinearLayout)findViewById(R.id.msg_code_layout);
        inputMsgCode = (EditText)findViewById(R.id.input_msg_code);
        closeMsgCode = (RelativeLayout)findViewById(R.id.close_msg_code);
        getMsgCode = (TextView)findViewById(R.id.get_msg_code);
        newPasswordLayout = (RelativeLayout)findViewById(R.id.new_password_layout);
        inputPassword = (EditText)findViewById(R.id.input_password);
        closePassword = (RelativeLayout)findViewById(R.id.close_password);
        eyeLayout = (RelativeLayout)findViewById(R.id.eye_layout);
        eyeIcon = (ImageView)findViewById(R.id.eye_icon);
        button = (TextView)findViewById(R.id.button);
        setPasswordLayout = (RelativeLayout)findViewById(R.id.set_password_layout);
        inputSetPassword = (EditText)findViewById(R.id.input_set_password);
        closeSetPassword = (RelativeLayout)findViewById(R.id.close_set_password);
        setEyeLayout = (RelativeLayout)findViewById(R.id.set_eye_layout);
        setEyeIcon = (ImageView)findViewById(R.id.set_eye_icon);
        setButton = (TextView)findViewById(R.id.set_button);
        
        backLayout.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        closePassword.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        closeSetPassword.setOnClickListener(this);
        setEyeLayout.setOnClickListener(this);
        setButton.setOnClickListener(this);

        // 改变状态栏字体颜色
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // 设置输入框初始化输入类型
        inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        inputSetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        // 界面布局初始化
        changePhoneLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        msgCodeLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.GONE);
        setPasswordLayout.setVisibility(View.GONE);
        // 按钮设置初始状态
        button.setClickable(false);
        setButton.setClickable(false);

        // Both fields get the same watcher, which reads both of them, so an edit to either one
        // re-checks the pair.
        changeButtonState(inputPhone);
        changeButtonState(inputMsgCode);
        changePasswordState(inputPassword);
        changePasswordState(inputSetPassword);
    }

    /**
     * Ignores which field fired the change and uses showPage to choose the field, clear icon and
     * button to update. In changePhone mode it drives the same button that changeButtonState
     * drives.
     */
    private void changePasswordState(final EditText password) {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In changePhone mode the password field only becomes visible after the phone step
                // succeeds. From then on this branch controls the shared button.
                if ("changePhone".equals(showPage)) {
                    if (StringUtils.isNotBlank(inputPassword.getText().toString())) {
                        closePassword.setVisibility(View.VISIBLE);
                    } else {
                        closePassword.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputPassword.getText().toString())) {
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    } else {
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                } else if ("setPassword".equals(showPage)) {
                    if (StringUtils.isNotBlank(inputSetPassword.getText().toString())) {
                        closeSetPassword.setVisibility(View.VISIBLE);
                    } else {
                        closeSetPassword.setVisibility(View.GONE);
                    }
                    // The set button is enabled on any non-blank text. Length and composition
                    // rules are enforced later, in onClick.
                    if (StringUtils.isNotBlank(inputSetPassword.getText().toString())) {
                        setButton.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        setButton.setTextColor(getResources().getColor(R.color.white));
                        setButton.setClickable(true);
                    } else {
                        setButton.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        setButton.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        setButton.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData () {
        // The handler has to exist before registering, because an event can trigger a request that
        // posts its reply to mHandler.
        this.mHandler = new Handler(this);
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        this.mLoadingDialog = new LoadingDialog(this, "加载中...");
        this.intent = this.getIntent();
        if (this.intent != null) {
            // When an extra is missing, the field keeps its empty-string default.
            if (this.intent.getStringExtra("bizID") != null) {
                this.bizID = this.intent.getStringExtra("bizID");
            }
            if (this.intent.getStringExtra("source") != null) {
                this.source = this.intent.getStringExtra("source");
            }
            if (StringUtils.isNotBlank(this.intent.getStringExtra("titlePage"))) {
                this.titleTv.setText(this.intent.getStringExtra("titlePage"));
            }
            if (StringUtils.isNotBlank(this.intent.getStringExtra("showPage"))) {
                this.showPage = this.intent.getStringExtra("showPage");
                if ("changePhone".equals(this.showPage)) {
                    this.changePhoneLayout.setVisibility(View.VISIBLE);
                    this.phoneLayout.setVisibility(View.VISIBLE);
                    this.msgCodeLayout.setVisibility(View.VISIBLE);
                    this.newPasswordLayout.setVisibility(View.GONE);
                    this.setPasswordLayout.setVisibility(View.GONE);
                    // The button label is later compared in onClick to decide which step a click
                    // submits.
                    this.button.setText(R.string.next_step);
                } else if ("setPassword".equals(this.showPage)) {
                    this.changePhoneLayout.setVisibility(View.GONE);
                    this.phoneLayout.setVisibility(View.GONE);
                    this.msgCodeLayout.setVisibility(View.GONE);
                    this.newPasswordLayout.setVisibility(View.GONE);
                    this.setPasswordLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 监听EditText
     */
    private void changeButtonState(final EditText et) {
        // Attaches a watcher that shows each clear icon while its field is non-blank. It enables
        // the button only when the phone and the code are both non-blank.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
                // For example, a phone number typed with an empty code leaves the button gray and
                // unclickable. Typing one code character turns it orange and clickable.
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

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each id is registered in initView with this same listener.
        int id = v.getId();
        if (id == R.id.back_layout) {
            this.finish();
        } else if (id == R.id.close_phone) {
            this.inputPhone.setText("");
        } else if (id == R.id.close_msg_code) {
            this.inputMsgCode.setText("");
        } else if (id == R.id.get_msg_code) {// 获取验证码

            // The request goes ahead only when ClickCountUtil.isFastClick() returns true.
            // Otherwise the tap does nothing.
            if (ClickCountUtil.isFastClick()) {
                if (StringUtils.isBlank(this.inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(this.getApplicationContext(), "请输入手机号");
                    return;
                }
                if (!CommUtil.isMobilePhone(this.inputPhone.getText().toString())) {
                    ToastUtil.showCenterToast(this.getApplicationContext(), "请输入正确的手机号");
                    return;
                }
                // No code is requested here. The slider result comes back as a SlidingCodeEvent
                // tagged with this class name, and getSlidingCode then calls getMsgCode.
                SliderVerifyUtil.create(activity)
                        .setClassName(AliRegisterActivity.class.getName())
                        .getSliderVerificationCode();
            }

        } else if (id == R.id.close_password) {
            this.inputPassword.setText("");
        } else if (id == R.id.eye_layout) {
            // The identity comparison works because the shared singleton was installed by
            // setInputType. Each tap swaps between masked and plain text and updates the eye icon
            // to match.
            if(PasswordTransformationMethod.getInstance() == this.inputPassword.getTransformationMethod()) {
                this.inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.eyeIcon.setImageResource(R.drawable.eye_open);
            } else {
                this.inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.eyeIcon.setImageResource(R.drawable.eye_close);
            }
            // Puts the cursor at the end of the text after the toggle.
            this.inputPassword.setSelection(this.inputPassword.getText().toString().length());
        } else if (id == R.id.button) {

            if (ClickCountUtil.isFastClick()) {
                // Chooses the step from the label text. A match runs the phone-and-code
                // submission, and any other label runs the password branch.
                if ("下一步".equals(this.button.getText().toString())) {

                    if (StringUtils.isBlank(this.inputPhone.getText().toString())) {
                        ToastUtil.showCenterToast(this.getApplicationContext(), "请输入手机号");
                        return;
                    }
                    if (!CommUtil.isMobilePhone(this.inputPhone.getText().toString())) {
                        ToastUtil.showCenterToast(this.getApplicationContext(), "请输入正确的手机号");
                        return;
                    }
                    if (StringUtils.isBlank(this.inputMsgCode.getText().toString())) {
                        ToastUtil.showCenterToast(this.getApplicationContext(), "请输入验证码");
                        return;
                    }
                    this.alipayChangePhone();
                } else {
                    // Accepts 8 to 20 characters inclusive: a 7-character password is rejected and
                    // a 20-character one passes. CommUtil.changePassword then decides whether the
                    // mix of characters is acceptable.
                    if ((this.inputPassword.getText().toString().length() < 8) || (this.inputPassword.getText().toString().length() > 20)) {
                        ToastUtil.showCenterToast(this.activity, "密码输入位数8-20，请重新输入");
                    } else {
                        if (CommUtil.changePassword(this.inputPassword.getText().toString())) {
                            this.alipaySetPassword(this.inputPassword.getText().toString());
                        } else {
                            ToastUtil.showCenterToast(this.activity, "密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入");
                        }
                    }
                }
            }

        } else if (id == R.id.close_set_password) {
            this.inputSetPassword.setText("");
        } else if (id == R.id.set_eye_layout) {
            if(PasswordTransformationMethod.getInstance() == this.inputSetPassword.getTransformationMethod()) {
                this.inputSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.setEyeIcon.setImageResource(R.drawable.eye_open);
            } else {
                this.inputSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.setEyeIcon.setImageResource(R.drawable.eye_close);
            }
            this.inputSetPassword.setSelection(this.inputSetPassword.getText().toString().length());
        } else if (id == R.id.set_button) {

            // Applies the same length and composition checks as the password branch above, then
            // submits through the same alipaySetPassword request.
            if (ClickCountUtil.isFastClick()) {
                if ((this.inputSetPassword.getText().toString().length() < 8) || (this.inputSetPassword.getText().toString().length() > 20)) {
                    ToastUtil.showCenterToast(this.activity, "密码输入位数8-20，请重新输入");
                } else {
                    if (CommUtil.changePassword(this.inputSetPassword.getText().toString())) {
                        this.alipaySetPassword(this.inputSetPassword.getText().toString());
                    } else {
                        ToastUtil.showCenterToast(this.activity, "密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入");
                    }
                }
            }

        }
    }

    /**
     * 获取验证码
     */
    private void getMsgCode (String voucher, String randstr) {
        // Shows the loading dialog only while the activity is alive and the dialog is not already
        // showing. handleMessage dismisses it when any reply arrives.
        if (this.mLoadingDialog != null && this.activity != null &&
                !this.activity.isFinishing() && !this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo", this.inputPhone.getText().toString());
        // getSlidingCode passes the event's token as voucher and its validate token as randstr.
        dataMap.put("slideToken", voucher);
        dataMap.put("validateToken", randstr);
        dataMap.put("smsType", "2");

        // The same number is matched in handleMessage to route this reply.
        WstRestClient.getInstance().getWstMsgCode(dataMap, this.mHandler, 16426);
    }

    /**
     * 绑定支付宝——换绑手机号
     */
    private void alipayChangePhone() {
        // Submits bizID, phone and SMS code. The reply is handled under 16471, which on success
        // moves the screen to the password phase.
        if (this.mLoadingDialog != null && this.activity != null &&
                !this.activity.isFinishing() && !this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("bizId", this.bizID);
        dataMap.put("phoneNo", this.inputPhone.getText().toString());
        dataMap.put("validataNum", this.inputMsgCode.getText().toString());

        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler,
                HttpMethod.POST_FORM, "/v2/user/regAlipayChangePhoneV2", 16471);
    }

    /**
     * 找回账号-手机号
     */
    private void getBackUserPhone(String phone) {
        // Called only from the registered-phone dialog. Its reply, handled under 16448, starts the
        // same resend countdown as a normal code request.
        if (this.mLoadingDialog != null && this.activity != null &&
                !this.activity.isFinishing() && !this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("smsType", "2");
        dataMap.put("phoneNo", phone);

        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler,
                HttpMethod.POST_FORM, "/v2/user/getPhoneBack", 16448);
    }

    /**
     * Shared by both modes. The reply, under 16472, either ends the activity with tokens or shows
     * a message.
     */
    private void alipaySetPassword(String password) {
        if (this.mLoadingDialog != null && this.activity != null &&
                !this.activity.isFinishing() && !this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("bizId", this.bizID);
        dataMap.put("password", password);

        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler,
                HttpMethod.POST_FORM, "/v2/login/registerAccountByAliLongTokenV2",
                16472);
    }

    @Override
    public boolean handleMessage (Message msg) {
        // Every request showed the dialog before sending, so the dialog is closed first, whatever
        // the reply.
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.dismiss();
        }
        // A null obj or a missing JSON body skips every success branch and ends in that case's
        // failure toast.
        SoapResult result = (SoapResult) msg.obj;
        JsonObject data;
        switch (msg.what) {
            case 16426:// 获取验证码
                if (result != null && result.getResultJson() != null) {
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        // errCode is compared as a string, so both a numeric 200 and a string
                        // "200" match.
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                try {
                                    // For example, data "60" sets a 60-second countdown. Zero,
                                    // negative or unparseable values keep the previous
                                    // msgCodeTime, which is 180 if never changed.
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0) {
                                        this.msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(this.activity, "发送验证码成功");
                            return false;
                        }
                        // 手机号已被注册
                        if ("1002".equals(data.get("errCode").getAsString()) && data.get("data") != null
                                && data.get("data").isJsonObject()) {
                            JsonObject dataItem = data.get("data").getAsJsonObject();
                            String phone = "";
                            String credentNo = "";
                            String name = "";
                            if (dataItem.get("credentNo") != null && dataItem.get("credentNo").isJsonPrimitive()) {
                                credentNo = dataItem.get("credentNo").getAsString();
                            }
                            if (dataItem.get("phone") != null && dataItem.get("phone").isJsonPrimitive()) {
                                phone = dataItem.get("phone").getAsString();
                            }
                            if (dataItem.get("name") != null && dataItem.get("name").isJsonPrimitive()) {
                                name = dataItem.get("name").getAsString();
                            }
                            if (StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(credentNo)) {
                                final String phoneNumber = phone;
                                name = "姓名：" + name;
                                credentNo = "证件号码：" + credentNo;
                                if (this.activity != null && !this.activity.isFinishing()) {
                                    // The dialog cannot be cancelled. Its left button ("取回手机号") is
                                    // wired to cancelClick, which requests the phone back, and the
                                    // right button's handler does nothing.
                                    CommonTwoDialog.create(this.activity).setCancelAble(false)
                                            .setTitleString("温馨提示")
                                            .setOneContentString("手机号" + phone + "已被注册")
                                            .setTwoContentString(true, name, credentNo)
                                            .setTwoButtonClick("取回手机号", "换个手机号",
                                                    new CommonTwoDialog.TwoButtonClick() {
                                                @Override
                                                public void cancelClick(View view) {
                                                    // Uses the phone number from the server reply, not
                                                    // the current input field.
                                                    getBackUserPhone(phoneNumber);
                                                }

                                                @Override
                                                public void okClick(View view) {

                                                }
                                            }).show();
                                }
                                // Returns even when no dialog was shown because the activity was
                                // finishing, so no failure toast appears in that case.
                                return false;
                            }
                        }
                    }
                }
                // Shown for any reply not handled above, including a 1002 without usable data.
                ToastUtil.showCenterToast(this.activity, "发送验证码失败");
                break;
            case 16448:// 找回账号-手机号
                if (result != null && result.getResultJson() != null) {
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                try {
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0) {
                                        this.msgCodeTime = time;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(this.activity, "发送验证码成功");
                            return false;
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(this.activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(this.activity, "发送验证码失败");
                break;
            case 16471:// 绑定支付宝——换绑手机号
                if (result != null && result.getResultJson() != null) {
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                                // Replaces bizID, so the following set-password request sends the
                                // identifier returned by this step.
                                this.bizID = data.get("data").getAsString();

                                // Switches to the password phase and relabels the button, so its
                                // next click goes to the password branch. The button is grayed
                                // here until the password watcher sees input.
                                this.changePhoneLayout.setVisibility(View.VISIBLE);
                                this.phoneLayout.setVisibility(View.GONE);
                                this.msgCodeLayout.setVisibility(View.GONE);
                                this.newPasswordLayout.setVisibility(View.VISIBLE);
                                this.setPasswordLayout.setVisibility(View.GONE);
                                this.titleTv.setText("设置密码");
                                this.button.setText(R.string.done);
                                this.button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                                this.button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                                this.button.setClickable(false);
                                return false;
                            }
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(this.activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                // Also reached on a 200 reply whose data is not a primitive, because that path
                // does not return.
                ToastUtil.showCenterToast(this.activity, "网络异常，请稍后再试");
                break;
            case 16472:// 设置密码
                if (result != null && result.getResultJson() != null) {
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(data.get("errCode").getAsString())) {
                            // Both token and wstLongToken must be primitives. Otherwise the method
                            // falls to the generic network toast.
                            if (data.get("data") != null && data.get("data").isJsonObject()) {
                                JsonObject dataItem = data.get("data").getAsJsonObject();
                                if (dataItem != null && dataItem.get("token") != null && dataItem.get("token").isJsonPrimitive() &&
                                        dataItem.get("wstLongToken") != null && dataItem.get("wstLongToken").isJsonPrimitive()) {
                                    String gdToken = dataItem.get("token").getAsString();
                                    String wstLongToken = dataItem.get("wstLongToken").getAsString();

                                    Intent intent = new Intent();
                                    intent.putExtra("token", gdToken);
                                    intent.putExtra("wstLongToken", wstLongToken);

                                    // Hands both tokens to the launching screen as the RESULT_OK
                                    // result and closes this one.
                                    this.setResult(RESULT_OK, intent);
                                    this.finish();
                                    return false;
                                }
                            }
                        } else if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(this.activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(this.activity, "网络异常，请稍后再试");
                break;
        }
        // Every path returns false.
        return false;
    }

    /**
     * 验证码重发定时器
     */
    private void startTimer (int msgCodeTime) {
        // Resend stays disabled until the countdown's onFinish re-enables it.
        this.getMsgCode.setClickable(false);

        // Cancels any running countdown first, so two timers never write to the same label.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
        if (this.mTimer == null) {
            // Created anew on each call, so its length follows the msgCodeTime passed in.
            // Example: 180 gives 180000 ms with a tick every 1000 ms.
            this.mTimer = new CountDownTimer(msgCodeTime * 1000, 1000) {
                @Override
                public void onTick (long millisUntilFinished) {
                    // Integer division drops the fraction: 59400 ms left shows "59s重新发送".
                    String code = (millisUntilFinished / 1000) + "s重新发送";
                    getMsgCode.setText(code);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish () {
                    // Restores the resend control; onDestroy also calls this directly.
                    getMsgCode.setClickable(true);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_bg));
                    getMsgCode.setText("重新发送");
                }
            };
        }

        this.mTimer.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode (SlidingCodeEvent event) {
        // Ignores events with a blank token, or those addressed to another class, so slider
        // results meant for other screens do not trigger a code request here.
        if (event != null && StringUtils.isNotBlank(event.getValidateToken()) &&
                StringUtils.isNotBlank(event.getToken()) && AliRegisterActivity.class.getName().equals(event.getClassName())) {
            this.getMsgCode(event.getToken(), event.getValidateToken());
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // cancel() alone does not run onFinish, so it is called by hand to reset the resend
        // control before the timer is dropped.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer.onFinish();
            this.mTimer = null;
        }
        // Matches the register call in initData, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
    }


}
