package com.iflytek.zhdj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's stored values: setString keeps them encrypted, getString(key) reads them back, and a
 * value set to "" or null, or never set, reads back as "" (callers call contains/equals on it).
 */
@RunWith(RobolectricTestRunner.class)
public class ZHDJApplicationPrefsTest {

    @Test
    public void storedStringsRoundTripEncrypted() {
        ZHDJApplication app = (ZHDJApplication) RuntimeEnvironment.getApplication();
        app.setString("token", "abc 令牌");
        assertEquals("abc 令牌", app.getString("token"));
        assertNotEquals("abc 令牌", app.getString("token", null)); // the raw stored text is encrypted
    }

    @Test
    public void emptyNullAndUnsetReadBackEmpty() {
        ZHDJApplication app = (ZHDJApplication) RuntimeEnvironment.getApplication();
        app.setString("token", null);
        assertEquals("", app.getString("token"));
        app.setString("token", "");
        assertEquals("", app.getString("token"));
        assertEquals("", app.getString("home_show_permission_remind"));
    }
}
