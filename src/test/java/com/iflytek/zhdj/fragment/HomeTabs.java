package com.iflytek.zhdj.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the home-tab tests share: signing in at the stand-in, opening HomeActivity, gestures. */
final class HomeTabs {

    private HomeTabs() {
    }

    /** One backend call made through ShieldAsyncApp, waited for; its ApiResult. */
    static ApiResult call(BiConsumer<ShieldAsyncApp, ApiCallback<ApiResult>> request) throws InterruptedException {
        final ApiResult[] got = new ApiResult[1];
        final boolean[] done = new boolean[1];
        request.accept(ShieldAsyncApp.getInstance(), new ApiCallback<ApiResult>() {
            @Override public void onDownloadProgress(ApiProgress progress) { }
            @Override public void onHttpDone() { done[0] = true; }
            @Override public void onSuccess(ApiResponse response, ApiResult result) { got[0] = result; }
            @Override public void onFailed(ApiResponse response) { }
            @Override public void onException(Exception e) { }
        });
        StandIn.idleUntil(() -> done[0]);
        return got[0];
    }

    /** Logs in at the stand-in with a password and stores the session as LoginActivity does. */
    static String signIn(String phone, String password) throws InterruptedException {
        ApiResult reply = call((api, cb) -> api.loginIn(phone, password, "", cb, null));
        JsonObject result = new JsonParser().parse(reply.getData()).getAsJsonObject().getAsJsonObject("result");
        String token = result.get("token").getAsString();
        MyUtils.setToken(token);
        MyUtils.setUserInfo(new Gson().fromJson(result.get("userInfo"), UserBean.class));
        return token;
    }

    static HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not in HomeActivity");
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        StandIn.idleUntil(done);
    }

    /** Lets the main thread run its posted work and timers for ms of its clock. */
    static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The web page the activity was last asked to open (CrossActivity's extra_url), or null. */
    static String openedPage(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("extra_url");
    }

    static String openedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The latest CommonThreeDialog still showing, or null. */
    static CommonThreeDialog notice() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CommonThreeDialog && shown.get(i).isShowing()) {
                return (CommonThreeDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The text of the latest CommonThreeDialog still showing, else null. */
    static String dialogText() {
        Dialog dialog = notice();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    /** Taps a button (R.id.button1, tv_ok, tv_cancel) of the notice showing. */
    static void tapNotice(int button) {
        notice().findViewById(button).performClick();
    }

    /** A finger pull on a refresh layout: down (refresh) from the top or up (load more) at the end. */
    static void pull(View refreshLayout, boolean down) {
        View content = ((ViewGroup) refreshLayout).getChildAt(((ViewGroup) refreshLayout).getChildCount() - 1);
        if (content instanceof NestedScrollView) {
            content.scrollTo(0, down ? 0 : Integer.MAX_VALUE / 2);
        }
        float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() / 2f, dy = down ? 400 : -400;
        long t = SystemClock.uptimeMillis();
        touch(refreshLayout, t, MotionEvent.ACTION_DOWN, x, y);
        touch(refreshLayout, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2);
        touch(refreshLayout, t + 20, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(refreshLayout, t + 30, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a child of a RecyclerView by adapter position (the row must be laid out). */
    static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not laid out");
        }
        holder.itemView.performClick();
    }

    /** Gives the phone location on (GPS and network), the camera and location permissions and a fix. */
    static void placePhoneAt(double lat, double lng) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager places = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(places).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(places).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(places).simulateLocation(here);
    }

    /** Agrees to every PermissionRemindDialog showing (the app's "why we ask" before a permission). */
    static void agreeToReminders() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.iflytek.zhdj.customview.PermissionRemindDialog && d.isShowing()) {
                d.findViewById(R.id.button_two).performClick();
            }
        }
    }
}
