/*
 * Drives a single screen that switches between password login, SMS-code login and registration
 * panels, validates the input of whichever panel is in use, and sends it through ShieldAsyncApp.
 * Each request shows a shared loading dialog and routes every success, failure or exception
 * callback to one Handler under a request code: 2 for sending a code, 3 for password login, 4 for
 * registration and 5 for SMS login. handleMessage then dismisses the dialog and parses the JSON
 * reply. On a login it stores the token and user, reports the login and finishes with RESULT_OK.
 * Two string flags hold which login panel is chosen and whether the agreement box is ticked; the
 * click handlers, validators and result handling all read them.
 */
package com.iflytek.zhdj.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.iflytek.zhdj.activity.MyWebViewActivity;
import com.iflytek.zhdj.activity.test.TestLoginActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

/**
 * 登录注册页面
 */

public class LoginActivity extends SkinBaseActivity implements View.OnClickListener,Handler.Callback{

    private ImageView mBtnLogin, mBtnRegist,mBtnDeleteUser,mBtnDeletePwd,mPasswordSwitchIcon,mImgCheck;
    private EditText mUserName, mUserPassword,mRegistPhone,mRegistCode,mRegistPwd,mRegistName,mYzmUser,mYzmCode;
    private RelativeLayout mRlLogin,mRlRegist,mRlyzm;
    private ImageView mDelRegistShowPwd;
    private ImageView mDelRegistPhone;
    private ImageView mDelRegistPwd;
    private ImageView mDelRegistName,mDelYzmPhone;
    private Intent intent;
    private TextView mForgetPwd,mYzmForget;

    private final String PRIVACY_AGREEMENT_ONE = "我已阅读并同意";
    private final String PRIVACY_AGREEMENT_TWO = "《用户协议》";
    private final String PRIVACY_AGREEMENT_THREE = "《隐私政策》";
    /**
     * checkTag is "1" only while the agreement box is ticked; every submit path refuses with a
     * toast while it is "0". showTag remembers the chosen login panel, "0" for password and "1"
     * for SMS code, so that returning from the register tab or a successful registration reopens
     * that same panel.
     */
    private String checkTag = "0",showTag="0";

    private Button login,register,yzm;
    private TextView mTxtCutdown,mTxtWorning,mUserCode,mUserCodeYzm,mYzmCutdown;
    private LinearLayout mBack;


    /**
     * Created in initView with this activity as its callback, so each response posted by
     * HttpResHandleUtil lands in handleMessage on the thread that built it, which is the UI
     * thread.
     */
    private Handler mhandler;
    /**
     * Shared by all four network requests; each request shows it only if it is not already
     * showing, and handleMessage dismisses it before looking at any result.
     */
    private LoadingDialog mLoadingDialog;

