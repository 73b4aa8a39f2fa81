/*
 * Runs the gateway sign-in screen. onCreate builds the views, then initData reads the launch
 * extras and registers on EventBus. Button taps are checked, then sent as form requests through
 * WstRestClient, and every reply comes back to handleMessage on mHandler, keyed by its what code.
 * The SMS code is requested only after slider verification posts a SlidingCodeEvent. Screens
 * started here return to onActivityResult. All paths that succeed end in loginSuccess. The
 * EventBus registration must be matched by the unregister in onDestroy.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.DeviceVerifyDialog;
import com.iflytek.uaac.event.DeviceLoginEvent;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.handler.ThreePartyLoginInterface;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.SliderVerifyUtil;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.SysCode;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.constant.ApiPath;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.zhdj.utils.SoapResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录. Signs in at the gateway by account and password or by phone and SMS code, and finishes with
 * RESULT_OK and the extras token and wstLongToken; back gives RESULT_CANCELED. An untrusted device
 * goes through DeviceVerifyDialog and an account without a phone through BindPhoneActivity. A
 * result of the caller's third-party login signs in with its token, or goes on with its bizID to
 * AliRegisterActivity or its authcode to UnionRegisterActivity; a token from any screen started
 * here ends the login.
 */
public class LoginActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Shared by every screen started here; onActivityResult does not check the request code, only
     * the result and its extras.
     */
    private static final int LOGIN_NEXT = 1001;//登录后续界面requestCode
    private Activity activity;
    private Handler mHandler;
    /**
     * Holds the launch intent until initData has read its extras, and is then reused for each
     * outgoing intent.
     */
    private Intent intent;
    private String areaCode;
    private String source;
    /**
     * The three-party layout is made visible only when this is set.
     */
    private ThreePartyLoginInterface threePartyLoginInterface;

    private TextView titleTv;
    private TextView nameTv;
    private EditText inputAccount;
    private EditText inputPassword;
    private LinearLayout msgCodeLayout;
    private EditText inputMsgCode;
    private TextView switchTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wst_login);
        activity = this;

        initView();
        initData();
    }

    private void initView() {
        titleTv = findViewById(R.id.title_tv);
        nameTv = findViewById(R.id.name_tv);
        inputAccount = findViewById(R.id.input_account);
        inputPassword = findViewById(R.id.input_password);
        msgCodeLayout = findViewById(R.id.msg_code_layout);
        inputMsgCode = findViewById(R.id.input_msg_code);
        switchTv = findViewById(R.id.switch_tv);

        // One listener serves all these views, and onClick tells them apart by id.
        for (int id : new int[]{R.id.back_layout, R.id.get_msg_code, R.id.button, R.id.switch_tv, R.id.forget_password,
                R.id.alipay_login, R.id.city_login, R.id.face_login, R.id.personal_register, R.id.social_card_login, R.id.legal_login}) {
            findViewById(id).setOnClickListener(this);
        }
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(findViewById(R.id.status_view));
    }

    private void initData() {
        // Needed so getSlidingCode and deviceLogin receive their events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Created on the main thread without a looper argument, so replies reach handleMessage on
        // the main thread.
        mHandler = new Handler(this);
        intent = getIntent();
        if (StringUtils.isNotBlank(intent.getStringExtra("appName"))) {
            titleTv.setText(intent.getStringExtra("appName"));
        }
        areaCode = intent.getStringExtra("areaCode");
        source = intent.getStringExtra("source");
        if (StringUtils.isNotBlank(intent.getStringExtra("userInfoAgo"))) {//上次登录的用户
            Map<String, String> ago = new Gson().fromJson(intent.getStringExtra("userInfoAgo"), new TypeToken<Map<String, String>>() {
            }.getType());
            // The phone number of the last user is preferred, and the card number is shown only
            // when the phone is blank.
            inputAccount.setText(StringUtils.isNotBlank(ago.get("userPhoneAgo")) ? ago.get("userPhoneAgo") : ago.get("userCardAgo"));
            nameTv.setText(ago.get("userNameAgo"));
        }
        threePartyLoginInterface = InterfaceInstanceConfig.getInstance().getThreePartyLoginInterface();
        if (threePartyLoginInterface != null) {
            findViewById(R.id.three_party_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Read once for every branch: the same field holds an account name in password mode and a
        // phone number in code mode.
        String account = inputAccount.getText().toString();
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.switch_tv) {//切换密码、验证码登录
            // Toggles between the modes; the label then names the mode the next tap switches back
            // to.
            boolean toMsgCode = inputPassword.getVisibility() == View.VISIBLE;
            inputPassword.setVisibility(toMsgCode ? View.GONE : View.VISIBLE);
            msgCodeLayout.setVisibility(toMsgCode ? View.VISIBLE : View.GONE);
            switchTv.setText(toMsgCode ? "密码登录" : "验证码登录");
        } else if (v.getId() == R.id.get_msg_code || (v.getId() == R.id.button && msgCodeLayout.getVisibility() == View.VISIBLE)) {//获取验证码、验证码登录
            if (StringUtils.isBlank(account)) {
                ToastUtil.showCenterToast(activity, "请输入手机号");
            } else if (!CommUtil.isMobilePhone(account)) {
                ToastUtil.showCenterToast(activity, "请输入正确的手机号");
            } else if (v.getId() == R.id.get_msg_code) {
                // No SMS request is sent yet; slider verification runs first and reports back as a
                // SlidingCodeEvent tagged with this class name.
                SliderVerifyUtil.create(activity).setClassName(LoginActivity.class.getName()).getSliderVerificationCode();
            } else if (StringUtils.isBlank(inputMsgCode.getText().toString())) {
                ToastUtil.showCenterToast(activity, "请输入验证码");
            } else {
                login(ApiPath.WST_MSG_CODE_LOGIN, "phoneNo", "smsCode", inputMsgCode.getText().toString(), SysCode.HANDLE_MSG.HANDLER_WST_MSG_CODE_LOGIN);
            }
        } else if (v.getId() == R.id.button) {
            if (StringUtils.isBlank(account)) {
                ToastUtil.showCenterToast(activity, "请输入登录账号");
            } else if (StringUtils.isBlank(inputPassword.getText().toString())) {
                ToastUtil.showCenterToast(activity, "请输入密码");
            } else {
                // In password mode the account goes out as userName and the password as password.
                login(ApiPath.NEW_LOGIN_BYUSERNAMEANDPWD, "userName", "password", inputPassword.getText().toString(), SysCode.HANDLE_MSG.HANDLER_NEW_LOGIN);
            }
        } else if (v.getId() == R.id.forget_password) {
            // Overwrites the intent field; a token in the reply ends the login in
            // onActivityResult.
            intent = new Intent(activity, FindPasswordActivity.class);
            if (StringUtils.isNotBlank(account)) {
                intent.putExtra("userAccount", account);
            }
            startActivityForResult(intent, LOGIN_NEXT);
        } else if (v.getId() == R.id.alipay_login) {
            // Each third-party entry starts its own screen under LOGIN_NEXT, and its result is
            // read in onActivityResult.
            threePartyLoginInterface.alipayLogin(activity, LOGIN_NEXT);
        } else if (v.getId() == R.id.city_login) {
            threePartyLoginInterface.cityLogin(activity, LOGIN_NEXT);
        } else if (v.getId() == R.id.face_login) {
            threePartyLoginInterface.faceLogin(activity, null, account, LOGIN_NEXT);
        } else if (v.getId() == R.id.personal_register) {
            threePartyLoginInterface.personalRegister(activity, LOGIN_NEXT);
        } else if (v.getId() == R.id.social_card_login) {
            threePartyLoginInterface.socialCardLogin(activity, LOGIN_NEXT);
        } else if (v.getId() == R.id.legal_login) {
            threePartyLoginInterface.legalLogin(activity, LOGIN_NEXT);
        }
    }

    //登录：账号（或手机号）与密码（或验证码），连同 areaCode、source
    private void login(String path, String accountKey, String secretKey, String secret, int what) {
        // The caller picks the keys, so one method serves both password login and SMS-code login;
        // areaCode and source are sent as read from the extras, even when they are null.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(accountKey, inputAccount.getText().toString());
        dataMap.put(secretKey, secret);
        dataMap.put("areaCode", areaCode);
        dataMap.put("source", source);
        // The reply is posted to mHandler with what, so handleMessage can tell which request it
        // answers.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, path, what);
    }

    private void loginSuccess(String token, String wstLongToken) {
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("wstLongToken", wstLongToken);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A missing result, or one without a JSON body, falls through to the network-error toast
        // at the end.
        SoapResult result = (SoapResult) msg.obj;
        JsonObject data = result != null ? result.getResultJson() : null;
        // Without a primitive errCode nothing is read, and the generic toast is shown.
        if (data != null && data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
            String errCode = data.get("errCode").getAsString();
            JsonObject param = data.get("data") != null && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : null;
            // A successful code request only shows a toast; a failed one falls through to the
            // errMsg check.
            if (msg.what == SysCode.HANDLE_MSG.HANDLER_GET_WST_MSG_CODE && "200".equals(errCode)) {
                ToastUtil.showCenterToast(activity, "发送验证码成功");
                return false;
            } else if (msg.what != SysCode.HANDLE_MSG.HANDLER_GET_WST_MSG_CODE && param != null) {
                if ("200".equals(errCode)) {//登录成功
                    // Both token and wstLongToken must be present in data, because getAsString is
                    // called on them directly.
                    loginSuccess(param.get("token").getAsString(), param.get("wstLongToken").getAsString());
                    return false;
                } else if ("1005".equals(errCode)) {//非信任设备，短信验证
                    // The dialog verifies the device by SMS using the phone and bizNo from the
                    // reply; when it passes, a DeviceLoginEvent arrives at deviceLogin.
                    DeviceVerifyDialog.create(activity).setPhoneNumber(param.get("phone").getAsString())
                            .setBizNo(param.get("bizNo").getAsString()).show();
                    return false;
                } else if ("1006".equals(errCode)) {//未绑定手机号
                    // The tokens already issued are passed on; once the phone is bound, the
                    // returned token ends the login through onActivityResult.
                    intent = new Intent(activity, BindPhoneActivity.class);
                    intent.putExtra("token", param.get("token").getAsString());
                    intent.putExtra("wstLongToken", param.get("wstLongToken").getAsString());
                    startActivityForResult(intent, LOGIN_NEXT);
                    return false;
                }
            }
            // Any other errCode, or a login reply without data, shows the server's own message
            // when there is one.
            if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                return false;
            }
        }
        // Reached when there is no usable errCode, or when errMsg is missing.
        ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
        return false;
    }

    //滑动校验成功后发送验证码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        // Other screens may post slider results on the same bus, so only events tagged with this
        // class's name send a code.
        if (event != null && StringUtils.isNotBlank(event.getValidateToken()) && StringUtils.isNotBlank(event.getToken())
                && LoginActivity.class.getName().equals(event.getClassName())) {
            Map<String, String> dataMap = new HashMap<>();
            // The code goes to the number in the account field as it reads now, which may differ
            // from the number checked before verification.
            dataMap.put("phoneNo", inputAccount.getText().toString());
            dataMap.put("slideToken", event.getToken());
            dataMap.put("validateToken", event.getValidateToken());
            dataMap.put("smsType", "0");
            // The reply comes back under HANDLER_GET_WST_MSG_CODE, and handleMessage only shows a
            // toast for it.
            WstRestClient.getInstance().getWstMsgCode(dataMap, mHandler, SysCode.HANDLE_MSG.HANDLER_GET_WST_MSG_CODE);
        }
    }

    //非信任设备验证通过
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceLogin(DeviceLoginEvent event) {
        // No filter is applied here, so any DeviceLoginEvent posted while this screen is
        // registered ends the login.
        loginSuccess(event.getToken(), event.getWstLongToken());
    }

    /**
     * Any screen started here (bind phone, third-party login, registers, change of phone) that hands
     * back a token ends the login; a third-party bizID or authcode opens the matching register.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves this screen open for another attempt.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The extras are checked in order: a token wins over a bizID, and a bizID wins over an
        // authcode.
        if (StringUtils.isNotBlank(data.getStringExtra("token"))) {
            loginSuccess(data.getStringExtra("token"), data.getStringExtra("wstLongToken"));
        } else if (StringUtils.isNotBlank(data.getStringExtra("bizID"))) {
            intent = new Intent(activity, AliRegisterActivity.class);
            // Copies every extra of the result, so the register screen receives them all along
            // with source.
            intent.putExtras(data);//bizID，及 titlePage、showPage
            intent.putExtra("source", source);
            startActivityForResult(intent, LOGIN_NEXT);
        } else if (StringUtils.isNotBlank(data.getStringExtra("authcode"))) {
            // Unlike the bizID branch, only the authcode is forwarded, together with source and
            // areaCode.
            intent = new Intent(activity, UnionRegisterActivity.class);
            intent.putExtra("authcode", data.getStringExtra("authcode"));
            intent.putExtra("source", source);
            intent.putExtra("areaCode", areaCode);
            startActivityForResult(intent, LOGIN_NEXT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initData, so the bus stops delivering events to this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
