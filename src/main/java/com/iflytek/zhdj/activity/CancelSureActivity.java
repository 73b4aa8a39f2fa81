/*
 * Confirms deletion of the signed-in account: the user requests an SMS code, enters that code and
 * the login password, and the screen calls the account-cancel API. Both network calls pass their
 * outcome through HttpResHandleUtil to one Handler, tagged with what 2 (send code) or 263
 * (cancel). handleMessage then closes the shared loading dialog, filters HTTP and business errors,
 * and branches on that value. The phone field shows only a masked copy of the stored number, so
 * the code request reads the stored number again. A 60-second countdown blocks repeated code
 * requests.
 */
package com.iflytek.zhdj.activity;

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
import android.widget.RelativeLayout;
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
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.IdCancelManager;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

/**
 * Acts as its own click listener and Handler callback, so taps land in onClick and network results
 * land in handleMessage, both on the main thread.
 */
public class CancelSureActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback {
    //注销框
    private Button mBtnSure;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private ImageView mImgDelPhone;
    private ImageView mImgDelPwd;
    private ImageView mShowPwd;
    private LinearLayout mBack;
    private Handler handler;
    private CountDownTimer mTimer;
    private TextView mTxtCutdown;
    private LoadingDialog mLoadingDialog;
    private ZHDJApplication application;
    private RelativeLayout mRlCancel;
    private RelativeLayout mRlSure;
    private String sureTag = "0";
    /**
     * Holds the masked display form after initView; it is not what gets sent for the code.
     */
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        initView();
    }

    private void initView() {
        mEtPhone = findViewById(R.id.user_phone_regist);
        mEtCode = findViewById(R.id.user_code_regist);
        mEtPwd = findViewById(R.id.user_password_regist);
        mImgDelPhone = findViewById(R.id.user_del_phone_regist);
        mImgDelPwd = findViewById(R.id.user_del_password_regist);
        mShowPwd = findViewById(R.id.password_switch_icon_regist);
        mBtnSure = findViewById(R.id.login_btn_regist);
        mBack = findViewById(R.id.cross_back);
        mTxtCutdown = findViewById(R.id.code_switch_icon_regist);
        mRlCancel = findViewById(R.id.rl_cancel);
        mRlSure = findViewById(R.id.cancel_sure);
        mBack.setOnClickListener(this);
        mImgDelPwd.setOnClickListener(this);
        mImgDelPhone.setOnClickListener(this);
        mShowPwd.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        mTxtCutdown.setOnClickListener(this);
        // The number is read-only here; the field only ever holds the masked form, which could not
        // be sent anyway.
        mEtPhone.setEnabled(false);
        mEtPhone.setFocusable(false);
        mEtPhone.setFocusableInTouchMode(false);
        changeState();
        // The handler is built on the current (main) thread's looper, so results posted from
        // network callbacks are handled where views may be touched.
        handler = new Handler(CancelSureActivity.this);
        application = (ZHDJApplication) getApplicationContext();
        mLoadingDialog = new LoadingDialog(CancelSureActivity.this, "请稍后...");
        phoneNum = application.getString("phone");
        // Keeps the first three and last four word characters and stars the middle. For example,
        // "12345678901" becomes "123****8901", because the greedy middle backtracks to leave four
        // characters for the second group. Text with fewer than seven word characters does not
        // match and is shown unchanged.
        phoneNum = phoneNum.replaceAll("(\\w{3})\\w*(\\w{4})", "$1****$2");//正则替换字符串中间
        mEtPhone.setText(phoneNum);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    private void changeState() {

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the password is non-blank. INVISIBLE keeps its
                // space, so the row layout does not shift.
                if (StringUtils.isNotBlank(mEtPwd.getText().toString())) {
                    mImgDelPwd.setVisibility(View.VISIBLE);
                } else {
                    mImgDelPwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_switch_icon_regist://获取验证码
                // Made unclickable before sending so a second tap cannot start another request and
                // timer; only onFinish makes it clickable again.
                mTxtCutdown.setClickable(false);
                // Reads the stored number again, since the field holds the masked form.
                sendMsg(application.getString("phone"));

                // Runs 60 seconds with a 10 ms tick. The label shows whole seconds by integer
                // division, so 59990 ms left shows 59.
                mTimer = new CountDownTimer(60000, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTxtCutdown.setText("倒计时" + millisUntilFinished / 1000 + "秒");
                    }
                    @Override
                    public void onFinish() {
                        mTxtCutdown.setText("重新发送");
                        mTxtCutdown.setClickable(true);
                    }
                };
                mTimer.start();

                break;
            case R.id.cross_back://返回
                finish();
                break;
            case R.id.login_btn_regist://注销
                emptyCheck();
                break;
            case R.id.password_switch_icon_regist://显示密码
                // Compares against the shared singleton instance. Any other method, including the
                // plain one set below, counts as visible, so taps alternate between hidden and
                // shown.
                if (PasswordTransformationMethod.getInstance() == mEtPwd.getTransformationMethod()) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPwd.setImageResource(R.drawable.icon_eye_open);
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPwd.setImageResource(R.drawable.icon_eye_close);
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                mEtPwd.setSelection(mEtPwd.getText().toString().length());
                break;
            case R.id.user_del_password_regist:
                mEtPwd.setText("");
                break;
            case R.id.user_del_phone_regist:
                // Clears only the displayed masked text; the code request still uses the stored
                // number.
                mEtPhone.setText("");
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    private void sendMsg(String phoneNum) {
        // The dialog is shown only while the activity is not finishing and not already visible;
        // handleMessage dismisses it when the result arrives.
        if (mLoadingDialog != null && !isFinishing()) {
            //show
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        ShieldAsyncApp.getInstance().sendMsg(phoneNum, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult mApiResult) {
                // Every outcome reaches the handler with what 2, which selects the send-code
                // branch in handleMessage.
                HttpResHandleUtil.successResponse(handler, 2, mApiResult);
            }

            @Override
            public void onFailed(ApiResponse response) {
                HttpResHandleUtil.failResponse(handler, 2, response);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 2, exception);
            }

        }, null);
    }


    /**
     * 注销检测
     */
    private void emptyCheck() {
        // The password is checked before the code, so with both empty only the password prompt
        // appears. Nothing is sent until both are non-blank.
        if (StringUtils.isBlank(mEtPwd.getText().toString())) {
            ToastUtil.showCenterToast(CancelSureActivity.this, "请输入登录密码");
            return;
        }
        if (StringUtils.isBlank(mEtCode.getText().toString())) {
            ToastUtil.showCenterToast(CancelSureActivity.this, "请输入验证码");
            return;
        }

        cancelAccount(mEtCode.getText().toString(), mEtPwd.getText().toString());
    }

    /**
     * 注销接口
     */
    private void cancelAccount(String phoneCode, String password) {
        if (mLoadingDialog != null && !isFinishing()) {
            //show
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Sends the saved token with the code and password; every outcome reaches the handler with
        // what 263.
        ShieldAsyncApp.getInstance().cancelAccount(MyUtils.getToken(), phoneCode, password, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) { // 上传、下载进度回调
            }

            @Override
            public void onHttpDone() { // 上传、下载结束后回调
            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult resultData) {
                HttpResHandleUtil.successResponse(handler, 263, resultData);
            }

            @Override
            public void onFailed(ApiResponse response) {
                HttpResHandleUtil.failResponse(handler, 263, response);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 263, exception);
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the label after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Dismissing a still-visible dialog keeps its window from outliving the activity.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Closed first for every message, success or error, since each request opened it.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShow()) {
                mLoadingDialog.dismiss();
            }
        }

        // When a problem is reported here, it was already handled, and nothing else runs for this
        // message.
        if (HttpResHandleUtil.dealHttpResponse(CancelSureActivity.this, msg)) { //  处理HTTP错误码里边的异常
            return false;
        }
        // Past the HTTP check, msg.obj holds whatever the callback helper attached, read as an
        // ApiResult.
        ApiResult mApiResult = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(CancelSureActivity.this, mApiResult)) { //  处理业务错误码里边的异常
            return false;
        }
        switch (msg.what) {
            case 2: //发送验证码
                if (mApiResult != null) {
                    // The success toast needs non-empty data and a true flag. Empty data, a false
                    // flag or a null result all give the same failure toast.
                    if (!"".equals(mApiResult.getData())) {
                        if (mApiResult.isFlag()) {
                            BaseToast.showToastNotRepeat(this, "验证码发送成功", 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                        }
                    } else {
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                }
                break;
            case 263://注销
                if (mApiResult != null) {
                    if (!"".equals(mApiResult.getData())
                            && mApiResult.isFlag()) {

                        // The data string is read as a JSON object carrying errCode and errMsg.
                        JsonObject jo = new JsonParser().parse(mApiResult.getData()).getAsJsonObject();
                        String errCode = jo.get("errCode").getAsString();
                        String errMsg = jo.get("errMsg").getAsString();
                        //errCode 用于标记返回是否正常
                        //errMsg 返回错误的文字消息
                        if (errCode.equals("403")) {//不正常
                            // An errCode of "403" shows the server's text and keeps this screen
                            // open; any other code is treated as success.
                            BaseToast.showToastNotRepeat(this, errMsg, 2000);
                        } else {
                            //正常
                            MyUtils.clearUserInfo();
                            // After the stored user info is cleared, the screens registered with
                            // the manager are closed, then this one.
                            IdCancelManager.getInstance().finishAllActivity();
                            finish();
                        }

                    } else {
                        BaseToast.showToastNotRepeat(this, "注销失败", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "注销失败", 2000);
                }
                break;
        }
        // Returns false in every branch.
        return false;
    }
}
