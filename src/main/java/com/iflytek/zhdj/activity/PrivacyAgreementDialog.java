/*
 * Shows the privacy consent text as a full-screen activity and records the user's choice. initView
 * builds one text from a lead sentence, two clickable agreement titles and a closing phrase; each
 * title opens MyWebViewActivity with a SkipUrl address. Exit turns JCollectionAuth off and clears
 * the USER_AUTHORIZATION string. Sure stores that string, turns JCollectionAuth on and runs the
 * application's front, map and Jiguang setup, at most once. Both buttons finish with RESULT_OK,
 * and the back key does not close the screen.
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

public class PrivacyAgreementDialog extends BaseFragmentActivity implements View.OnClickListener, Handler.Callback {

    private TextView privacyAgreeContent;

    private TextView exit;
    private TextView sure;

    private final String PRIVACY_AGREEMENT_ONE = "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前请务必谨慎阅读";
    private final String PRIVACY_AGREEMENT_TWO = "《党建APP用户协议》";
    private final String PRIVACY_AGREEMENT_THREE = "《党建APP隐私协议》";
    private final String PRIVACY_AGREEMENT_FOUR = "内的所有条款。";

    private Activity mActivity;
    private WelcomeActivity welcomeActivity;
    private ZHDJApplication application;
    /**
     * Set on the first tap of sure, so repeated taps before finish cannot run the setup again.
     */
    private boolean isClick = false;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = ZHDJApplication.oshApplication;
        mActivity = this;
        mHandler = new Handler(this);
        //window布局铺满全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        initView();


    }

    private void initView(){
        setContentView(R.layout.dialog_privacy_agreement);

        privacyAgreeContent = (TextView) findViewById(R.id.privacy_agreement_content);

        exit = (TextView) findViewById(R.id.exit);
        sure = (TextView) findViewById(R.id.sure);

        exit.setOnClickListener(this);
        sure.setOnClickListener(this);

        SpannableString spannableString = new SpannableString(PRIVACY_AGREEMENT_TWO);
        ClickableSpan clickableSpan = new ClickableSpan() {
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
        };
        // The span covers the whole title, so a tap anywhere on it opens the user agreement.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableStringTwo = new SpannableString(PRIVACY_AGREEMENT_THREE);
        ClickableSpan  clickableSpanTwo = new ClickableSpan() {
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
        };
        spannableStringTwo.setSpan(clickableSpanTwo, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);




        // setText followed by the appends keeps this order: lead sentence, user agreement, 与
        // (and), privacy agreement, closing phrase. Appending a SpannableString keeps its span.
        privacyAgreeContent.setText(PRIVACY_AGREEMENT_ONE);
        privacyAgreeContent.append(spannableString);
        privacyAgreeContent.append("与");
        privacyAgreeContent.append(spannableStringTwo);
        privacyAgreeContent.append(PRIVACY_AGREEMENT_FOUR);
        // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so
        // neither title would respond to taps.
        privacyAgreeContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returning false leaves every message to the Handler's default handling; none is handled
     * here.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                JCollectionAuth.setAuth(getApplicationContext(), false);
                // An empty string marks that consent was not given; sure writes authorization
                // instead.
                application.setString("USER_AUTHORIZATION","");

                Intent intent = new Intent();
                // Both buttons return RESULT_OK with an empty intent, so a caller can tell them
                // apart only through the stored USER_AUTHORIZATION value.
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case R.id.sure:
                if (!isClick) {
                    isClick = true;

                    application.setString("USER_AUTHORIZATION","authorization");

                    intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    // Collection is allowed before the application setup calls below run.
                    JCollectionAuth.setAuth(getApplicationContext(), true);

                    application.initFront();
                    application.initMap();
                    application.initJiguang();

                    finish();
                }
                break;
            default:

                break;
        }
    }

    public void toH5Page(String url){
        MyWebViewActivity.launch(this,url);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses return false without reaching the base handler, so the back key does not
        // close the screen and the user must choose exit or sure.
        if(keyCode==KeyEvent.KEYCODE_BACK){


            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