    private UserBean userBean;
    private ZHDJApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * 功能：view的初始化，以及点击事件的关联
     */
    private void initView() {
        // Looks up the views of all three panels at once; the three containers live in one layout,
        // and tab switching only changes their visibility.
        mBtnLogin = (ImageView) findViewById(R.id.img_login);
        mBtnRegist = (ImageView) findViewById(R.id.img_regist);

        mUserName = (EditText) findViewById(R.id.user_phone);
        mUserPassword = (EditText) findViewById(R.id.user_password);
        mBtnDeleteUser = (ImageView) findViewById(R.id.user_del_phone);
        mBtnDeletePwd = (ImageView) findViewById(R.id.user_del_password);
        mPasswordSwitchIcon = (ImageView) findViewById(R.id.password_switch_icon);
        mRegistPhone = (EditText) findViewById(R.id.user_phone_regist);
        mRegistCode = (EditText) findViewById(R.id.user_code_regist);
        mRegistPwd = (EditText) findViewById(R.id.user_password_regist);
        mRegistName = (EditText) findViewById(R.id.user_name_regist);
        mImgCheck = (ImageView) findViewById(R.id.img_checked);
        mRlLogin = (RelativeLayout) findViewById(R.id.rl_login);
        mRlRegist = (RelativeLayout) findViewById(R.id.rl_regist);
        mDelRegistPhone = (ImageView) findViewById(R.id.user_del_phone_regist);
        mDelRegistPwd = (ImageView) findViewById(R.id.user_del_password_regist);
        mDelRegistName = (ImageView) findViewById(R.id.user_del_name_regist);
        mDelRegistShowPwd = (ImageView) findViewById(R.id.password_switch_icon_regist);
        login = (Button) findViewById(R.id.login_btn);
        register = (Button) findViewById(R.id.login_btn_regist);
        mBack = (LinearLayout) findViewById(R.id.cross_back);
        mTxtCutdown = (TextView) findViewById(R.id.code_switch_icon_regist);
        mRlyzm = (RelativeLayout) findViewById(R.id.rl_yzm);
        mUserCode = (TextView) findViewById(R.id.user_code);
        mUserCodeYzm= (TextView) findViewById(R.id.user_code_yzm);
        mYzmUser= (EditText) findViewById(R.id.user_phone_yzm);
        mYzmCode= (EditText) findViewById(R.id.user_code_regist_yzm);
        mDelYzmPhone= (ImageView) findViewById(R.id.user_del_phone_yzm);
        mYzmCutdown= (TextView) findViewById(R.id.code_switch_icon_regist_yzm);
        mForgetPwd= (TextView) findViewById(R.id.user_forget);
        mYzmForget= (TextView) findViewById(R.id.user_forget_yzm);
        mTxtWorning= (TextView) findViewById(R.id.txt_worning);
        yzm= (Button) findViewById(R.id.login_btn_yzm);

        // One listener, this activity, serves every clickable view; onClick tells them apart by
        // view id.
        mBtnLogin.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);
        mBtnDeleteUser.setOnClickListener(this);
        mBtnDeletePwd.setOnClickListener(this);
        mPasswordSwitchIcon.setOnClickListener(this);
        mImgCheck.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDelRegistPhone.setOnClickListener(this);
        mDelRegistPwd.setOnClickListener(this);
        mDelRegistName.setOnClickListener(this);
        mDelRegistShowPwd.setOnClickListener(this);
        mUserCode.setOnClickListener(this);
        mUserCodeYzm.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        mTxtCutdown.setOnClickListener(this);
        mDelYzmPhone.setOnClickListener(this);
        mYzmCutdown.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mYzmForget.setOnClickListener(this);
        yzm.setOnClickListener(this);
        // This view is not kept in a field because onClick only needs its id to count taps toward
        // the hidden test screen.
        findViewById(R.id.v_demo_debug_switch).setOnClickListener(this);
        // Hooks up the text watchers before the spans are built; the watchers only toggle the
        // clear buttons and cap the register password.
        changeState();

