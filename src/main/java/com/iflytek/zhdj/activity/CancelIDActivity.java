package com.iflytek.zhdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.IdCancelManager;

/**
 * First step of cancelling the account: tells what cancelling means; "apply" goes on to
 * CancelSureActivity, which asks for the SMS code and password. This screen is closed with the
 * others when the cancellation succeeds.
 */
public class CancelIDActivity extends SkinBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_id);
        IdCancelManager.getInstance().addActivity(this);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back_layout);
        Button next = (Button) findViewById(R.id.cancel_next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.cancel_next:
                startActivity(new Intent(this, CancelSureActivity.class));
                ActivityOutAndInUtil.in(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IdCancelManager.getInstance().removeActivity(this);
    }
}
