package com.iflytek.uaac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.uaac.customview.SlidingBlockDialog;
import com.iflytek.uaac.handler.FaceVerifyInterFace;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.zhdj.StandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/**
 * What the uaac screen tests share: the stand-in server (the app's gateway and avatar hosts
 * pointed at it), opening the screen another one started, taps (past the screens' double-tap
 * guard), the slider captcha, and a face verifier that plays the caller's face SDK.
 */
public final class UaacScreens {

    public static final String PERSON = "wst-token-person";
    public static final String PASSPORT = "wst-token-passport";
    public static final String PHONE = "13800000001";

    private static final Map<Activity, Intent> REQUESTS = new IdentityHashMap<>();
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private UaacScreens() {
    }

    public static StandInServer startServer() throws IOException {
        StandInServer server = StandIn.start();
        forgetLastTap();
        return server;
    }

    /**
     * The screens' double-tap guard (ClickCountUtil) keeps the time of the last tap it let through
     * across tests, while each test's clock starts over: forget it, so a test's first tap counts.
     */
    public static void forgetLastTap() {
        try {
            Field last = ClickCountUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The caller of the library: any activity. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that from started for result (requestCode -1: any), created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(type.getSimpleName() + " not started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        if (requestCode != -1) {
            assertEquals(requestCode, started.requestCode);
        }
        T screen = open(type, started.intent);
        REQUESTS.put(screen, started.intent);
        return screen;
    }

    /** A screen opened with intent, created and shown; closed by closeScreens. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens opened since the last call. Call it after each test: a screen left
     * open stays registered with the (process-wide) EventBus and would also answer the next
     * test's slider.
     */
    public static void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        REQUESTS.clear();
    }

    /** Hands what the finished screen set as its result to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(REQUESTS.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Hands a result to the screen that started startedScreen. */
    public static void deliver(Activity caller, Activity startedScreen, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(REQUESTS.get(startedScreen), resultCode, data);
        idle();
    }

    /** A form POST straight to the stand-in gateway (what the server now holds); the reply body. */
    public static JsonObject gateway(StandInServer server, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        StandIn.idleUntil(done);
    }

    /** A tap, a moment after the last one (the screens let a second tap within 1 s pass unseen). */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        assertTrue(view.performClick());
        idle();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lays out the latest popup (list sheets and pickers) and taps the view showing text. */
    public static void tapInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        View root = popup.getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View target = find(root, text);
        assertNotNull("no \"" + text + "\" in the popup", target);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the slider captcha (its pictures come from the gateway) and returns it. */
    public static SlidingBlockDialog slider() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SlidingBlockDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (SlidingBlockDialog) ShadowDialog.getLatestDialog();
    }

    /** Drags the slider's bar to x (picture pixels) and lets go, as a finger would. */
    public static void drag(Dialog slider, int x) {
        SeekBar bar = slider.findViewById(R.id.dragBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        listener.onStartTrackingTouch(bar);
        for (int step = 1; step <= 4; step++) {
            bar.setProgress(Math.round(x * density * step / 4f));
        }
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** Plays the caller's face SDK: opens a face screen for result and remembers whom it checked. */
    public static final class Face implements FaceVerifyInterFace {
        public String name;
        public String idCard;
        Intent request;

        @Override
        public void startFace(Activity activity, String callbackUrl, String idCard, int requestCode) {
            this.name = callbackUrl;
            this.idCard = idCard;
            request = new Intent("test.FACE_VERIFY");
            activity.startActivityForResult(request, requestCode);
        }

        /** The person passed ("9000") or failed the face check. */
        public void answer(Activity screen, String resultStatus) {
            shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("resultStatus", resultStatus));
            idle();
        }
    }
}
