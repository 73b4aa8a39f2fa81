/*
 * Asks the user to accept the user agreement and the privacy policy before going on. initView
 * builds one TextView from four fixed text pieces; two of them are clickable spans in the theme
 * color, without underline, that open their agreement page in MyWebViewActivity. Tapping exit
 * turns JCollectionAuth off and closes the dialog. Tapping sure stores "authorization" under
 * USER_AUTHORIZATION, starts a new WelcomeActivity, finishes the WelcomeActivity instance held in
 * its static field and closes itself. The back key is swallowed, so the user must pick one of the
 * two buttons.
 */
package com.iflytek.zhdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.base.BaseFragmentActivity;
import com.iflytek.zhdj.plugin.SkipUrl;

public class VisitPrivacyDialog extends BaseFragmentActivity implements View.OnClickListener, Handler.Callback {
    private Activity mActivity;
    private Handler mHandler;
    private ZHDJApplication application;
    private TextView privacyAgreeContent,exit,sure;
    private final String PRIVACY_AGREEMENT_ONE = "该服务需要使用您的系统权限，可查阅";
    private final String PRIVACY_AGREEMENT_TWO = "《党建APP用户协议》";
    private final String PRIVACY_AGREEMENT_THREE = "《党建APP隐私协议》";
    private final String PRIVACY_AGREEMENT_FOUR = "内容后进行准许。";
    private WelcomeActivity welcomeActivity;
    /**
     * Guards the sure button so that a second tap cannot store the flag and start WelcomeActivity
     * twice. It is never reset, so the button acts once per instance.
     */
    private boolean isClick=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = ZHDJApplication.oshApplication;
        mActivity = this;
        mHandler = new Handler(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_visit_privacy_dialog);
        privacyAgreeContent = (TextView) findViewById(R.id.privacy_agreement_content);
        exit = (TextView) findViewById(R.id.exit);
        sure = (TextView) findViewById(R.id.sure);

        exit.setOnClickListener(this);
        sure.setOnClickListener(this);

        SpannableString spannableString = new SpannableString(PRIVACY_AGREEMENT_TWO);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Page(SkipUrl.userAgreements);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.themecolor));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString1 = new SpannableString(PRIVACY_AGREEMENT_THREE);
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Page(SkipUrl.privacyPolicy);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.themecolor));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyAgreeContent.setText(PRIVACY_AGREEMENT_ONE);
        privacyAgreeContent.append(spannableString);
        privacyAgreeContent.append("与");
        privacyAgreeContent.append(spannableString1);
        privacyAgreeContent.append(PRIVACY_AGREEMENT_FOUR);
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the agreement titles
        // would be colored but would not respond.
        privacyAgreeContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.exit:
                // Switches the JCollectionAuth flag off before closing; WelcomeActivity switches
                // it back on only when USER_AUTHORIZATION already holds "authorization".
                JCollectionAuth.setAuth(getApplicationContext(), false);
                finish();
                break;
            case R.id.sure:
                if(isClick==false) {
                    isClick=true;
                    // The stored value must be exactly "authorization", because WelcomeActivity
                    // and VisitorModeHomeActivity compare against that string to decide whether
                    // the user has agreed.
                    application.setString("USER_AUTHORIZATION", "authorization");
                    Intent intent = new Intent(VisitPrivacyDialog.this, WelcomeActivity.class);
                    startActivity(intent);
                    // WelcomeActivity.activity is the static reference set in
                    // WelcomeActivity.onCreate. The new instance has not been created yet at this
                    // point, so this finishes the earlier welcome screen.
                    WelcomeActivity.activity.finish();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void toH5Page(String url) {
        MyWebViewActivity.launch(VisitPrivacyDialog.this, url);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The empty branch falls through to return false without calling super, so back does
        // nothing here; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
