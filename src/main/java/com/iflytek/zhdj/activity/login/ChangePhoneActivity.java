/*
 * Lets a signed-in user replace the account's phone number by entering a new number and an SMS
 * code. Clicks are routed through onClick: the code link checks the number, calls sendMsg and
 * starts a 60-second countdown, and the confirm button runs emptyCheck and then changePhone. Each
 * request callback passes its outcome through HttpResHandleUtil to the shared handler, tagged 2 or
 * 19. handleMessage then hides the loading dialog and branches on that tag. A successful change
 * clears the stored user info and finishes with RESULT_OK.
 */
package com.iflytek.zhdj.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

/**
 * 修改手机号码
 */
public class ChangePhoneActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback {

    private EditText mEtPhone;
    private EditText mEtCode;
    private ImageView mImgDelPhone;
    private Button mBtnSure;
    private RelativeLayout mBack;
    /**
     * Held in a field so onDestroy can cancel it. Each code request replaces it with a new timer.
     */
    private CountDownTimer mTimer;
    private TextView mTxtCutDown;
    /**
     * One dialog is shared by both requests. It is shown before each call and dismissed at the top
     * of handleMessage, whatever the outcome.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Built in initView with this activity as its Callback. Messages posted to it therefore run
     * handleMessage on the thread that created it, which is the main thread via onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        // initView also creates the handler and the dialog, so both exist before any click can
        // start a request.
        initView();
    }

    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.user_phone_regist);
        mEtCode = (EditText) findViewById(R.id.user_code_regist);
        mImgDelPhone = (ImageView) findViewById(R.id.user_del_phone_regist);
        mBtnSure = (Button) findViewById(R.id.login_btn_regist);
        mBack = (RelativeLayout) findViewById(R.id.back_layout);
        mTxtCutDown = (TextView) findViewById(R.id.code_switch_icon_regist);

        mBack.setOnClickListener(this);
        mImgDelPhone.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        mTxtCutDown.setOnClickListener(this);
        // The listener only toggles the clear icon. It is attached once, when the views are
        // created.
        changeState();
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
    }

    private void changeState() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown while the phone field holds non-blank text. Otherwise it
                // is made INVISIBLE, which keeps its layout space so the row does not shift.
                if (StringUtils.isNotBlank(mEtPhone.getText().toString())) {
                    mImgDelPhone.setVisibility(View.VISIBLE);
                } else {
                    mImgDelPhone.setVisibility(View.INVISIBLE);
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
        // Dispatches by view id. Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.user_del_phone_regist:
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                mEtPhone.setText("");
                break;
            case R.id.login_btn_regist:
                emptyCheck();
                break;
            case R.id.code_switch_icon_regist:   //获取验证码
                // These are the same first two checks as emptyCheck, so a code is only requested
                // for a non-blank number that passes CommUtil.isPhone.
                if (StringUtils.isBlank(mEtPhone.getText().toString())) {
                    ToastUtil.showCenterToast(this, "请输入手机号");
                    return;
                }
                if (!CommUtil.isPhone(mEtPhone.getText().toString())) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    return;
                }
                // The link is disabled before the request so repeated taps cannot send more codes.
                // Only onFinish enables it again.
                mTxtCutDown.setClickable(false);
                sendMsg(mEtPhone.getText().toString());
                // Counts down 60000 ms with a 10 ms tick. The label shows whole seconds by integer
                // division, so 59990/1000 gives 59 and the first label reads 59, not 60. The timer
                // starts as soon as sendMsg is issued, whatever the response.
                mTimer = new CountDownTimer(60 * 1000, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTxtCutDown.setText("倒计时" + millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        mTxtCutDown.setText("重新发送");
                        mTxtCutDown.setClickable(true);
                    }
                };
                mTimer.start();
                break;
        }
    }

    /**
     * Checks run in order: phone not blank, phone format, code not blank. The first failure shows
     * a toast and returns, so changePhone runs only when all three pass.
     */
    private void emptyCheck() {
        if (StringUtils.isBlank(mEtPhone.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入手机号");
            return;
        }
        if (!CommUtil.isPhone(mEtPhone.getText().toString())) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        if (StringUtils.isBlank(mEtCode.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入验证码");
            return;
        }
        changePhone();
    }

    private void changePhone() {
        // Shows the dialog unless it is already up or the activity is finishing. sendMsg uses the
        // same guard.
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Sends the token, the new number and the code. Success, failure and exception are all
        // forwarded under tag 19, so handleMessage handles every outcome on one path.
        ShieldAsyncApp.getInstance().changePhone(MyUtils.getToken(), mEtPhone.getText().toString(), mEtCode.getText().toString(), new ApiCallback<ApiResult>() {

            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 19, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler,19,apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler,19,e);
            }
        }, null);
    }

    private void sendMsg(String phone) {
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // The code request reports its outcome under tag 2, which handleMessage matches separately
        // from the change request.
        ShieldAsyncApp.getInstance().sendMsg(phone, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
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

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed first so it closes for every outcome, including those the
        // helpers handle below.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // If either HttpResHandleUtil helper reports that it dealt with the message, handleMessage
        // stops here and the tag switch is skipped.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }
        final ApiResult result = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(this, result)) {
            return false;
        }
        switch (msg.what) {
            case 19:
                if (result != null) {
                    // Success needs a data value other than "" and a true flag. The data is then
                    // parsed as a JSON object whose errCode and errMsg are read as strings.
                    if (!"".equals(result.getData()) && result.isFlag()) {
                        JsonParser parser = new JsonParser();
                        JsonObject jo = parser.parse(result.getData()).getAsJsonObject();
                        String errCode = jo.get("errCode").getAsString();
                        String errMsg = jo.get("errMsg").getAsString();
                        // When errCode is "403", the server's errMsg is shown and the screen stays
                        // open for another try. Any other errCode is treated as a completed
                        // change.
                        if (errCode.equals("403")) {
                            BaseToast.showToastNotRepeat(ChangePhoneActivity.this, errMsg, 2000);
                        } else {
                            // User info is cleared before finishing, and the toast tells the user
                            // to log in again with the new number.
                            MyUtils.clearUserInfo();
                            BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "修改手机号码成功，请重新登录", 2000);

                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "修改失败，请重试", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "修改失败，请重试", 2000);
                }
                break;
            case 2:
                // Only reports whether sending worked. The countdown is already running in either
                // case.
                if (result != null) {
                    if (!"".equals(result.getData()) && result.isFlag()) {
                        BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "验证码发送成功", 2000);
                    } else {
                        BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "请求失败", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(ChangePhoneActivity.this, "请求失败", 2000);
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and cancels the timer so neither one touches this activity's window
        // or views after it is destroyed.
        if (null != mLoadingDialog && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
    }
}
