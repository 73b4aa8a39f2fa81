package com.iflytek.zhdj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.zhdj.R;

/**
 * Page transitions: in() after starting a screen (it slides in from the right), out() when a
 * screen closes (it slides out to the right). goLogin opens the login screen.
 */
public class ActivityOutAndInUtil {

    public static void in(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
        }
    }

    public static void out(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_in_left, R.anim.activity_out_right);
    }

    public static void goLogin(Context context) {
        // Named by class name, so this helper does not depend on the login screen's code.
        Intent intent = new Intent();
        intent.setClassName(context, "com.iflytek.zhdj.activity.login.LoginActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        in(context);
    }
}
