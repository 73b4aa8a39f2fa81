/*
 * Drives the page's "UploadPlugin" upload action against a local server and checks one successful
 * upload and two error answers. setUp starts the server and points the "zhdj.host.upload" system
 * property at its port before it creates the page, so the plugin's requests go to that server.
 * tearDown clears the property, closes the page and stops the server. The helpers write seeded
 * random files into the app's files dir, read a URL to the end, and build call parameters in which
 * "files" and "formData" are JSON strings rather than nested objects.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.zhdj.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** "UploadPlugin": upload sends the page's files and form data to the uniform server's /rest/upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class UploadPluginTest {

    private StandInServer server;
    private HydraPage page;

    @Before
    public void setUp() throws Exception {
        // The property needs the server's port, so the server must be running before the property
        // is set.
        server = StandIn.start();
        // mobilex.uniform.ServerAPI reads its server through HostSettings key "upload".
        System.setProperty("zhdj.host.upload", "http://127.0.0.1:" + server.port());
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        System.clearProperty("zhdj.host.upload");
        page.close();
        server.stop();
    }


    /**
     * Seeding Random with the size makes the content depend only on the size, so a 20 KiB file
     * gets the same bytes on every run. An existing file of the same name is overwritten.
     */
    private static File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Reads 8 KiB chunks until read returns -1, so a response of any length is collected whole.
     * try-with-resources closes the stream even when a read throws.
     */
    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * formData always carries meetingId "m-12", which the success test expects the server to echo
     * back in its params.
     */
    private JSONObject params(String method, JSONObject files) throws Exception {
        return new JSONObject().put("method", method).put("files", files.toString())
                .put("formData", new JSONObject().put("meetingId", "m-12").toString());
    }

    @Test
    public void uploadSendsTheFilesAndFormDataAndAnswersTheServersReply() throws Exception {
        File photo = file("sign.jpg", 20 * 1024);
        JSONObject files = new JSONObject().put("attachment", new JSONArray().put("file://" + photo.getAbsolutePath()));
        page.call("UploadPlugin", "upload", "up", params("meeting.sign", files).toString());

        JSONObject answer = page.answer("up");
        assertEquals(10000, answer.getInt("code"));
        // "msg" holds the server's reply as a JSON string, so it is parsed a second time.
        JSONObject reply = new JSONObject(answer.getString("msg"));
        assertEquals("200", reply.getString("status"));
        JSONObject data = reply.getJSONObject("result").getJSONObject("data");
        assertEquals("meeting.sign", data.getJSONObject("params").getString("method"));
        assertEquals("m-12", data.getJSONObject("params").getString("meetingId"));
        JSONObject stored = data.getJSONArray("files").getJSONObject(0);
        assertEquals("attachment", stored.getString("field"));
        assertEquals("sign.jpg", stored.getString("name"));
        // Downloading the stored URL and comparing the bytes shows the file's content arrived
        // intact, not only its field and name.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(stored.getString("url")));
    }

    @Test
    public void aMissingFileAnswers50003AndAnOversizeFile70034() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.jpg");
        // none.jpg is never written, so this upload can only fail.
        page.call("UploadPlugin", "upload", "a", params("x",
                new JSONObject().put("f", new JSONArray().put(missing.getAbsolutePath()))).toString());
        JSONObject notThere = page.answer("a");
        assertEquals(50003, notThere.getInt("code"));
        // The error message names the file that could not be found.
        assertTrue(notThere.getString("msg").contains("none.jpg"));

        File big = file("big.jpg", 4 * 1024);
        // A fileSizeLimit of 1 is added so that the 4 KiB file is refused with 70034 rather than
        // uploaded.
        JSONObject limited = params("x", new JSONObject().put("f", new JSONArray().put(big.getAbsolutePath())))
                .put("fileSizeLimit", 1);
        page.call("UploadPlugin", "upload", "b", limited.toString());
        assertEquals(70034, page.answer("b").getInt("code"));
    }
}