        //富文本显示
        SpannableString mSpanStr = new SpannableString(PRIVACY_AGREEMENT_TWO);
        //设置部分文字颜色
        ClickableSpan mClickSpanOne = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Page(SkipUrl.userAgreements);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置颜色
                ds.setColor(getResources().getColor(R.color.color_151515));
                // 取消下划线
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole bracketed title, from 0 to its length, so any tap on it opens
        // the user-agreement page; EXCLUSIVE_EXCLUSIVE stops the span from growing if text is
        // inserted at either edge.
        mSpanStr.setSpan(mClickSpanOne, 0, mSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString mSpanStrTwo = new SpannableString(PRIVACY_AGREEMENT_THREE);
        //设置部分文字颜色
        ClickableSpan mClickSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Page(SkipUrl.privacyPolicy);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置颜色
                ds.setColor(getResources().getColor(R.color.color_151515));
                // 取消下划线
                ds.setUnderlineText(false);
            }
        };
        // Same as the first span, but a tap opens the privacy-policy page.
        mSpanStrTwo.setSpan(mClickSpanTwo, 0, mSpanStrTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Builds the notice as the fixed prefix, the agreement link, a joining character and the
        // privacy link, in that order; append keeps each span on its own title.
        mTxtWorning.setText(PRIVACY_AGREEMENT_ONE);
        mTxtWorning.append(mSpanStr);
        mTxtWorning.append("和");
        mTxtWorning.append(mSpanStrTwo);

        //实现部分文字指定点击事件
        mTxtWorning.setMovementMethod(LinkMovementMethod.getInstance());

        // The handler must exist before any request is sent, and it does, because requests start
        // only from later clicks.
        mhandler=new Handler(this);
        application= (ZHDJApplication) getApplicationContext();
        mLoadingDialog=new LoadingDialog(this,"请稍后...");

    }

    /**
     * Each watcher shows its field's clear (×) button while the field has non-blank text and hides
     * it otherwise. INVISIBLE rather than GONE keeps the layout from shifting as the button
     * appears and disappears.
     */
    private void changeState() {
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses isNotBlank, so a field of only spaces still hides the clear
                // button even though it holds text.
                if (StringUtils.isNotBlank(mUserName.getText().toString())) {
                    mBtnDeleteUser.setVisibility(View.VISIBLE);
                } else {
                    mBtnDeleteUser.setVisibility(View.INVISIBLE);
                }
            }
        });

        mUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(mUserPassword.getText().toString())) {
                    mBtnDeletePwd.setVisibility(View.VISIBLE);
                } else {
                    mBtnDeletePwd.setVisibility(View.INVISIBLE);
                }
            }
        });

        mRegistPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(mRegistPhone.getText().toString())) {
                    mDelRegistPhone.setVisibility(View.VISIBLE);
                } else {
                    mDelRegistPhone.setVisibility(View.INVISIBLE);
                }
            }
        });

        mRegistPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(mRegistPwd.getText().toString())) {
                    mDelRegistPwd.setVisibility(View.VISIBLE);
                } else {
                    mDelRegistPwd.setVisibility(View.INVISIBLE);
                }

                // Caps the register password at 20 characters. Pasting 25 characters trims them
                // back to the first 20 and puts the cursor at the end.
                if(s.length()>20){
                    BaseToast.showToastNotRepeat(LoginActivity.this, "密码最多支持输入20位", 2000);
                    // setText fires afterTextChanged again, but the new length is exactly 20, so
                    // the check fails on that pass and the watcher does not loop.
                    mRegistPwd.setText(s.subSequence(0, 20));
                    mRegistPwd.setSelection(20);
                }
            }
        });

        mRegistName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(mRegistName.getText().toString())) {
                    mDelRegistName.setVisibility(View.VISIBLE);
                } else {
                    mDelRegistName.setVisibility(View.INVISIBLE);
                }
            }
        });

        mYzmUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(mYzmUser.getText().toString())) {
                    mDelYzmPhone.setVisibility(View.VISIBLE);
                } else {
                    mDelYzmPhone.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns false to this base class hook; what the flag controls is decided in
     * SkinBaseActivity.
     */
    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Panel switching works only by visibility: at most one of the login, SMS-code and
        // register containers is shown at a time.
        switch (v.getId()) {
            case R.id.img_login:
                mBtnLogin.setImageResource(R.drawable.icon_login);
                mBtnRegist.setImageResource(R.drawable.icon_regist_unselected);
                // Going back to the login tab reopens whichever login mode showTag last recorded,
                // not always the password panel.
                if(showTag.equals("0")){
                    mRlLogin.setVisibility(View.VISIBLE);
                }else{
                    mRlyzm.setVisibility(View.VISIBLE);
                }

                mRlRegist.setVisibility(View.GONE);
                break;

            case R.id.img_regist:
                mBtnLogin.setImageResource(R.drawable.icon_login_unselected);
                mBtnRegist.setImageResource(R.drawable.icon_regist);
                mRlLogin.setVisibility(View.GONE);
                mRlyzm.setVisibility(View.GONE);
                mRlRegist.setVisibility(View.VISIBLE);
                break;

            case R.id.user_del_phone:
                mUserName.setText("");
                break;

            case R.id.user_del_password:
                mUserPassword.setText("");
                break;

            case R.id.user_del_phone_regist:
                mRegistPhone.setText("");
                break;

            case R.id.user_del_password_regist:
                mRegistPwd.setText("");
                break;

            case R.id.user_del_name_regist:
                mRegistName.setText("");
                break;

            case R.id.password_switch_icon:
                // Compares against the shared singleton instance, so the check is true only while
                // the field is masked by that exact instance; every other state counts as visible
                // and switches back to masked.
                if (PasswordTransformationMethod.getInstance() == mUserPassword.getTransformationMethod()) {
                    //显示密码
                    mUserPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordSwitchIcon.setImageResource(R.drawable.icon_eye_open);
                } else {
                    //隐藏密码
                    mUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordSwitchIcon.setImageResource(R.drawable.icon_eye_close);
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                mUserPassword.setSelection(mUserPassword.getText().toString().length());
                break;

            case R.id.password_switch_icon_regist:
                // Same mask toggle as the login password, applied to the register password and its
                // own eye icon.
                if (PasswordTransformationMethod.getInstance() == mRegistPwd.getTransformationMethod()) {
                    //显示密码
                    mRegistPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mDelRegistShowPwd.setImageResource(R.drawable.icon_eye_open);
                } else {
                    //隐藏密码
                    mRegistPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mDelRegistShowPwd.setImageResource(R.drawable.icon_eye_close);
                }
                mRegistPwd.setSelection(mRegistPwd.getText().toString().length());
                break;

            case R.id.img_checked:
                // Flips the agreement flag between "0" and "1" and swaps the check image to match,
                // so the image and checkTag stay in step.
                if (checkTag.equals("0")) {
                    mImgCheck.setImageResource(R.drawable.icon_checked);
                    checkTag = "1";
                } else {
                    mImgCheck.setImageResource(R.drawable.icon_uncheck);
                    checkTag = "0";
                }
                break;

            case R.id.login_btn:
                checkLogin();
                break;

            case R.id.cross_back:
                // Closing hands RESULT_OK back to the caller, the same as the hardware back key in
                // onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.user_code:
                // Switching to SMS-code login records showTag "1" so later tab switches and a
                // successful registration return to this panel.
                showTag="1";
                mRlyzm.setVisibility(View.VISIBLE);
                mRlLogin.setVisibility(View.GONE);
                break;
            case R.id.user_code_yzm:
                showTag="0";
                mRlLogin.setVisibility(View.VISIBLE);
                mRlyzm.setVisibility(View.GONE);
                break;

            case R.id.rl_yzm:

                break;

            case R.id.login_btn_regist:
                checkRegist();

                break;

            case R.id.code_switch_icon_regist:
               // The phone is checked for blank and then for format before anything is sent;
               // either failure returns early, leaving the button clickable and no timer started.
               if(StringUtils.isBlank(mRegistPhone.getText().toString())){
                    ToastUtil.showCenterToast(this,"请输入手机号");
                    return;
                }
                if(!CommUtil.isPhone(mRegistPhone.getText().toString())){
                    ToastUtil.showToast(this,"请输入正确的手机号");
                    return;
                }
                // The resend label stays unclickable until the countdown finishes, which blocks
                // repeat requests inside the 60-second window.
                mTxtCutdown.setClickable(false);
                sendMsg(mRegistPhone.getText().toString());
                BaseToast.showToastNotRepeat(this, "验证码发送成功", 2000);
                // Counts down 60000 ms with a 10 ms tick, so the label refreshes often but shows
                // whole seconds only. With 45230 ms left, 45230 / 1000 is 45 by integer division,
                // so it reads 45 seconds.
                timer = new CountDownTimer(60000, 10) {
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
                // Replacing timer on a second send is possible only after onFinish has made the
                // label clickable again, so two register countdowns never run together.
                timer.start();
                break;

            case R.id.user_del_phone_yzm:
                mYzmUser.setText("");
                break;

            case R.id.code_switch_icon_regist_yzm:
                if(StringUtils.isBlank(mYzmUser.getText().toString())){
                    ToastUtil.showCenterToast(this,"请输入手机号");
                    return;
                }
                if(!CommUtil.isPhone(mYzmUser.getText().toString())){
                    ToastUtil.showToast(this,"请输入正确的手机号");
                    return;
                }
                // Same flow as the register code button, but for the SMS-login panel. It uses its
                // own label and timer1, so the two countdowns run on their own.
                mYzmCutdown.setClickable(false);
                sendMsg(mYzmUser.getText().toString());
                timer1 = new CountDownTimer(60000, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mYzmCutdown.setText("倒计时" + millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        mYzmCutdown.setText("重新发送");
                        mYzmCutdown.setClickable(true);
                    }
                };
                timer1.start();
                break;

            case R.id.user_forget:
                intent=new Intent(LoginActivity.this, ForgetActivity.class);
                // Both forget-password links open the same screen with the same transition; intent
                // is just reused to hold the Intent.
                startActivity(intent);
                ActivityOutAndInUtil.in(LoginActivity.this);
                break;
            case R.id.user_forget_yzm:
                intent=new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
                ActivityOutAndInUtil.in(LoginActivity.this);
                break;
            case R.id.login_btn_yzm:
                checkyzm();
                break;
            case R.id.v_demo_debug_switch:
                click_demo_debug_count++;
                // Ten taps on the hidden debug view open the test login screen. The counter then
                // resets, so ten more taps are needed to open it again.
                if (click_demo_debug_count >= 10){
                    click_demo_debug_count = 0;
                    startActivity(new Intent(this, TestLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept as fields so onDestroy can cancel any countdown still running.
     */
    private CountDownTimer timer;
    private CountDownTimer timer1;

    private void checkLogin() {
        // Username and password are checked only in password mode and only when that panel is on
        // screen. The agreement check below applies in every case.
        if(showTag.equals("0") && mRlLogin.isShown()){
            if (StringUtils.isBlank(mUserName.getText().toString())) {
                ToastUtil.showCenterToast(this, "请输入用户名");
                return;
            }

            if (StringUtils.isBlank(mUserPassword.getText().toString())) {
                ToastUtil.showCenterToast(this, "请输入密码");
                return;
            }
        }

        // The agreement must be ticked after all field checks pass; otherwise no request is made.
        if (checkTag.equals("0")) {
            ToastUtil.showCenterToast(this, "请勾选下方《用户协议》和《隐私政策》");
            return;
        }

        loginIn();
    }

    private void checkRegist(){
        if(StringUtils.isBlank(mRegistPhone.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入手机号");
            return;
        }
        if(!CommUtil.isPhone(mRegistPhone.getText().toString())){
            ToastUtil.showToast(this,"请输入正确的手机号");
            return;
        }

        if(StringUtils.isBlank(mRegistCode.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入验证码");
            return;
        }
        if(StringUtils.isBlank(mRegistPwd.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入密码");
            return;
        }
        // Length must be 8 to 20 inclusive. A 7-character password is refused here, while the
        // watcher already prevents more than 20.
        if( mRegistPwd.getText().toString().length()<8 || mRegistPwd.getText().toString().length()>20 ){
            ToastUtil.showCenterToast(this,"请输入8-20位密码（数字、字母和符号）");
            return;
        }

        if(StringUtils.isBlank(mRegistName.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入姓名");
            return;
        }

        // Registration also requires the agreement box; the checks run in order phone, format,
        // code, password, length, name, agreement, and the first failure stops it.
        if (checkTag.equals("0")) {
            ToastUtil.showCenterToast(this, "请勾选下方《用户协议》和《隐私政策》");
            return;
        }
        register();
    }

    private void checkyzm(){
        // SMS login needs a non-blank, well-formed phone and a non-blank code before the agreement
        // check; the code itself is not checked for length or format here.
        if(StringUtils.isBlank(mYzmUser.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入手机号");
            return;
        }
        if(!CommUtil.isPhone(mYzmUser.getText().toString())){
            ToastUtil.showToast(this,"请输入正确的手机号");
            return;
        }
        if(StringUtils.isBlank(mYzmCode.getText().toString())){
            ToastUtil.showCenterToast(this,"请输入验证码");
            return;
        }

        if (checkTag.equals("0")) {
            ToastUtil.showCenterToast(this, "请勾选下方《用户协议》和《隐私政策》");
            return;
        }
        loginByMsg();
    }

    private void sendMsg(String phone){
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // All three outcome callbacks post under code 2. The empty progress and done callbacks
        // mean only those three outcomes reach handleMessage.
        ShieldAsyncApp.getInstance().sendMsg(phone, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }
            @Override
            public void onHttpDone() {
            }
            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(mhandler, 2, apiResult);
            }
            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(mhandler, 2, apiResponse);
            }
            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(mhandler, 2, e);
            }
        },null);
    }

    private void loginIn(){
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Sends the typed username and password together with the value stored under pushMsgId.
        // Its outcomes are posted under code 3.
        ShieldAsyncApp.getInstance().loginIn(mUserName.getText().toString(),mUserPassword.getText().toString(), ZHDJApplication.oshApplication.getString("pushMsgId"),
                     new ApiCallback<ApiResult>() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                    }
                    @Override
                    public void onHttpDone() {
                    }
                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        HttpResHandleUtil.successResponse(mhandler, 3, apiResult);
                    }
                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(mhandler, 3, apiResponse);
                    }
                    @Override
                    public void onException(Exception e) {
                        HttpResHandleUtil.exceptionResponse(mhandler, 3, e);
                    }
                }, null);
    }

    private void register(){
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Sends phone, code, password and name in that order; the outcome is posted under code 4,
        // which handleMessage treats as a registration reply rather than a login.
        ShieldAsyncApp.getInstance().register(mRegistPhone.getText().toString(),mRegistCode.getText().toString(),
                mRegistPwd.getText().toString(),mRegistName.getText().toString(),new ApiCallback<ApiResult>() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                    }
                    @Override
                    public void onHttpDone() {
                    }
                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        HttpResHandleUtil.successResponse(mhandler, 4, apiResult);
                    }
                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(mhandler, 4, apiResponse);
                    }
                    @Override
                    public void onException(Exception e) {
                        HttpResHandleUtil.exceptionResponse(mhandler, 4, e);
                    }
                }, null);
    }

    private void loginByMsg(){
        if (mLoadingDialog != null && !this.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // SMS login sends phone, code and the stored pushMsgId. Its outcomes are posted under code
        // 5, which handleMessage handles the same way as password login under 3.
        ShieldAsyncApp.getInstance().loginBymsg(mYzmUser.getText().toString(), mYzmCode.getText().toString(),ZHDJApplication.oshApplication.getString("pushMsgId"),
                new ApiCallback<ApiResult>() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                    }

                    @Override
                    public void onHttpDone() {
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                        HttpResHandleUtil.successResponse(mhandler, 5, apiResult);
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        HttpResHandleUtil.failResponse(mhandler, 5, apiResponse);
                    }

                    @Override
                    public void onException(Exception e) {
                        HttpResHandleUtil.exceptionResponse(mhandler, 5, e);
                    }
                }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountDownTimer keeps ticking until cancelled; cancelling here stops onTick and onFinish
        // from touching the labels of a destroyed activity.
        if(timer!=null){
            timer.cancel();
        }
        if(timer1!=null){
            timer1.cancel();
        }
        // Dismissing a dialog still showing when the activity goes away keeps its window from
        // outliving the activity.
        if(mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            //点击手机返回键
            case KeyEvent.KEYCODE_BACK:
                // The back key closes the screen with RESULT_OK and returns false without calling
                // super, so the default back handling does not run as well.
                setResult(RESULT_OK);
                finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转到H5页面
     */

    public void toH5Page(String url){
        // Opens the given address in the app's web view screen; both agreement spans call this.
        MyWebViewActivity.launch(this, url);
    }

    private int click_debug_count = 0;

    /**
     * Counts taps on the debug view; onClick resets it to zero when it reaches ten.
     */
    private int click_demo_debug_count = 0;

    @Override
    public boolean handleMessage(Message msg) {
        // Every request showed the dialog, so it is dismissed first, whatever the outcome.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }

        // A true return means HttpResHandleUtil already handled this message, for example a
        // failure or exception, so no result parsing follows.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }

        ApiResult result = (ApiResult) msg.obj;
        // A second gate on the ApiResult itself; only when both helpers return false is the reply
        // parsed per request code.
        if (HttpResHandleUtil.dealResult(this, result)) {
            return false;
        }
        JsonObject  jo=null;

        // msg.what carries the code each request posted under, so each case here matches exactly
        // one request kind, with 3 and 5 sharing the login path.
        switch (msg.what) {
            case 2:
                // Any non-blank data counts as a successful code send; the content is not parsed.
                if (StringUtils.isNotBlank(result.getData())) {
                    BaseToast.showToastNotRepeat(this, "验证码发送成功", 2000);
                }else{
                    BaseToast.showToastNotRepeat(this, "验证码发送失败", 2000);
                }
                break;

                case 3:
                case 5:
                    // Password login (3) and SMS login (5) return the same reply shape, an object
                    // with errCode, errMsg and result, so one branch handles both.
                    if (result != null) {
                        if (StringUtils.isNotBlank(result.getData())) {
                            jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                            String errCode = jo.get("errCode").getAsString();
                            String errMsg = jo.get("errMsg").getAsString();
                            // errCode "403" shows the server's errMsg and stays on the screen; any
                            // other errCode is treated as success and parsed further.
                            if (errCode.equals("403")) {
                                BaseToast.showToastNotRepeat(this, errMsg, 2000);
                            }else {
                                // The user record is read from result.userInfo and turned into a
                                // UserBean with Gson; the token sits beside it under result.token.
                                JsonObject resultJo = jo.getAsJsonObject("result");
                                JsonObject userInfo = resultJo.getAsJsonObject("userInfo");

                                Gson gson = new Gson();
                                userBean = gson.fromJson(userInfo, UserBean.class);

                                // The token and user must be stored before addLoginCount runs,
                                // since that method checks MyUtils.isLogin and sends
                                // MyUtils.getToken.
                                MyUtils.setToken(resultJo.get("token").getAsString());
                                MyUtils.setUserInfo(userBean);
                                BaseToast.showToastNotRepeat(this, "登录成功", 2000);
                                //登录成功后上报登录次数
                                addLoginCount();
                                // Finishing with RESULT_OK tells the calling screen the login went
                                // through; the same result code is also used when the screen is
                                // closed without logging in.
                                setResult(RESULT_OK);
                                finish();
                            }


                        }else{
                            BaseToast.showToastNotRepeat(this, "登录失败，请重试", 2000);
                        }
                    }
                    break;


                case 4:
                    if (StringUtils.isNotBlank(result.getData())) {
                        // Registration reuses the errCode and errMsg shape. A "403" shows errMsg;
                        // anything else counts as success, and no token is stored, so the user
                        // still has to log in.
                        jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        String errCode = jo.get("errCode").getAsString();
                        String errMsg = jo.get("errMsg").getAsString();
                        if (errCode.equals("403")) {
                            BaseToast.showToastNotRepeat(this, errMsg, 2000);
                        }else {
                            BaseToast.showToastNotRepeat(this, "注册成功", 2000);
                            //注册成功  切换到登录页面
                            mRegistPhone.setText("");
                            // Clearing the four register fields also hides their clear buttons
                            // through the text watchers.
                            mRegistCode.setText("");
                            mRegistPwd.setText("");
                            mRegistName.setText("");

                            mBtnLogin.setImageResource(R.drawable.icon_login);
                            mBtnRegist.setImageResource(R.drawable.icon_regist_unselected);
                            // After registering, the screen goes back to the login tab and reopens
                            // the login mode showTag holds, as the login tab click does.
                            if(showTag.equals("0")){
                                mRlLogin.setVisibility(View.VISIBLE);
                            }else{
                                mRlyzm.setVisibility(View.VISIBLE);
                            }

                            mRlRegist.setVisibility(View.GONE);
                        }


                    }else{
                        BaseToast.showToastNotRepeat(this, "注册失败，请重试", 2000);
                    }


                    break;

        }
        return false;
    }

    /*
     * 已登录时向服务器上报一次登录
     */
    private void addLoginCount() {
        // Reports only when a login is stored, which is true just after a successful login since
        // the token was set first.
        if (MyUtils.isLogin()) {
            // Fire-and-forget: every callback is empty, so a failed report changes nothing on
            // screen and does not block the finish that follows.
            ShieldAsyncApp.getInstance().addLoginNum(MyUtils.getToken(),new ApiCallback<ApiResult>() {
                @Override
                public void onDownloadProgress(ApiProgress apiProgress) {

                }

                @Override
                public void onHttpDone() {

                }

                @Override
                public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {

                }

                @Override
                public void onFailed(ApiResponse apiResponse) {

                }

                @Override
                public void onException(Exception e) {

                }
            }, null);
        }
    }
}
