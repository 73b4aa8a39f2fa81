package com.iflytek.zhdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.uaac.UaacScreens;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the account screen tests share (on top of UaacScreens' taps and waits): signing in as the
 * app does after a login (token and user stored), opening a screen, the latest toast and dialog.
 */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Logs in at the stand-in backend and stores the token and user as LoginActivity does. */
    public static String signIn(String phone, String password) throws InterruptedException {
        final AtomicReference<ApiResult> reply = new AtomicReference<>();
        ShieldAsyncApp.getInstance().loginIn(phone, password, "", new ApiCallback<ApiResult>() {
            @Override public void onDownloadProgress(ApiProgress progress) { }
            @Override public void onHttpDone() { }
            @Override public void onSuccess(ApiResponse response, ApiResult result) { reply.set(result); }
            @Override public void onFailed(ApiResponse response) { throw new AssertionError("login failed"); }
            @Override public void onException(Exception e) { throw new AssertionError(e); }
        }, null);
        UaacScreens.idleUntil(() -> reply.get() != null);
        JsonObject result = JsonParser.parseString(reply.get().getData()).getAsJsonObject().getAsJsonObject("result");
        MyUtils.setToken(result.get("token").getAsString());
        MyUtils.setUserInfo(new com.google.gson.Gson().fromJson(result.get("userInfo"), UserBean.class));
        return MyUtils.getToken();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits until the screen's latest toast says text. */
    public static void toast(String text) throws InterruptedException {
        UaacScreens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screens' replies are in: no "请稍后..." loading dialog is showing. */
    public static void answered() throws InterruptedException {
        UaacScreens.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** The dialog showing now (fails if none). */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    public static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), org.robolectric.Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
