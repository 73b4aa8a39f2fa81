/*
 * Runs a two-stage password reset for an account that is typed in or passed in by the caller. In
 * the first stage the action button starts a slider check. Its tokens come back as a
 * SlidingCodeEvent, which starts an account lookup; the reply reaches handleMessage through
 * mHandler and opens VerifyInfoActivity. When that screen returns RESULT_OK, onActivityResult
 * shows the password layout, relabels the button for the final stage and keeps the returned bizId,
 * which the reset request then sends with the new password. The button label is the shared state
 * that tells clickButton which stage it is in, and every exit hands newPhone back to the caller.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.iflytek.uaac.util.IdCardValidator;
import com.iflytek.uaac.util.SliderVerifyUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 改密码
 */
public class FindPasswordActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    private RelativeLayout backLayout;
    private RelativeLayout phoneMsgLayout;
    private RelativeLayout newPasswordLayout;
    private RelativeLayout eyeLayout;
    private EditText inputPhone;
    private EditText inputPassword;
    private TextView button;
    private ImageView eyeIcon;
    private RelativeLayout closePhone;
    private RelativeLayout closePassword;
    private View statusView;
    private RelativeLayout titleLayout;

    private Activity activity;
    /**
     * Receives every network reply: WstRestClient posts results to it, and this activity handles
     * them in handleMessage as the handler's Callback.
     */
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    private Intent intent;
    /**
     * Account passed in by the caller; it is used only to prefill the account field.
     */
    private String userAccount;
    /**
     * Session token from the caller. When present, the lookup uses the logged-in endpoint, and the
     * token is also passed on to VerifyInfoActivity.
     */
    private String mToken;
    /**
     * Set only from VerifyInfoActivity's result and sent with the new password; it stays null
     * until that screen returns RESULT_OK with data.
     */
    private String bizId;
    /**
     * Returned to the caller on every exit; it stays null unless VerifyInfoActivity handed one
     * back.
     */
    private String newPhone;
    /**
     * Links the VerifyInfoActivity launch in handleMessage to the matching check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 2001;


    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        activity = this;
        // Views must exist before initData runs, because initData writes the prefilled account
        // into inputPhone.
        initView();
        initData();
    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        phoneMsgLayout = (RelativeLayout) findViewById(R.id.phone_msg_layout);
        inputPhone = (EditText) findViewById(R.id.input_phone);
        newPasswordLayout = (RelativeLayout) findViewById(R.id.new_password_layout);
        inputPassword = (EditText) findViewById(R.id.input_password);
        eyeLayout = (RelativeLayout) findViewById(R.id.eye_layout);
        eyeIcon = (ImageView) findViewById(R.id.eye_icon);
        button = (TextView) findViewById(R.id.button);
        closePhone = (RelativeLayout) findViewById(R.id.close_phone);
        closePassword = (RelativeLayout) findViewById(R.id.close_password);

        backLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closePassword.setOnClickListener(this);
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // Starts in the account stage; the password layout stays hidden until verification
        // succeeds.
        phoneMsgLayout.setVisibility(View.VISIBLE);
        newPasswordLayout.setVisibility(View.GONE);
        // Masked input by default, so the first tap on the eye toggle in onClick switches to
        // visible text.
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The button stays disabled until a watcher sees text. The watchers are registered here,
        // before initData prefills the account, so a prefilled account enables the button at once.
        button.setClickable(false);
        changeButtonState();
    }

    private void initData() {
        // Must stay paired with the unregister in onDestroy; getSlidingCode receives slider
        // results only while this activity is registered.
        EventBus.getDefault().register(this);
        // The handler is created during onCreate, so it uses the main thread's looper and replies
        // are handled on the UI thread.
        mHandler = new Handler(this);
        intent = getIntent();
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        if (intent != null) {
            userAccount = intent.getStringExtra("userAccount");
            mToken = intent.getStringExtra("token");
            // A blank account leaves the field empty, so the button stays disabled.
            if (StringUtils.isNotBlank(userAccount)) {
                inputPhone.setText(userAccount);
            }
        }
    }

    /**
     * 改变按钮状态
     */
    private void changeButtonState() {
        // Both watchers drive the same button, so the field edited last decides whether it can be
        // clicked. For example, clearing the account after typing a password disables it.
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text turns the button orange and shows the clear icon; blank text
                // greys the button and hides the icon.
                if (StringUtils.isNotBlank(inputPhone.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setClickable(true);
                    closePhone.setVisibility(View.VISIBLE);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                    button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    button.setClickable(false);
                    closePhone.setVisibility(View.GONE);
                }
            }
        });

        // Matters in the password stage: onActivityResult greys the button, and typing a password
        // enables it again.
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(inputPassword.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                    button.setTextColor(getResources().getColor(R.color.white));
                    button.setClickable(true);
                    closePassword.setVisibility(View.VISIBLE);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                    button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    button.setClickable(false);
                    closePassword.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点击下一步/完成按钮
     */
    private void clickButton(){
        // The button label, set in onActivityResult, decides the stage; any other label means the
        // account stage.
        if ("完成".equals(button.getText().toString())) {
            if (StringUtils.isNotBlank(inputPassword.getText().toString())) {
                // Length is checked before the composition rule in CommUtil.changePassword. For
                // example, a 7-character password is rejected here and never reaches that rule.
                if (inputPassword.getText().toString().length() >= 8 && inputPassword.getText().toString().length() <= 20) {
                    if (CommUtil.changePassword(inputPassword.getText().toString())) {
                        userNewPassword(inputPassword.getText().toString());
                    } else {
                        ToastUtil.showCenterToast(activity, "密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入");
                    }
                } else {
                    ToastUtil.showCenterToast(activity, "密码输入位数8-20，请重新输入");
                }
            } else {
                ToastUtil.showCenterToast(activity, "请输入密码");
            }
        } else {
            if (StringUtils.isNotBlank(inputPhone.getText().toString())) {
                // Starts the slider check tagged with this class name. The result arrives later in
                // getSlidingCode, which ignores events tagged for other classes.
                SliderVerifyUtil.create(activity).setClassName(FindPasswordActivity.class.getName())
                        .getSliderVerificationCode();
            } else {
                ToastUtil.showCenterToast(activity, "请输入登录账号");
            }
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            // Back hands newPhone to the caller with RESULT_OK even if no reset happened, so
            // newPhone may be null here.
            Intent intent = new Intent();
            intent.putExtra("newPhone", newPhone);
            setResult(RESULT_OK, intent);
            finish();
        } else if(view.getId() == R.id.close_phone) {
            inputPhone.setText("");
        } else if(view.getId() == R.id.close_password) {
            inputPassword.setText("");
        } else if(view.getId() == R.id.eye_layout) {
            // Compares against the shared singleton, so the field counts as masked only while that
            // exact instance is set.
            if(PasswordTransformationMethod.getInstance() == inputPassword.getTransformationMethod()) {
                inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeIcon.setImageResource(R.drawable.eye_open);
            } else {
                inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeIcon.setImageResource(R.drawable.eye_close);
            }
            // Moves the cursor back to the end of the text after the display method is swapped.
            inputPassword.setSelection(inputPassword.getText().toString().length());
        } else if(view.getId() == R.id.button) {
            // clickButton runs only when ClickCountUtil.isFastClick returns true, which gates
            // repeated taps.
            if (ClickCountUtil.isFastClick()) {
                clickButton();
            }
        }
    }

    /**
     * 独立未登录
     * @param checkInfo
     */
    private void accountGetInfoUnLogin(String checkInfo, String slideToken, String validateToken) {
        // Shows the dialog only while the screen is still alive and the dialog is not already
        // showing; handleMessage dismisses it for every reply.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("account", checkInfo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);

        // Replies with what 16444, the same code the logged-in lookup uses, so handleMessage
        // treats both lookups alike.
        WstRestClient.getInstance().accountGetInfo(dataMap, mHandler, 16444);
    }

    /**
     * 独立已登录
     * @param token
     * @param checkInfo
     */
    private void accountGetInfoLogin(String token, String checkInfo, String slideToken, String validateToken) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", token);
        dataMap.put("account", checkInfo);
        dataMap.put("slideToken", slideToken);
        dataMap.put("validateToken", validateToken);

        // Sends the caller's session token together with the account and both slider tokens.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/forgetPwdFirstLoggerIn", 16444);
    }

    /**
     * 设置新密码
     * @param password
     */
    private void userNewPassword(String password) {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("password", URLEncoder.encode(password));
        // Depends on bizId from VerifyInfoActivity's result; if that screen returned no data,
        // bizId is null here.
        dataMap.put("bizId", bizId);

        // The reply arrives in handleMessage as what 16455.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/forgetPwdThirdResetPwd", 16455);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cast before the switch; a null obj falls through to the failure toast in each case.
        SoapResult result = (SoapResult) msg.obj;
        // Dismissed before dispatch, so every reply, whether success or failure, ends the waiting
        // state.
        if (mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 16444:
                if(result != null && result.getResultJson() != null) {
                    JsonObject resultJson = result.getResultJson();
                    if(resultJson.get("errCode") != null && resultJson.get("errCode").isJsonPrimitive()) {
                        // errCode is read with getAsString, so both a numeric 200 and the text
                        // "200" match.
                        if("200".equals(resultJson.get("errCode").getAsString())) {
                            if(resultJson.get("data") != null && resultJson.get("data").isJsonObject()) {
                                JsonObject jsonObject = resultJson.get("data").getAsJsonObject();
                                // Each field below is copied only when present as a primitive, so
                                // VerifyInfoActivity may receive only some of them.
                                Intent intent = new Intent(activity, VerifyInfoActivity.class);
                                if(jsonObject.get("bizId") != null && jsonObject.get("bizId").isJsonPrimitive()) {
                                    intent.putExtra("bizId", jsonObject.get("bizId").getAsString());
                                }
                                if(jsonObject.get("phoneNo") != null && jsonObject.get("phoneNo").isJsonPrimitive()) {
                                    intent.putExtra("phoneNo", jsonObject.get("phoneNo").getAsString());
                                }
                                if(jsonObject.get("credentNo") != null && jsonObject.get("credentNo").isJsonPrimitive()) {
                                    intent.putExtra("credentNo", jsonObject.get("credentNo").getAsString());
                                }
                                if(jsonObject.get("userName") != null && jsonObject.get("userName").isJsonPrimitive()) {
                                    intent.putExtra("userName", jsonObject.get("userName").getAsString());
                                }
                                if(jsonObject.get("credentTypeName") != null && jsonObject.get("credentTypeName").isJsonPrimitive()) {
                                    intent.putExtra("credentTypeName", jsonObject.get("credentTypeName").getAsString());
                                }
                                if (StringUtils.isNotBlank(inputPhone.getText().toString())) {
                                    String sfz = inputPhone.getText().toString();
                                    // A 15-character entry is first converted to 18-character form
                                    // and then validated. The extra holds the text as typed, not
                                    // the converted value, and is set only when validation passes.
                                    if (sfz.length() == 15) {
                                        sfz = IdCardValidator.convertIdcarBy15bit(sfz);
                                    }
                                    if (sfz != null && IdCardValidator.isValidate18Idcard(sfz)) {
                                        intent.putExtra("sfzString", inputPhone.getText().toString());
                                    }
                                }
                                // mToken is null in the logged-out flow, so the extra may be null.
                                intent.putExtra("token", mToken);
                                // REQUEST_CODE routes the return to onActivityResult, which opens
                                // the password stage.
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                // errCode was 200 but no data object came back.
                                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                            }
                        } else {
                            if(resultJson.get("errMsg") != null && resultJson.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, resultJson.get("errMsg").getAsString());
                            } else {
                                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                            }
                        }
                    } else {
                        ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                    }
                } else {
                    ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                }
                break;
            case 16455:
                if(result != null && result.getResultJson() != null) {
                    JsonObject resultJson = result.getResultJson();
                    if(resultJson.get("errCode") != null && resultJson.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(resultJson.get("errCode").getAsString())) {
                            ToastUtil.showCenterToast(activity, "密码设置成功");
                            // On success the result carries a success flag plus newPhone, and then
                            // the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("changePassword", "success");
                            intent.putExtra("newPhone", newPhone);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if(resultJson.get("errMsg") != null && resultJson.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, resultJson.get("errMsg").getAsString());
                            } else {
                                ToastUtil.showCenterToast(activity, "密码设置失败");
                            }
                        }
                    } else {
                        ToastUtil.showCenterToast(activity, "密码设置失败");
                    }
                } else {
                    ToastUtil.showCenterToast(activity, "密码设置失败");
                }
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent event) {
        // Acts only when both tokens are present and the event is tagged with this class name, so
        // slider results meant for other screens are ignored.
        if( event != null && StringUtils.isNotBlank(event.getValidateToken())
                && StringUtils.isNotBlank(event.getToken())
                && FindPasswordActivity.class.getName().equals(event.getClassName())) {
            // A token supplied by the caller selects the logged-in lookup; otherwise the
            // logged-out one runs.
            if (StringUtils.isNotBlank(mToken)) {
                accountGetInfoLogin(mToken, inputPhone.getText().toString(), event.getToken(), event.getValidateToken());
            } else {
                accountGetInfoUnLogin(inputPhone.getText().toString(), event.getToken(), event.getValidateToken());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK advances the flow; any other result leaves the account stage as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                phoneMsgLayout.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.VISIBLE);
                button.setText("完成");
                // Greyed until the password watcher sees text.
                button.setClickable(false);
                button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                button.setTextColor(getResources().getColor(R.color.color_bbbbbb));

                // Without data, bizId and newPhone stay unchanged, which on a first pass means
                // null.
                if (data != null) {
                    bizId = data.getStringExtra("bizId");
                    newPhone = data.getStringExtra("newPhone");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button: it returns newPhone with RESULT_OK and finishes.
        // Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("newPhone", newPhone);
            setResult(RESULT_OK, intent);
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        // Pairs with the register in initData.
        EventBus.getDefault().unregister(this);
    }
}
