/*
 * Exercises two screens against a local server started per test, with the RecordingWebView and
 * X5Offline shadows installed. FilePreviewActivity downloads a served file into the disk cache and
 * passes it to the X5 SDK's file reader, or toasts when the download fails. MyWebViewActivity
 * loads the page named by extra_url and uses the web view's history for back. It finishes at once
 * when no URL is given.
 */
package com.iflytek.zhdj.activity;

import com.iflytek.hydra.framework.RecordingWebView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.X5Offline;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.FileCacheUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/**
 * FilePreviewActivity (a served file downloaded and handed to the reader) and MyWebViewActivity
 * (the agreement pages, and back through their history).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, X5Offline.class})
public class WebScreensTest {

    // Started before and stopped after each test, so served files and ports are never shared
    // between tests.
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void filePreviewDownloadsTheServedFileIntoTheCacheAndOpensIt() throws Exception {
        // Chinese text makes the byte-for-byte comparison catch any charset change made while
        // downloading.
        byte[] text = "智慧党建 h13 preview".getBytes(StandardCharsets.UTF_8);
        // Returns the URL at which the server hands back exactly these bytes.
        String url = StandIn.serve(server, "notice.txt", text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class)
                .putExtra("url", url).putExtra("type", "txt").putExtra("name", "通知");
        ActivityController<FilePreviewActivity> controller = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup();
        FilePreviewActivity activity = controller.get();
        assertEquals("通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        File cache = new File(FileCacheUtil.getDiskCachePath(activity));
        // The download runs off the main thread, so the test idles until exactly one .txt of the
        // full length is in the cache. A partly written file fails the length check and keeps the
        // wait going.
        StandIn.idleUntil(() -> {
            File[] files = cache.listFiles((dir, name) -> name.endsWith(".txt"));
            return files != null && files.length == 1 && files[0].length() == text.length;
        });
        // Reached only after the wait saw one matching file, so element 0 exists here.
        File saved = cache.listFiles((dir, name) -> name.endsWith(".txt"))[0];
        assertArrayEquals(text, Files.readAllBytes(saved.toPath()));
        // No X5 core here, so the embedded reader declines a txt and QbSdk's file reader takes the
        // file: the SDK shows its own dialog of readers for it.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass().getName().startsWith("com.tencent.smtt."));
        Dialog reader = ShadowDialog.getLatestDialog();
        assertTrue(reader.isShowing());
        // Taking the activity through pause, stop and destroy releases it before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void filePreviewTellsTheUserWhenTheDownloadFails() throws Exception {
        // the server answers 404: nothing is saved or handed to the reader
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class)
                .putExtra("url", server.url() + "files/none.txt").putExtra("type", "txt").putExtra("name", "none");
        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, missing).setup().get();
        // The 404 is reported to the user as a toast whose text includes the status code.
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        // listFiles returns null when the cache directory does not exist, so both null and an
        // empty array mean nothing was saved.
        File[] saved = new File(FileCacheUtil.getDiskCachePath(activity)).listFiles((dir, name) -> name.endsWith(".txt"));
        assertTrue(saved == null || saved.length == 0);

        // Starting then stopping a server yields a URL on a port with nothing listening, so the
        // connection itself fails instead of returning an HTTP status.
        StandInServer gone = StandInServer.start();
        gone.stop(); // nothing listens on its port any more
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class)
                .putExtra("url", gone.url() + "files/a.txt").putExtra("type", "txt").putExtra("name", "a");
        Robolectric.buildActivity(FilePreviewActivity.class, intent).setup();

        // The failure toast names the host, which is how this second error is told apart.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }

    @Test
    public void theAgreementPageOpensAndBackWalksItsHistoryBeforeLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class)
                .putExtra("extra_url", SkipUrl.userAgreements);
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wv_web);
        ShadowWebView shadow = shadowOf(web);
        // The URL from extra_url is loaded into wv_web during setup.
        assertEquals(SkipUrl.userAgreements, shadow.getLastLoadedUrl());

        // The user follows a link in the agreement, then presses back.
        shadow.pushEntryToHistory(SkipUrl.userAgreements);
        // With two history entries the web view can go back, so the first back press steps back in
        // the page instead of finishing.
        shadow.pushEntryToHistory(SkipUrl.privacyPolicy);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());

        // The second press finishes the activity after the single goBack already recorded.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgreementScreenClosesWithoutAPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
        // Without extra_url there is nothing to load, and the activity finishes during setup.
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
