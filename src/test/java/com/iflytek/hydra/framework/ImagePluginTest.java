/*
 * Tests ImagePlugin.choose through a HydraPage: the call makes the page's activity start
 * HydraProxyActivity, pick() builds that proxy, checks that it opened the image grid and feeds the
 * grid's result back, and answer() then waits for the callback script, which may arrive from
 * another thread. Write permission for storage is granted before each page opens. Test pictures
 * are copied into the app's files directory so the plugin has real files to convert.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.hydra.framework.plugin.additional.image.ImagePlugin;
import com.iflytek.zhdj.StandIn;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * "ImagePlugin.choose": the user picks pictures in the image grid; they come back to the page as
 * JPEGs made by ImageDisposer in the plugin's image folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class ImagePluginTest {

    private HydraPage page;

    @Before
    public void setUp() {
        // Granted before the page opens so choose goes straight to the proxy rather than to a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        page.close();
    }

    /** Runs the proxy the plugin started: it opens the image grid, which answers with the result. */
    private void pick(int resultCode, Intent data) {
        // Must run after page.call, as it takes the next activity the page started; Robolectric
        // launches neither the proxy nor the grid, so the proxy is created by hand and the grid's
        // answer is delivered with receiveResult.
        Intent proxyIntent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HydraProxyActivity.ACTION_ACTIVITY_RESULT, proxyIntent.getAction());
        ActivityController<HydraProxyActivity> proxy = Robolectric.buildActivity(HydraProxyActivity.class, proxyIntent).create();
        ShadowActivity.IntentForResult grid = shadowOf(proxy.get()).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        shadowOf(proxy.get()).receiveResult(grid.intent, resultCode, data);
    }


    /** A picture on the phone (the stand-in's own pictures). */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The source path is relative to the working directory of the test run; the returned
        // absolute path is the form the grid hands back.
        Files.copy(Paths.get("stubs/server/data/files/img", name), file.toPath());
        return file.getAbsolutePath();
    }

    @Test
    public void chosenPicturesComeBackAsJpegsInTheImageFolder() throws Exception {
        page.call("ImagePlugin", "choose", "pick", "{\"count\":2}");
        // The grid's result carries the chosen paths under "extra_result_items"; two pictures
        // match the requested count of 2.
        Intent data = new Intent().putStringArrayListExtra("extra_result_items",
                new ArrayList<>(Arrays.asList(picture("banner1.png"), picture("cover.png"))));
        // The grid is made to answer with result code 1004, and the plugin is expected to treat
        // that as a completed choice.
        pick(1004, data);

        // Waits instead of reading the scripts at once because the JPEGs may be made on another
        // thread.
        JSONObject answer = page.answer("pick");
        assertEquals(10000, answer.getInt("code"));
        JSONArray paths = new JSONObject(answer.getString("msg")).getJSONArray("paths");
        assertEquals(2, paths.length());
        for (int i = 0; i < paths.length(); i++) {
            File made = new File(Uri.parse(paths.getString(i)).getPath());
            assertTrue(paths.getString(i).startsWith("file://"));
            assertTrue(made.getName().endsWith(".jpg"));
            assertTrue(made.length() > 0);
            // Compared as canonical paths so a relative or linked DEFAULT_IMAGE_DIR still matches.
            assertEquals(new File(ImagePlugin.DEFAULT_IMAGE_DIR).getCanonicalPath(), made.getParentFile().getCanonicalPath());
        }
        // The paths follow the order of the chosen pictures, and each made file keeps its source's
        // base name.
        assertTrue(paths.getString(0).contains("banner1"));
        assertTrue(paths.getString(1).contains("cover"));
    }

    @Test
    public void aCancelledChoiceAnswers10007AndTooManyPictures70051() throws Exception {
        page.call("ImagePlugin", "choose", "pick", "{\"count\":1}");
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(10007, page.answer("pick").getInt("code"));

        // No pick() step follows, so the 70051 answer for a count of 11 comes without the grid;
        // this call also shows a new choose works after a cancelled one.
        page.call("ImagePlugin", "choose", "many", "{\"count\":11}");
        assertEquals(70051, page.answer("many").getInt("code"));
    }
}
