/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS verification
 * code, then submits the code with a new password. Both requests go through ShieldAsyncApp, and
 * their callbacks forward results to a Handler bound to this activity with what-codes 2 (send
 * code) and 20 (reset password). handleMessage then runs on the main thread, hides the shared
 * loading dialog, lets HttpResHandleUtil filter out transport and result errors, and shows the
 * outcome. The handler and dialog are created in initView during onCreate, so both exist before
 * any click can start a request.
 */
package com.iflytek.zhdj.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

/**
 * 忘记密码页面
 */
public class ForgetActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback{

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private LoadingDialog mLoadingDialog;
    private Button mBtnSure;
    private LinearLayout mBack;//返回按钮
    /**
     * Stays null until the first code request, so onDestroy checks it before cancelling; a later
     * request replaces it with a new timer.
     */
    private CountDownTimer mTimer;
    /**
     * Receives the callback results as messages, so UI work in handleMessage happens on the thread
     * that created it, the main thread in onCreate.
     */
    private Handler handler;
    private TextView mTxtCutdown;
    private ImageView mImgDelPhone;//删除手机号
    private ImageView mImgDelPwd;//删除密码
    private ImageView mShowPwd;//显示密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // Views, listeners, handler and dialog must all be set up here before the user can trigger
        // any request.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mEtPhone = findViewById(R.id.user_phone_regist);
        mEtCode = findViewById(R.id.user_code_regist);
        mEtPwd = findViewById(R.id.user_password_regist);
        mImgDelPhone = findViewById(R.id.user_del_phone_regist);
        mImgDelPwd = findViewById(R.id.user_del_password_regist);
        mShowPwd = findViewById(R.id.password_switch_icon_regist);
        mBtnSure = findViewById(R.id.login_btn_regist);
        mBack=findViewById(R.id.cross_back);//返回按钮
        mTxtCutdown=findViewById(R.id.code_switch_icon_regist);
        mBack.setOnClickListener(this);
        mImgDelPwd.setOnClickListener(this);
        mImgDelPhone.setOnClickListener(this);
        mShowPwd.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        mTxtCutdown.setOnClickListener(this);
        changeState();
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(ForgetActivity.this, "请稍后...");
    }

    /**
     * 记录输入状态，显示删除按钮
     */
    private void changeState() {
        // Each watcher shows its delete icon only while the field holds non-blank text; INVISIBLE
        // keeps the icon's layout space, so the field does not shift when it appears.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isNotBlank(mEtPhone.getText().toString())) {
                    mImgDelPhone.setVisibility(View.VISIBLE);
                } else {
                    mImgDelPhone.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isNotBlank(mEtPwd.getText().toString())) {
                    mImgDelPwd.setVisibility(View.VISIBLE);

                } else {
                    mImgDelPwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross_back:
                finish();//结束当前页面
                break;
            // Repeats the phone checks from emptyCheck so that no code is requested for a blank or
            // malformed number.
            case R.id.code_switch_icon_regist:
                if (StringUtils.isBlank(mEtPhone.getText().toString())) {
                    ToastUtil.showCenterToast(this, "请输入手机号");
                    return;
                }
                if (!CommUtil.isPhone(mEtPhone.getText().toString())){
                    ToastUtil.showToast(ForgetActivity.this , "请输入正确的手机号");
                    return;
                }
                // Disabling the label before sending blocks repeated taps from firing extra SMS
                // requests while the countdown runs; onFinish re-enables it.
                mTxtCutdown.setClickable(false);
                sendMsg(mEtPhone.getText().toString());
                // The countdown starts at once without waiting for the server reply and ticks
                // every 10 ms. The shown seconds use integer division: with 59,500 ms left, 59500
                // / 1000 gives "倒计时59秒".
                mTimer=new CountDownTimer(60000, 10) {
                    public void onTick(long millisUntilFinished) {
                        mTxtCutdown.setText("倒计时"+millisUntilFinished / 1000+"秒");
                    }
                    public void onFinish() {
                        mTxtCutdown.setText("重新发送");
                        mTxtCutdown.setClickable(true);
                    }
                }.start();
                break;
            case R.id.login_btn_regist:
                emptyCheck();
                break;
            case R.id.password_switch_icon_regist:
                // Compares against the shared PasswordTransformationMethod instance to tell if the
                // text is masked; if it is, the text is shown and the eye opens, otherwise it is
                // masked again.
                if (PasswordTransformationMethod.getInstance() == mEtPwd
                        .getTransformationMethod()) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mShowPwd.setImageResource(R.drawable.icon_eye_open);
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mShowPwd.setImageResource(R.drawable.icon_eye_close);
                }
                // Puts the cursor back at the end of the password after the display mode changes.
                mEtPwd.setSelection(mEtPwd.getText().toString().length()); // 光标移到末尾
                break;
            case R.id.user_del_password_regist:
                mEtPwd.setText("");
                break;
            case R.id.user_del_phone_regist:
                mEtPhone.setText("");
                break;
        }
    }

    private void sendMsg(String phone) {
        // Shows the dialog only if it exists, is not already showing and the activity is not
        // closing, so a repeat call neither stacks dialogs nor opens one on a dying window.
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        ShieldAsyncApp.getInstance().sendMsg(phone, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }
            @Override
            public void onHttpDone() {
            }
            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                // Tags every outcome of this request with 2 so handleMessage can tell it apart
                // from the reset request.
                HttpResHandleUtil.successResponse(handler, 2, apiResult);
            }
            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 2, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 2, e);
            }
        }, null);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown: phone
     * present, phone format, code present, password present, then length.
     */
    private void emptyCheck() {
        if (StringUtils.isBlank(mEtPhone.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入手机号");
            return;
        }
        if (!CommUtil.isPhone(mEtPhone.getText().toString())){
            ToastUtil.showToast(ForgetActivity.this , "请输入正确的手机号");
            return;
        }
        if (StringUtils.isBlank(mEtCode.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入验证码");
            return;
        }
        if (StringUtils.isBlank(mEtPwd.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入新密码");
            return;
        }
        // Accepts lengths 8 to 20 inclusive; a 7- or 21-character password is rejected, and
        // character types are not checked.
        if (mEtPwd.getText().toString().length() < 8 || mEtPwd.getText().toString().length() > 20) {
            ToastUtil.showCenterToast(this, "请输入8-20位密码（数字、字母和符号）");
            return;
        }
        changePwd();
    }

    private void changePwd(){
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Reads all three fields again at send time, so they hold the values that emptyCheck just
        // validated.
        ShieldAsyncApp.getInstance().forgetPwd(mEtPhone.getText().toString(), mEtCode.getText().toString(), mEtPwd.getText().toString(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }
            @Override
            public void onHttpDone() {
            }
            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                // Tags this request with 20, which matches the second case in handleMessage.
                HttpResHandleUtil.successResponse(handler, 20, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 20, apiResponse);
            }
            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 20, e);
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the view after the activity is destroyed.
        if(mTimer!= null){
            mTimer.cancel();
        }
        // Dismissing here keeps the dialog from outliving its activity's window.
        if(mLoadingDialog!=null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed first for every reply, including failures, so the spinner never
        // stays after a response arrives.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // When the shared helper reports it has dealt with the message, such as a failed or
        // exceptional call, nothing more is done here.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }
        // Past the transport check, msg.obj is treated as the ApiResult passed to successResponse.
        ApiResult result = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(this, result)) {
            return false;
        }
        // Returning false from this callback lets the Handler run its own handleMessage as well; a
        // Handler built with only a callback has an empty default one.
        switch (msg.what) {
            case 2:
                // The code counts as sent only when the result's flag is true and its data is not
                // an empty string; otherwise a generic failure toast is shown.
                if (!"".equals(result.getData()) && result.isFlag()) {
                    BaseToast.showToastNotRepeat(ForgetActivity.this, "验证码发送成功", 2000);
                }else {
                    BaseToast.showToastNotRepeat(ForgetActivity.this,  "请求失败" , 2000);
                }
                break;
            case 20:
                if (!"".equals(result.getData()) && result.isFlag()) {
                    JsonParser parser = new JsonParser();
                    // The data string is parsed as a JSON object, and its errCode and errMsg
                    // fields are read as strings.
                    JsonObject jo = parser.parse(result.getData()).getAsJsonObject();
                    String errCode = jo.get("errCode").getAsString();
                    String errMsg = jo.get("errMsg").getAsString();
                    // An errCode of "403" shows the server's own message and keeps the user on
                    // this screen so they can correct their input.
                    if (errCode.equals("403")) {
                        BaseToast.showToastNotRepeat(ForgetActivity.this, errMsg, 2000);
                        break;
                    }
                    // Stored user info is cleared before the success toast, so the user must log
                    // in again with the new password; finish then returns to the previous screen.
                    MyUtils.clearUserInfo();
                    BaseToast.showToastNotRepeat(ForgetActivity.this, "修改密码成功，请登录", 2000);

                    finish();
                } else {
                    BaseToast.showToastNotRepeat(ForgetActivity.this, "修改失败，请重试", 2000);
                }
                break;
        }
        return false;
    }
}
