/*
 * Shows a test entry screen: its back control closes it, and its button opens TestManagerActivity.
 */
package com.iflytek.zhdj.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;

/*
* 测试入口页面：由登录页的隐藏开关打开，进入测试开关页面
*
* */
public class TestLoginActivity extends SkinBaseActivity {

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_login);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_test_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestLoginActivity.this, TestManagerActivity.class));
                // Finishing right after the start removes this screen from the back stack, so
                // going back from the manager screen skips it.
                finish();
            }
        });
    }
}
