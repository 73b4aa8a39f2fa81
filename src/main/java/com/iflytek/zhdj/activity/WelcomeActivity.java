/*
 * Launch screen that routes the user by the stored USER_AUTHORIZATION value. When "authorization"
 * is already stored, it enables JCollectionAuth, initializes the application's front, map and
 * Jiguang parts, and opens HomeActivity. Otherwise it starts PrivacyAgreementDialog for a result,
 * and onActivityResult chooses between visitor mode, a storage-permission request and
 * HomeActivity. The PermissionUtil callbacks start the skip timer or go home, initialize the X5
 * web core and append the storage permission to the home_show_permission_remind list. The static
 * activity field lets other screens, such as VisitPrivacyDialog, finish this instance.
 */
package com.iflytek.zhdj.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.jiguang.api.utils.JCollectionAuth;

import com.iflytek.android.exception.ExceptionHandler;
import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.NotchUtil;
import com.iflytek.zhdj.utils.Util;
import com.tencent.smtt.sdk.QbSdk;
import com.yanzhenjie.permission.AndPermission;

public class WelcomeActivity extends AppCompatActivity implements PermissionUtil.PermissionActionLisener, Handler.Callback {

    /**
     * Request code that ties onActivityResult to the PrivacyAgreementDialog started in onCreate.
     */
    private static final int USER_AUTHORIZATION = 20200;
    @ViewInject(id = R.id.welcome_finish, listenerName = "onClick", methodName = "onClick")
    private Button welcomeFinish;
    private CountDownTimer mTimer = null;
    private ZHDJApplication application;
    private ExceptionHandler exceptionHandler;
    /**
     * Set in onCreate; used by the timer and permission callbacks, and by VisitPrivacyDialog to
     * finish the welcome screen.
     */
    public static Activity activity = null;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void onCreate(Bundle savedInstanceState) {
        /***隐藏标题栏 显示全屏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundResource(R.drawable.loadingpage);
        // super.onCreate and setContentView come after requestWindowFeature, which Android
        // requires before any content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Fills the @ViewInject fields, here welcomeFinish with its onClick binding, since this
        // class extends AppCompatActivity rather than SkinBaseActivity.
        SkinBaseActivity.injectViews(this);
        activity = WelcomeActivity.this;
        application = (ZHDJApplication) getApplication();

        exceptionHandler = ExceptionHandler.getInstance();
        exceptionHandler.init(getApplicationContext(), true);
        initNotch();

        // Any stored value other than exactly "authorization" sends the user through the agreement
        // dialog first.
        if (!"authorization".equals(application.getString("USER_AUTHORIZATION"))) {
            Intent intent = new Intent(WelcomeActivity.this, PrivacyAgreementDialog.class);
            startActivityForResult(intent, USER_AUTHORIZATION);
        } else {
            JCollectionAuth.setAuth(activity, true);
            application.initFront();
            application.initMap();
            application.initJiguang();

            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            startActivity(intent);
        }
    }

    private void initNotch() {
        /***适配刘海 */
        if (Build.VERSION.SDK_INT >= 28) {
            // API 28 and later let the window extend into the short-edge cutout. Older systems
            // fall back to two vendor checks in NotchUtil, tried in order, and the layout stays
            // unchanged if neither reports a notch.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            NotchUtil notchUtil = NotchUtil.getInstance();
            if (notchUtil.hasNotchForXiaomi(WelcomeActivity.this)) {
                notchUtil.setFullScreenWindowLayoutInDisplayCutoutForXiaomi(getWindow());
            } else if (notchUtil.hasNotchForHuawei(WelcomeActivity.this)) {
                notchUtil.setFullScreenWindowLayoutInDisplayCutoutForHuawei(getWindow());
            }
        }
    }

    private void startTimer() {
        // The timer is built once and reused; onDestroy sets it back to null.
        if (mTimer == null) {
            // One second in total with one-second ticks. The label shows whole seconds left,
            // truncated, so anything under 1000 ms reads 跳过0.
            mTimer = new CountDownTimer(1000 * 1, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    welcomeFinish.setBackgroundResource(R.drawable.shape_transaction_circle);
                    welcomeFinish.setText("跳过" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(WelcomeActivity.activity, HomeActivity.class);
                    startActivity(intent);
                    ActivityOutAndInUtil.in(WelcomeActivity.activity);
                    finish();
                }
            };
        }
        mTimer.start();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.welcome_finish) {
            mTimer.cancel();
            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Cancelling stops onFinish from opening HomeActivity after the activity is gone.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPermissitionGranted(int requestCode) {
        // When the check is true, the whole app ends through ActivityTack; the remind-list update
        // below still runs in both cases.
        if (Util.notHasLightSensorManager(this)) {
            ActivityTack.getInstanse().exit();
        } else {
            startTimer();
            initX5();
        }
        //存储权限备注
        if (null != application) {
            String remParmiss = application.getString("home_show_permission_remind");
            // The contains check keeps the permission from being appended twice. For example, a
            // stored "x" becomes "x,android.permission.WRITE_EXTERNAL_STORAGE" and then stays that
            // way.
            if (!remParmiss.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                application.setString("home_show_permission_remind", remParmiss + "," + Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // On denial the screen goes to HomeActivity and finishes at once, before the sensor check;
        // the X5 init and the remind-list update still run afterward on this finishing activity.
        Intent intent = new Intent(WelcomeActivity.activity, HomeActivity.class);
        startActivity(intent);
        ActivityOutAndInUtil.in(WelcomeActivity.activity);
        finish();

        if (Util.notHasLightSensorManager(this)) {
            ActivityTack.getInstanse().exit();
        } else {
            initX5();
        }

        //存储权限备注
        if (AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (null != application) {
                String remParmiss = application.getString("home_show_permission_remind");
                if (!remParmiss.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    application.setString("home_show_permission_remind", remParmiss + "," + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        }
    }

    private void initX5() {
        // The callbacks only log, and nothing waits for the X5 core before HomeActivity opens.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.d("WelcomeActivity", "X5加载完成");
            }

            @Override
            public void onViewInitFinished(boolean initialized) {
                Log.d("WelcomeActivity", "腾讯tbs onViewInitFinished is -->" + initialized);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the agreement request is handled; any other result leaves this screen
        // as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == USER_AUTHORIZATION) {
            // When the stored USER_AUTHORIZATION is the empty string, visitor mode opens. The
            // second branch tests for the bare name WRITE_EXTERNAL_STORAGE, which the full
            // permission string appended by the permission callbacks contains, so once recorded
            // the permission is requested again.
            if (application.getString("USER_AUTHORIZATION").equals("")) {
                Intent intent = new Intent(WelcomeActivity.this, VisitorModeHomeActivity.class);
                startActivity(intent);
            } else if (application.getString("home_show_permission_remind").contains("WRITE_EXTERNAL_STORAGE")) {
                PermissionUtil permissionUtil = new PermissionUtil();
                permissionUtil.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this, 1);
            } else {
                Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }
    }
}
