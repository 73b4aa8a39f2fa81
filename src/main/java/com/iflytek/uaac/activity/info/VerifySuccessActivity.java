/*
 * Shows a confirmation screen. Both the back area and the button close it with RESULT_OK and no
 * result data. The "verifyNum" extra only decides whether verifyTv is visible; this code never
 * writes its value into any view.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.StatusBarUtils;

/**
 *    desc   : 认证成功
 */
public class VerifySuccessActivity extends BaseNoBarActivity {
    private Activity activity;
    private View statusView;
    private RelativeLayout backLayout;
    private TextView button;
    private TextView verifyTv;

    /**
     * Kept only so initData can read the extras. It is null-checked because a missing intent skips
     * the visibility setup.
     */
    private Intent intent;
    private String verifyNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_verify_success);
        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        verifyTv = (TextView) findViewById(R.id.verify_tv);
        button = (TextView) findViewById(R.id.button);

        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initData() {
        intent = getIntent();
        if (intent != null) {
            verifyNum = intent.getStringExtra("verifyNum");

            // A missing or blank verifyNum hides verifyTv. With no intent, verifyTv keeps its
            // layout visibility.
            if (StringUtils.isNotBlank(verifyNum)) {
                verifyTv.setVisibility(View.VISIBLE);
            } else {
                verifyTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }
}
