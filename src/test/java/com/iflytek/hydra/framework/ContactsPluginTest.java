/*
 * Checks ContactsPlugin.get from the page's call to its answer. Without READ_CONTACTS the plugin
 * asks through HydraProxyActivity. Otherwise it starts the proxy, which fires an ACTION_PICK on
 * the contacts list, and the pick's result becomes the answer script. A provider registered under
 * the contacts authority serves one contact, with id 7. AsyncTasks run inline, so answers are in
 * place when the result call returns.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** "ContactsPlugin.get": the page gets the contact the user picks from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class ContactsPluginTest {

    /** The phone's contacts: one person with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone-number queries match by URI prefix. A row comes back only when the first
            // selection argument is 7 or no arguments are given.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (args == null || "7".equals(args[0])) {
                    phones.addRow(new Object[]{1, "13800000000"});
                }
                return phones;
            }
            // Any other URI is a contact lookup, and only a URI ending in id 7 yields the name
            // row.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME});
            if ("7".equals(uri.getLastPathSegment())) {
                contacts.addRow(new Object[]{"7", "张三"});
            }
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private HydraPage page;

    @Before
    public void setUp() {
        // AsyncTasks execute on the calling thread, so their work finishes within the call that
        // queued them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Queries against the contacts authority reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        page.close();
    }

    /** Runs the proxy the plugin started: it opens the picker, which answers with the result. */
    private List<String> pick(int resultCode, Intent data) {
        // The plugin's first step is starting the proxy activity.
        Intent proxyIntent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HydraProxyActivity.ACTION_ACTIVITY_RESULT, proxyIntent.getAction());
        ActivityController<HydraProxyActivity> proxy = Robolectric.buildActivity(HydraProxyActivity.class, proxyIntent).create();
        // Creating the proxy makes it start the contacts picker for a result, as checked below.
        ShadowActivity.IntentForResult picker = shadowOf(proxy.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // Delivers the picker's result to the proxy and collects the scripts that follow.
        return page.scriptsAfter(() -> shadowOf(proxy.get()).receiveResult(picker.intent, resultCode, data));
    }

    @Test
    public void getAnswersThePickedContact() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.call("ContactsPlugin", "get", "cb", "{}");

        // The picked URI ends in 7, matching the provider's only contact.
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        List<String> scripts = pick(Activity.RESULT_OK, new Intent().setData(picked));

        JSONObject result = HydraPage.result(scripts.get(0), "cb");
        assertEquals(10000, result.getInt("code"));
        JSONObject contact = new JSONObject(result.getString("msg"));
        assertEquals("张三", contact.getString("name"));
        assertEquals("13800000000", contact.getString("phoneNum"));
        // The destroy script comes right after the result.
        assertEquals(HydraPage.destroyScript("cb"), scripts.get(1));
    }

    @Test
    public void aCancelledPickAnswers10007() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.call("ContactsPlugin", "get", "cb", "{}");

        // A cancelled pick carries no data intent.
        List<String> scripts = pick(Activity.RESULT_CANCELED, null);
        assertEquals(10007, HydraPage.result(scripts.get(0), "cb").getInt("code"));
    }

    @Test
    public void aDeniedPermissionAnswers60007() throws Exception {
        // READ_CONTACTS is not granted here, so the plugin asks through the proxy instead of
        // picking.
        page.call("ContactsPlugin", "get", "cb", "{}");

        Intent ask = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HydraProxyActivity.ACTION_PERMISSION_RESULT, ask.getAction());
        assertEquals(9531, ask.getIntExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, -1));
        HydraProxyActivity proxy = Robolectric.buildActivity(HydraProxyActivity.class, ask).create().get();
        // Denying the permission under the same request code answers 60007.
        List<String> scripts = page.scriptsAfter(() -> proxy.onRequestPermissionsResult(9531,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED}));

        assertEquals(60007, HydraPage.result(scripts.get(0), "cb").getInt("code"));
    }
}
