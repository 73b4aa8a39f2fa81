/*
 * Exercises DownloadPlugin actions against a local StandInServer and follows each download through
 * the DownloadResponse JSON sent to its callback. Several tests hold the DbHelper instance's
 * monitor so a download thread halts before its first table write. While a task is known to be
 * running, they can then pause, resume or cancel it, or start a second request. Each test grants
 * storage permission and initialises DbHelper first. Afterwards it shuts the DownLoaderManger down
 * and resets DbHelper, so the next test starts from a fresh helper.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.manager.DownLoaderManger;
import com.iflytek.plugin.download.storage.DbHelper;
import com.iflytek.plugin.download.ui.DownTaskActivity;
import com.iflytek.plugin.download.ui.DownloadAdapter;
import com.iflytek.zhdj.StandIn;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import standin.StandInServer;

/**
 * "DownloadPlugin" (com.iflytek.plugin.download) against the stand-in's file server: download,
 * downloadFiles, executeTask (pause, resume), cancel and downloadTask. Progress comes to the page's
 * callback as DownloadResponse JSON: status 0 start, 1 downloading, 2 complete, 4 cancelled, 5 paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class DownloadPluginTest {

    private StandInServer server;
    private HydraPage page;
    private RecordingWebView web;

    @Before
    public void setUp() throws Exception {
        // Starts the file server that the URLs below point at; tearDown stops it.
        server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The table helper gets the application before the plugin's first download.
        DbHelper.init(app);
        page = new HydraPage();
        web = Shadow.extract(page.webView);
    }

    @After
    public void tearDown() throws Exception {
        DownLoaderManger.getInstance().destory();
        // The table helper is built once per process; each test has a new application.
        DbHelper.getInstance().close();
        // Clearing the static field makes the next DbHelper.init build a new helper. If the field
        // is renamed, getDeclaredField throws NoSuchFieldException.
        Field instance = DbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        page.close();
        server.stop();
    }

    private static File dir(String name) {
        // Download folders are given relative to HydraConstants.SDCARD_PATH.
        return new File(HydraConstants.SDCARD_PATH, name);
    }

    /** The DownloadResponses the page's callback got so far, in order. */
    private List<JSONObject> progress(String callback) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // Copies the list, since download threads may add scripts while it is iterated.
            for (String script : new ArrayList<>(web.scripts)) {
                JSONObject result = HydraPage.result(script, callback);
                // Only successful answers whose msg is a JSON object count as progress reports;
                // plain-text answers are skipped.
                if (result != null && result.getInt("code") == 10000 && result.getString("msg").startsWith("{")) {
                    list.add(new JSONObject(result.getString("msg")));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return list;
    }

    private JSONObject last(String callback) {
        List<JSONObject> list = progress(callback);
        // Returns null when the callback has had no report yet.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Waits until the page's callback was told status for url. */
    private JSONObject await(String callback, String url, int status) throws Exception {
        // A one-element array lets the lambda hand back the match.
        JSONObject[] found = new JSONObject[1];
        StandIn.idleUntil(() -> {
            for (JSONObject r : progress(callback)) {
                // Matches both url and status, since one callback may report several URLs.
                if (url.equals(r.optString("url")) && r.optInt("status") == status) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The code of the callback's first answer among scripts (other downloads may answer in between). */
    private static int code(List<String> scripts, String callback) throws Exception {
        for (String script : scripts) {
            JSONObject result = HydraPage.result(script, callback);
            if (result != null) {
                return result.getInt("code");
            }
        }
        throw new AssertionError("no answer to " + callback + " in " + scripts);
    }

    @Test
    public void downloadSavesTheServedFileAndEndsWithCompletion() throws Exception {
        String url = server.url() + "files/img/cover.png";
        page.call("DownloadPlugin", "download", "dl",
                "{\"url\":\"" + url + "\",\"downloadDir\":\"hydra-test/one\",\"overrideFile\":true}");

        // Status 2 is the completion report.
        JSONObject done = await("dl", url, 2);
        assertTrue(done.getBoolean("finished"));
        assertEquals("cover.png", done.getString("fileName"));
        // The saved file must equal the served one byte for byte; the source file is read relative
        // to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/img/cover.png")),
                Files.readAllBytes(new File(dir("hydra-test/one"), "cover.png").toPath()));
        // The callback is destroyed once the download completes.
        assertTrue(web.scripts.contains(HydraPage.destroyScript("dl")));
    }

    /**
     * Starts a download of url while the download table is held, so that its thread stops right
     * before its first read (its first table write), pauses it there through executeTask, lets go,
     * and waits until the thread has written one buffer and stored its offset.
     */
    private long downloadAndPauseAfterFirstBuffer(String url, String downloadDir) throws Exception {
        // While this block holds the monitor, only states reached before the first table write can
        // be awaited; waiting for anything later would never end.
        synchronized (DbHelper.getInstance()) {
            page.call("DownloadPlugin", "download", "dl",
                    "{\"url\":\"" + url + "\",\"downloadDir\":\"" + downloadDir + "\",\"overrideFile\":true}");
            // State 1: the task is running and its thread is held at the table.
            StandIn.idleUntil(() -> DownLoaderManger.getInstance().getCurrentState(url) == 1);

            List<String> paused = page.call("DownloadPlugin", "executeTask", "pause",
                    "{\"url\":\"" + url + "\",\"taskId\":1}");
            assertEquals(10000, code(paused, "pause"));
        }
        // Once the lock is released, the thread writes one buffer, stores its offset and then sees
        // the pause.
        StandIn.idleUntil(() -> DbHelper.getInstance().queryData(url).getFinished() > 0);
        await("dl", url, 5);
        // The stored offset, which callers compare with the partial file's length.
        return DbHelper.getInstance().queryData(url).getFinished();
    }

    @Test
    public void aPausedDownloadResumesWithARangeFromWhereItStopped() throws Exception {
        byte[] bytes = new byte[1024 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(8).nextBytes(bytes);
        String url = StandIn.serve(server, "report.bin", bytes);
        // The file name is the URL's last path segment.
        String name = url.substring(url.lastIndexOf('/') + 1);

        long offset = downloadAndPauseAfterFirstBuffer(url, "hydra-test/resume");
        // A download writes into name + "tempFile" until it completes.
        File part = new File(dir("hydra-test/resume"), name + "tempFile");
        // The pause landed partway in: at least one buffer written and short of the 1 MiB total.
        assertTrue(offset > 0 && offset < bytes.length);
        assertEquals(offset, part.length());
        assertFalse(new File(dir("hydra-test/resume"), name).exists());

        // Marks the part already fetched: a resume that fetched the file again from the start
        // would overwrite the mark.
        try (RandomAccessFile f = new RandomAccessFile(part, "rw")) {
            // write(int) stores the low byte of ~bytes[0], the complement of the first byte, so it
            // always differs from the served byte.
            f.write(~bytes[0]);
        }
        // taskId 0 resumes and 1 pauses, as these calls use them.
        List<String> resumed = page.call("DownloadPlugin", "executeTask", "resume", "{\"url\":\"" + url + "\",\"taskId\":0}");
        assertEquals(10000, code(resumed, "resume"));

        assertTrue(await("dl", url, 2).getBoolean("finished"));
        byte[] got = Files.readAllBytes(new File(dir("hydra-test/resume"), name).toPath());
        assertEquals(bytes.length, got.length);
        assertEquals((byte) ~bytes[0], got[0]);
        // Apart from the marked byte the result matches the source, so the resume appended exactly
        // the remaining range.
        assertArrayEquals(Arrays.copyOfRange(bytes, 1, bytes.length), Arrays.copyOfRange(got, 1, got.length));
        // The partial file is gone once the download completes.
        assertFalse(part.exists());
    }

    @Test
    public void aDownloadPausedAfterItsLastBufferEndsWithTheFileOnResume() throws Exception {
        byte[] bytes = new byte[512 * 1024];
        new Random(9).nextBytes(bytes);
        String url = StandIn.serve(server, "summary.bin", bytes);
        String name = url.substring(url.lastIndexOf('/') + 1);
        downloadAndPauseAfterFirstBuffer(url, "hydra-test/last");
        // As when the pause came right after the last buffer: the part holds the whole file and
        // the saved offset is its length, so the resume's range is answered with 416.
        Files.write(new File(dir("hydra-test/last"), name + "tempFile").toPath(), bytes);
        // The in-memory task offset is set to the full length, matching the partial file just
        // written.
        DownLoaderManger.getInstance().getTasks().get(url).getInfo().setFinished(bytes.length);

        page.call("DownloadPlugin", "executeTask", "resume", "{\"url\":\"" + url + "\",\"taskId\":0}");

        // Even then the task reports completion, and the full file appears.
        assertTrue(await("dl", url, 2).getBoolean("finished"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir("hydra-test/last"), name).toPath()));
    }

    @Test
    public void cancelDeletesThePartialFileAndForgetsTheTask() throws Exception {
        byte[] bytes = new byte[512 * 1024];
        // Zero bytes are enough here, since only the partial file and the bookkeeping are checked.
        String url = StandIn.serve(server, "minutes.bin", bytes);
        String name = url.substring(url.lastIndexOf('/') + 1);
        downloadAndPauseAfterFirstBuffer(url, "hydra-test/cancel");
        File part = new File(dir("hydra-test/cancel"), name + "tempFile");
        assertTrue(part.exists());

        List<String> cancelled = page.call("DownloadPlugin", "cancel", "cancel",
                "{\"url\":\"" + url + "\",\"isDeleteFile\":true}");

        assertEquals(10000, code(cancelled, "cancel"));
        // The download callback's last report is status 4, cancelled.
        assertEquals(4, last("dl").getInt("status"));
        assertFalse(part.exists());
        // Cancelling removes both the stored row and the manager's task.
        assertNull(DbHelper.getInstance().queryData(url));
        assertFalse(DownLoaderManger.getInstance().getTasks().containsKey(url));
    }

    @Test
    public void aSecondDownloadOfARunningUrlAnswers70028() throws Exception {
        String url = StandIn.serve(server, "plan.bin", new byte[256 * 1024]);
        // Holding the monitor keeps the first download running, so the second call finds the URL
        // busy.
        synchronized (DbHelper.getInstance()) {
            page.call("DownloadPlugin", "download", "dl", "{\"url\":\"" + url + "\",\"downloadDir\":\"hydra-test/twice\"}");
            StandIn.idleUntil(() -> DownLoaderManger.getInstance().getCurrentState(url) == 1);

            // A second callback keeps the rejection apart from the first download's reports.
            List<String> again = page.call("DownloadPlugin", "download", "dl2", "{\"url\":\"" + url + "\"}");
            assertEquals(70028, code(again, "dl2"));
            assertTrue(again.contains(HydraPage.destroyScript("dl2")));
        }
        // The first download goes on and completes.
        await("dl", url, 2);
    }

    @Test
    public void downloadFilesFetchesEveryUrlOfTheList() throws Exception {
        String cover = server.url() + "files/img/cover.png";
        String head = server.url() + "files/img/head1.png";
        // urls is a JSON array sent as a string inside the parameters.
        String urls = new JSONArray(Arrays.asList(cover, head)).toString();
        page.call("DownloadPlugin", "downloadFiles", "many", new JSONObject().put("urls", urls)
                .put("downloadDir", "hydra-test/many").put("overrideFile", true).toString());

        // Each URL gets its own completion report on the one callback.
        await("many", cover, 2);
        await("many", head, 2);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/img/head1.png")),
                Files.readAllBytes(new File(dir("hydra-test/many"), "head1.png").toPath()));
        assertTrue(new File(dir("hydra-test/many"), "cover.png").exists());
    }

    @Test
    public void downloadTaskOpensTheListThatDownloadsEachUrl() throws Exception {
        String url = server.url() + "files/img/banner1.png";
        List<String> scripts = page.call("DownloadPlugin", "downloadTask", "list", new JSONObject()
                .put("urls", new JSONArray(Arrays.asList(url)).toString())
                .put("downloadDir", "hydra-test/list").put("overrideFile", true).toString());
        // downloadTask answers at once, and the download runs in the list activity.
        assertEquals(10000, code(scripts, "list"));

        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(DownTaskActivity.class.getName(), started.getComponent().getClassName());
        // The URLs reach DownTaskActivity in the urllist extra.
        assertEquals(Arrays.asList(url), started.getStringArrayListExtra("urllist"));
        // setup() takes the activity through create, start and resume, so its list can load.
        DownTaskActivity list = Robolectric.buildActivity(DownTaskActivity.class, started).setup().get();

        ListView listView = list.findViewById(com.iflytek.plugin.download.R.id.lv_down_task);
        DownloadAdapter adapter = (DownloadAdapter) listView.getAdapter();
        // The row appears and reaches status 2 with no further call from the page.
        StandIn.idleUntil(() -> adapter.getCount() == 1 && adapter.getItem(0).getStatus() == 2);
        DownloadResponse row = adapter.getItem(0);
        assertEquals("banner1.png", row.getFileName());
        View view = adapter.getView(0, null, listView);
        // A completed row shows this text in its speed view.
        assertEquals("下载完成", ((TextView) view.findViewById(com.iflytek.plugin.download.R.id.tv_down_speed)).getText().toString());
        assertTrue(new File(dir("hydra-test/list"), "banner1.png").exists());
    }

    @Test
    public void aListOpenedWhileItsUrlDownloadsShowsThatDownload() throws Exception {
        String url = StandIn.serve(server, "notes.bin", new byte[256 * 1024]);
        DownTaskActivity list;
        // The first download is held running while a list opens for the same URL.
        synchronized (DbHelper.getInstance()) {
            page.call("DownloadPlugin", "download", "dl", "{\"url\":\"" + url + "\",\"downloadDir\":\"hydra-test/again\"}");
            StandIn.idleUntil(() -> DownLoaderManger.getInstance().getCurrentState(url) == 1);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), DownTaskActivity.class)
                    .putStringArrayListExtra("urllist", new ArrayList<>(Arrays.asList(url))).putExtra("mDownloadDir", "hydra-test/again");
            // The list is opened directly, with the URL and folder as extras.
            list = Robolectric.buildActivity(DownTaskActivity.class, open).setup().get();
        }
        ListView listView = list.findViewById(com.iflytek.plugin.download.R.id.lv_down_task);
        DownloadAdapter adapter = (DownloadAdapter) listView.getAdapter();
        // The list's row follows the running download to completion.
        StandIn.idleUntil(() -> adapter.getCount() == 1 && adapter.getItem(0).getStatus() == 2);
        // the page that started it is still told
        await("dl", url, 2);
    }

    @Test
    public void badParametersAreRejected() throws Exception {
        String url = server.url() + "files/img/cover.png";
        // Parameters with no url answer 20004.
        assertEquals(20004, code(page.call("DownloadPlugin", "download", "a", "{}"), "a"));
        // A folder that climbs out of the download root through .. is refused with 70027.
        assertEquals(70027, code(page.call("DownloadPlugin", "download", "b",
                "{\"url\":\"" + url + "\",\"downloadDir\":\"../../outside\"}"), "b"));
        // taskId 3 is neither pause nor resume and answers 20003.
        assertEquals(20003, code(page.call("DownloadPlugin", "executeTask", "c",
                "{\"url\":\"" + url + "\",\"taskId\":3}"), "c"));
        // maxChannel 11 answers 20003.
        assertEquals(20003, code(page.call("DownloadPlugin", "downloadFiles", "d",
                "{\"urls\":\"[]\",\"maxChannel\":11}"), "d"));
    }

    @Test
    public void withoutStoragePermissionItAsksAndDownloadsNothing() throws Exception {
        // Storage permission is denied for this test only; setUp granted it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = server.url() + "files/img/cover.png";
        List<String> scripts = page.call("DownloadPlugin", "download", "dl", "{\"url\":\"" + url + "\"}");

        // Nothing is answered yet; the plugin starts the permission proxy and registers no task.
        assertEquals(Arrays.asList(), scripts);
        Intent ask = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HydraProxyActivity.ACTION_PERMISSION_RESULT, ask.getAction());
        assertFalse(DownLoaderManger.getInstance().getTasks().containsKey(url));
    }
}
