package com.iflytek.zhdj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start example, not a test (it asserts nothing): does the host's part under Robolectric. It
 * starts the stand-in server, gives the simulated phone a light sensor and a last known location,
 * launches the app from its launcher, follows the activities it starts (at most 12), writes a PNG of
 * each screen to target/screens/ and prints each screen's class and visible texts. Runs only when
 * asked: mvn -B test -Dtest=StartExample -Dzhdj.start=true
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {X5Offline.class, X5Offline.NoEmergencyQuery.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("not asked: the start example runs with -Dzhdj.start=true", Boolean.getBoolean("zhdj.start"));
        StandInServer server = StandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_LIGHT).setName("light").build());
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(31.82);
            here.setLongitude(117.23);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(locations).simulateLocation(here);

            File dir = new File("target/screens");
            dir.mkdirs();
            System.out.println("stand-in server at " + server.url() + ", screens in " + dir.getAbsolutePath());
            Dialog seen = null;
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; next != null && n <= 12; n++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                settle();
                String name = String.format("%02d-%s", n, type.getSimpleName());
                show(name, screen.getClass().getName(), screen.getWindow().getDecorView(), dir);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != seen && dialog.isShowing()) {
                    show(name + "-dialog", "  dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView(), dir);
                    seen = dialog;
                }
                next = nextScreen(app);
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the screen run for 2 s of its clock: posted work, timers, the stand-in's replies. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started that resolves to one of its own, with its class set. */
    private static Intent nextScreen(Application app) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            ResolveInfo found = app.getPackageManager().resolveActivity(i, 0);
            if (found != null && app.getPackageName().equals(found.activityInfo.packageName)) {
                return i.setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
            System.out.println("  started, not a screen of the app: " + i);
        }
        return null;
    }

    private static void show(String name, String title, View root, File dir) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println(title + " (" + name + ".png): " + String.join(" | ", texts));
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
