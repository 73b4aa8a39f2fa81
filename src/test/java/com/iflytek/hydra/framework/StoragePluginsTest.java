/*
 * Tests the key-value StoragePlugin and the CrossPermStorage plugin through a HydraPage opened
 * fresh before each test. storage() posts one StoragePlugin call and checks that the second script
 * destroys the callback; data() also demands code 10000 and parses msg as the returned JSON
 * object. The CrossPermStorage tests first register that service name on the page's engine, then
 * follow the permission request through HydraProxyActivity, checking the toast shown on a denial
 * and that nothing is started when permission is already granted.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** "StoragePlugin" (key-value storage for the page) and "CrossPermStorage" (asks for storage permission). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class StoragePluginsTest {

    private HydraPage page;

    @Before
    public void setUp() {
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        page.close();
    }

    private JSONObject storage(String action, String params) throws Exception {
        // Every call reuses the callback name "cb"; this works because each call's scripts are
        // taken apart from those of earlier calls.
        List<String> scripts = page.call("StoragePlugin", action, "cb", params);
        assertEquals(HydraPage.destroyScript("cb"), scripts.get(1));
        return HydraPage.result(scripts.get(0), "cb");
    }

    private JSONObject data(String action, String params) throws Exception {
        JSONObject result = storage(action, params);
        assertEquals(10000, result.getInt("code"));
        // msg carries the data as a JSON string, so it is parsed a second time.
        return new JSONObject(result.getString("msg"));
    }

    @Test
    public void addGetRemoveAndRemoveAll() throws Exception {
        // One add stores three keys at once: a string, a number and a boolean.
        assertEquals(10000, storage("add", "{\"name\":\"张三\",\"age\":30,\"member\":true}").getInt("code"));

        // key takes a comma-separated list and only listed keys come back, so member is absent
        // here yet present in getAll.
        JSONObject got = data("get", "{\"key\":\"name,age\"}");
        assertEquals("张三", got.getString("name"));
        assertEquals(30, got.getInt("age"));
        assertFalse(got.has("member"));
        assertTrue(data("getAll", "{}").getBoolean("member"));

        assertEquals(10000, storage("remove", "{\"key\":\"name\"}").getInt("code"));
        assertFalse(data("get", "{\"key\":\"name,age\"}").has("name"));

        assertEquals(10000, storage("removeAll", "{}").getInt("code"));
        // After removeAll, getAll answers an empty object, whose length is 0.
        assertEquals(0, data("getAll", "{}").length());
    }

    @Test
    public void anObjectOrArrayValueIsStoredAsItsJson() throws Exception {
        assertEquals(10000, storage("add", "{\"profile\":{\"name\":\"张三\"},\"tags\":[\"党员\"]}").getInt("code"));

        JSONObject got = data("get", "{\"key\":\"profile,tags\"}");
        // An object value comes back as its JSON text rather than a nested object, so it is parsed
        // again; the array likewise comes back as its exact JSON text.
        assertEquals("张三", new JSONObject(got.getString("profile")).getString("name"));
        assertEquals("[\"党员\"]", got.getString("tags"));
    }

    @Test
    public void getWithoutKeyAnswers20004() throws Exception {
        // get requires key; without it the answer is 20004 with a message that names key.
        JSONObject result = storage("get", "{}");
        assertEquals(20004, result.getInt("code"));
        assertTrue(result.getString("msg").contains("key"));
    }

    /** The app's containers register it under this name (zhdj HydraPluginHelper); Hydra itself does not. */
    private void registerCrossPermStorage() {
        // Maps the service name to the plugin's class name, so later calls for CrossPermStorage
        // reach that class.
        page.activity.mHydra.registerPlugin("CrossPermStorage",
                "com.iflytek.hydra.framework.plugin.additional.perms.storage.StoragePermsPlugin");
    }

    @Test
    public void crossPermStorageAsksForStorageAndToastsADenial() throws Exception {
        registerCrossPermStorage();
        List<String> scripts = page.call("CrossPermStorage", "request", "cb", "{}");
        // The request action answers 50002, the same code as an unknown action, yet still starts
        // the permission request checked below.
        assertEquals(50002, HydraPage.result(scripts.get(0), "cb").getInt("code"));

        Intent ask = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HydraProxyActivity.ACTION_PERMISSION_RESULT, ask.getAction());
        // The same request code 9527 is passed back to onRequestPermissionsResult below, together
        // with the permissions read from the intent.
        assertEquals(9527, ask.getIntExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, -1));
        String[] permissions = ask.getStringArrayExtra(HydraProxyActivity.EXTRA_PERMISSIONS);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[0]);

        HydraProxyActivity proxy = Robolectric.buildActivity(HydraProxyActivity.class, ask).create().get();
        // Delivers the denial directly, since no system permission dialog runs under Robolectric.
        proxy.onRequestPermissionsResult(9527, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs pending main-thread work before the proxy and the toast are checked.
        HydraPage.idle();

        // On a denial the proxy finishes and the storage-permission string is shown as the latest
        // toast.
        assertTrue(proxy.isFinishing());
        assertEquals(page.activity.getString(R.string.hydra_no_storage_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crossPermStorageDoesNotAskWhenGranted() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        registerCrossPermStorage();
        List<String> scripts = page.call("CrossPermStorage", "request", "cb", "{}");
        assertEquals(50002, HydraPage.result(scripts.get(0), "cb").getInt("code"));
        // With permission already granted, no activity is started, so no proxy asks for it.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
    }
}
