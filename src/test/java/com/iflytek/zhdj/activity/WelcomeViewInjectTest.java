package com.iflytek.zhdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.X5Offline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorBuilder;

/**
 * WelcomeActivity's @ViewInject button (welcome_finish, onClick): filled right after
 * setContentView, so the count-down shows on it, and a tap on it calls onClick, which opens the
 * home screen and closes the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5Offline.class)
public class WelcomeViewInjectTest {

    @Test
    public void skipButtonIsInjectedAndItsClickOpensHome() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_LIGHT).setName("light").build());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        started(welcome);

        welcome.onPermissitionGranted(0); // storage granted: the count-down starts on the skip button
        shadowOf(Looper.getMainLooper()).idle();
        Button skip = welcome.findViewById(R.id.welcome_finish);
        assertEquals("跳过1", skip.getText().toString());
        assertFalse(started(welcome).contains(HomeActivity.class.getName()));

        skip.performClick();

        assertTrue(started(welcome).contains(HomeActivity.class.getName()));
        assertTrue(welcome.isFinishing());
    }

    /** The classes of the activities the screen started since the last call. */
    private static List<String> started(WelcomeActivity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            names.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        }
        return names;
    }
}
