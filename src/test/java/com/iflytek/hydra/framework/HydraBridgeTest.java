/*
 * Drives the bridge end to end through HydraPage: each test opens a HydraWebActivity under
 * Robolectric, posts a message to the bridge object the engine registered, and reads back the
 * scripts the engine evaluated, as RecordingWebView recorded them. The page field is closed after
 * each test, and stays null if a test never opens one. An unknown service or action yields two
 * scripts: a callback with an error code, then the destroy call for that callback.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Opening a page in Hydra's own container, and the bridge's answers to messages it cannot run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class HydraBridgeTest {

    private HydraPage page;

    @After
    public void tearDown() {
        // Guarded because tearDown still runs when a test fails before a page is created.
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void loadUrlOpensHydraWebActivityOnThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Hydra.loadUrl(app, "http://127.0.0.1/news.html");

        // Hydra.loadUrl only records a started activity here, so the test builds that activity
        // itself from the recorded intent; the url check below then shows what the activity did
        // with the intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HydraWebActivity.class.getName(), started.getComponent().getClassName());
        page = new HydraPage(started);

        assertEquals("http://127.0.0.1/news.html", page.loadedUrl());
        // A non-null bridge shows the engine registered a JavaScript interface under the name
        // HydraPage looks up.
        assertTrue(page.bridge != null);
    }

    @Test
    public void unknownServiceAnswers50001AndDestroysTheCallback() throws Exception {
        page = new HydraPage();
        List<String> scripts = page.call("NoSuchPlugin", "run", "cb1", "{}");

        // Exactly two scripts: the first carries the error result to cb1 and the second releases
        // cb1, so an extra script or a changed order fails here.
        assertEquals(2, scripts.size());
        JSONObject result = HydraPage.result(scripts.get(0), "cb1");
        assertEquals(50001, result.getInt("code"));
        assertTrue(result.getString("msg").contains("NoSuchPlugin"));
        assertEquals(HydraPage.destroyScript("cb1"), scripts.get(1));
    }

    @Test
    public void unknownActionAnswers50002() throws Exception {
        page = new HydraPage();
        List<String> scripts = page.call("BasePlugin", "fly", "cb2", "{}");

        JSONObject result = HydraPage.result(scripts.get(0), "cb2");
        assertEquals(50002, result.getInt("code"));
        assertTrue(result.getString("msg").contains("fly"));
        assertEquals(HydraPage.destroyScript("cb2"), scripts.get(1));
    }

    @Test
    public void aMessageWithoutThePrefixIsNotRun() {
        page = new HydraPage();
        String json = "{\"service\":\"BasePlugin\",\"action\":\"close\",\"callback\":\"cb3\",\"params\":{}}";

        // The json lacks the "iflytek:" prefix that HydraPage.call adds, so postMessage returns
        // false and no script at all is evaluated.
        List<String> scripts = page.scriptsAfter(() -> assertFalse(page.bridge.postMessage(json)));

        assertEquals(Arrays.asList(), scripts);
        // The close action in the message must not have run, so the activity is still live.
        assertFalse(page.activity.isFinishing());
    }
}
