/*
 * Shows a verification result screen chosen by the "tag" intent extra: "0" gives the success image
 * and title with the info line hidden, and any other string gives the failure image with the info
 * line shown. A three-second CountDownTimer, started in initview, counts down on the back button.
 * When it ends, it closes the screen with RESULT_OK, the same result the back button gives when
 * clicked. onDestroy cancels the timer so it cannot fire after the activity is gone.
 */
package com.iflytek.zhdj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;

public class VertifyDialog extends SkinBaseActivity implements View.OnClickListener{
    private ImageView img_vertify;
    private TextView txt_tag,txt_info,mBack;
    private String tag="";
    private CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vertifyok);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initview();
    }

    private void initview() {
        img_vertify=(ImageView)findViewById(R.id.img_vertify);
        txt_tag=(TextView)findViewById(R.id.txt_vertifyTag);
        txt_info=(TextView)findViewById(R.id.txt_vertifyInfo);
        mBack=(TextView)findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);
        tag=getIntent().getStringExtra("tag");
        if(tag.equals("0")){
            img_vertify.setImageResource(R.drawable.vertify_ok);
            txt_tag.setText("认证成功");
            txt_info.setVisibility(View.GONE);
        }else{
            img_vertify.setImageResource(R.drawable.vertify_bad);
            txt_tag.setText("认证失败");
            txt_info.setVisibility(View.VISIBLE);
        }
        // Ticks every 10 ms, but the label shows whole seconds by integer division, so 1999 ms
        // left reads 返回(1s). Finishing uses the same setResult/finish pair as the back button.
        timer=new CountDownTimer(3000,10) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBack.setText("返回(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        timer.start();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_back){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the hardware back key from closing the
        // screen, so it can only be left by the button or the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null) {
            timer.cancel();
        }
    }
}
