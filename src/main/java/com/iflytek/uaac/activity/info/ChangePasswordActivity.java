/*
 * Lets a user change their password with two masked fields, each with a clear button and a
 * show/hide toggle, and a submit button that becomes clickable only when both fields are
 * non-blank. On submit the new password is checked locally, then the old and new passwords and the
 * token from the launching intent are posted through WstRestClient. The reply comes back through
 * mHandler into handleMessage, matched by the tag 16460. On success the activity returns RESULT_OK
 * with changePassword=success and finishes. The forgot-password link opens FindPasswordActivity
 * for a result, and an OK result from it is passed on to this activity's caller before finishing.
 */
package com.iflytek.uaac.activity.info;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.activity.login.FindPasswordActivity;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Request code for the FindPasswordActivity launch; onActivityResult handles a result only
     * when it comes back with this code.
     */
    private static final int CHANGE_PASSWORD = 4001;//修改密码requestCode
    private Activity activity;
    /**
     * Token read from the launching intent; it is sent with the update request and passed on to
     * FindPasswordActivity, and it stays null if the intent has no "token" extra.
     */
    private String mToken;
    private String userAccount;//账号
    /**
     * Holds the launching intent at first, then is overwritten with the FindPasswordActivity
     * intent when the forgot-password link is tapped.
     */
    private Intent intent;
    /**
     * Created in initData with this activity as its callback, so request replies tagged 16460
     * reach handleMessage.
     */
    private Handler mHandler;

    private View statusView;
    private RelativeLayout backLayout;
    private EditText inputOldPassword;
    private RelativeLayout closeOldPasswordLayout;
    private RelativeLayout oldEyeLayout;
    private ImageView oldEyeIcon;

    private EditText inputNewPassword;
    private RelativeLayout closeNewPasswordLayout;
    private RelativeLayout newEyeLayout;
    private ImageView newEyeIcon;

    private TextView button;
    private TextView forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        activity = this;

        initView();
        // Must run before any submit click, because userChangePassword hands mHandler to the
        // request client.
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = findViewById(R.id.back_layout);
        inputOldPassword = findViewById(R.id.input_old_password);
        closeOldPasswordLayout = findViewById(R.id.close_old_password_layout);
        oldEyeLayout = findViewById(R.id.old_eye_layout);
        oldEyeIcon = findViewById(R.id.old_eye_icon);
        inputNewPassword = findViewById(R.id.input_new_password);
        closeNewPasswordLayout = findViewById(R.id.close_new_password_layout);
        newEyeLayout = findViewById(R.id.new_eye_layout);
        newEyeIcon = findViewById(R.id.new_eye_icon);
        button = findViewById(R.id.button);
        forgetPassword = findViewById(R.id.forget_password);

        backLayout.setOnClickListener(this);
        closeOldPasswordLayout.setOnClickListener(this);
        closeNewPasswordLayout.setOnClickListener(this);
        oldEyeLayout.setOnClickListener(this);
        newEyeLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // Both fields start with password input, so the eye toggles in onClick start from the
        // masked state.
        inputOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Text watchers only fire on edits, so the disabled state is set here for the initial
        // empty fields.
        button.setClickable(false);
        changeButtonState(inputOldPassword);
        changeButtonState(inputNewPassword);
    }

    /**
     * 监听EditText，切换button颜色
     *
     * @param editText
     */
    private void changeButtonState(EditText editText) {
        // The same watcher is attached to both fields and re-checks both each time, so editing
        // either field updates both clear buttons and the submit button.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as blank, so a field holding only spaces hides its
                // clear button.
                if (StringUtils.isNotBlank(inputOldPassword.getText().toString())) {
                    closeOldPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    closeOldPasswordLayout.setVisibility(View.GONE);
                }
                if (StringUtils.isNotBlank(inputNewPassword.getText().toString())) {
                    closeNewPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    closeNewPasswordLayout.setVisibility(View.GONE);
                }
                // Orange and clickable only when both fields are non-blank; for example, clearing
                // the old password greys the button and disables it again.
                if (StringUtils.isNotBlank(inputOldPassword.getText().toString()) && StringUtils.isNotBlank(inputNewPassword.getText().toString())) {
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

    private void initData() {
        mHandler = new Handler(this);
        intent = getIntent();
        if (intent != null) {
            // Either extra is null when missing; userAccount is only forwarded later if it is not
            // blank.
            mToken = intent.getStringExtra("token");
            userAccount = intent.getStringExtra("userAccount");//获取账号
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {//返回
            finish();
        } else if (v.getId() == R.id.close_old_password_layout) {//删除密码
            inputOldPassword.setText("");
        } else if (v.getId() == R.id.old_eye_layout) {//显示密码
            // Compares against the shared masking instance; any other transformation counts as
            // visible, so a tap either reveals the text and opens the eye or masks it and closes
            // the eye.
            if (PasswordTransformationMethod.getInstance() == inputOldPassword.getTransformationMethod()) {//切换显示
                inputOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                oldEyeIcon.setImageResource(R.drawable.eye_open);
            } else {
                inputOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                oldEyeIcon.setImageResource(R.drawable.eye_close);
            }
            // Moves the cursor to the end of the text after the toggle, so typing continues after
            // the existing characters.
            inputOldPassword.setSelection(inputOldPassword.getText().toString().length());
        } else if (v.getId() == R.id.close_new_password_layout) {//删除密码
            inputNewPassword.setText("");
        } else if (v.getId() == R.id.new_eye_layout) {//显示密码
            if (PasswordTransformationMethod.getInstance() == inputNewPassword.getTransformationMethod()) {//切换显示
                inputNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newEyeIcon.setImageResource(R.drawable.eye_open);
            } else {
                inputNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newEyeIcon.setImageResource(R.drawable.eye_close);
            }
            inputNewPassword.setSelection(inputNewPassword.getText().toString().length());
        } else if (v.getId() == R.id.button) {//提交
            // All checks and the request run only when ClickCountUtil.isFastClick returns true;
            // otherwise the tap does nothing.
            if (ClickCountUtil.isFastClick()) {
                if (StringUtils.isBlank(inputOldPassword.getText().toString())) {
                    ToastUtil.showCenterToast(activity, "请输入旧密码");
                    return;
                }
                if (StringUtils.isBlank(inputNewPassword.getText().toString())) {
                    ToastUtil.showCenterToast(activity, "请输入新密码");
                    return;
                }
                // Counts characters of the raw text: 7 characters are rejected, 8 and 20 pass, 21
                // are rejected.
                if (inputNewPassword.getText().toString().length() < 8 || inputNewPassword.getText().toString().length() > 20) {
                    ToastUtil.showCenterToast(activity, "密码输入位数8-20，请重新输入");
                    return;
                }
                // When CommUtil.changePassword returns false, the toast asks for at least two
                // kinds of characters and nothing is sent.
                if (!CommUtil.changePassword(inputNewPassword.getText().toString())) {
                    ToastUtil.showCenterToast(activity, "密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入");
                    return;
                }
                // Reached only after all four checks pass; the old password is only checked for
                // being non-blank.
                userChangePassword(inputOldPassword.getText().toString(), inputNewPassword.getText().toString());
            }
        } else if (v.getId() == R.id.forget_password) {
            if (ClickCountUtil.isFastClick()) {
                // Reuses the intent field, so the launching intent is no longer held after this
                // tap.
                intent = new Intent(activity, FindPasswordActivity.class);
                intent.putExtra("token", mToken);
                if (StringUtils.isNotBlank(userAccount)) {
                    intent.putExtra("userAccount", userAccount);
                }
                // Launched for a result so onActivityResult can pass the outcome of the recovery
                // flow on to this activity's caller.
                startActivityForResult(intent, CHANGE_PASSWORD);
            }
        }
    }

    /**
     * 修改密码
     */
    private void userChangePassword(String oldPassword, String newPassword) {
        Map<String, String> dataMap = new HashMap<String, String>();
        // Both passwords are URL-encoded before being put in the form map, while the token is put
        // as it is.
        dataMap.put("oldPassword", URLEncoder.encode(oldPassword));
        dataMap.put("password", URLEncoder.encode(newPassword));
        dataMap.put("token", mToken);
        // The tag 16460 is what handleMessage checks in msg.what to recognise this reply.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/updatePwd", 16460);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the tag check, so every message on this handler is expected to
        // carry a SoapResult or null in obj.
        SoapResult result = (SoapResult) msg.obj;
        if (msg.what == 16460) {
            if (null != result && result.getResultJson() != null) {
                JsonObject data = result.getResultJson();
                // errCode must be a JSON primitive; it is compared as a string, so a numeric 200
                // and the string "200" both count as success.
                if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                    if ("200".equals(data.get("errCode").getAsString())) {
                        ToastUtil.showCenterToast(activity, "密码重置成功");
                        Intent intent = new Intent();
                        intent.putExtra("changePassword", "success");
                        // Tells the caller the password changed; the extra is the same flag that
                        // onActivityResult forwards from FindPasswordActivity.
                        setResult(RESULT_OK, intent);
                        finish();
                        return false;
                    } else {
                        // Shows the server's errMsg only when it is a primitive; without it the
                        // code falls through to the generic network toast.
                        if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, data.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
            }
            // Covers a null result, missing JSON, a missing or non-primitive errCode, and a
            // failure without a usable errMsg.
            ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
        }
        // Every path returns false, including the success path.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, and this activity stays open.
        if (resultCode == RESULT_OK && requestCode == CHANGE_PASSWORD) {
            if (data != null) {
                Intent intent1 = new Intent();
                // A success flag is passed on as is; any other OK result is treated as a phone
                // change, and its newPhone extra, which may be null, is forwarded.
                if ("success".equals(data.getStringExtra("changePassword"))) {
                    intent1.putExtra("changePassword", "success");
                } else {
                    intent1.putExtra("newPhone", data.getStringExtra("newPhone"));
                }
                setResult(RESULT_OK, intent1);
            }
            // Finishes even when data is null, in which case no result is set before closing.
            finish();
        }
    }
}
