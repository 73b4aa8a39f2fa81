/*
 * Each test starts the backend with StandIn.start(), calls one ShieldAsyncApp request method with
 * a Reply recorder and waits in Reply.await until onHttpDone has run. It then checks the callback
 * order, that every callback ran on the main looper, and the parsed ApiResult. A server refusal
 * with HTTP success still comes through onSuccess with flag false (401, 405), an HTTP 503 gives
 * onFailed with the raw body and charset, and a connection failure gives onException. Two tests
 * steer requests by setting the system property "zhdj.host.backendPort"; login issues the token
 * later calls need, and a second login makes the first token answer 405.
 */
package com.iflytek.zhdj.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.MultipartFile;
import com.iflytek.zhdj.StandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * ShieldAsyncApp's transport through real HTTP to the stand-in backend: the reply becomes an
 * ApiResult, the outcome reaches the main thread as onSuccess, onFailed or onException, then
 * onHttpDone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShieldAsyncAppTest {

    /**
     * Started before and stopped after each test.
     */
    private StandInServer server;

    /** Records which callbacks ran, in order, and that they ran on the main thread. */
    static class Reply implements ApiCallback<ApiResult> {
        /**
         * Callback names in arrival order, compared whole against the expected sequences.
         */
        final List<String> calls = new ArrayList<>();
        ApiResponse response;
        ApiResult result;
        Exception exception;
        /**
         * Starts true and is ANDed on each callback, so one callback off the main thread leaves it
         * false.
         */
        boolean onMain = true;

        private void called(String name) {
            calls.add(name);
            // A background thread without a looper gives null here, which also counts as off main.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void onDownloadProgress(ApiProgress progress) { called("onDownloadProgress"); }
        @Override public void onHttpDone() { called("onHttpDone"); }
        @Override public void onSuccess(ApiResponse response, ApiResult result) { called("onSuccess"); this.response = response; this.result = result; }
        @Override public void onFailed(ApiResponse response) { called("onFailed"); this.response = response; }
        @Override public void onException(Exception e) { called("onException"); exception = e; }

        /**
         * onHttpDone is the last callback in every sequence asserted here, so response, result or
         * exception is set once this returns.
         */
        Reply await() throws InterruptedException {
            StandIn.idleUntil(() -> calls.contains("onHttpDone"));
            return this;
        }

        /**
         * Only valid after onSuccess; result is null on the onFailed and onException paths.
         */
        JsonObject data() {
            return new JsonParser().parse(result.getData()).getAsJsonObject();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The JSON inside data carries its own errCode "200", separate from the ApiResult's, and the
     * token sits under result.token.
     */
    private String login() throws Exception {
        Reply r = new Reply();
        ShieldAsyncApp.getInstance().loginIn("13800000001", "zhdj12345", "", r, null);
        JsonObject data = r.await().data();
        assertEquals("200", data.get("errCode").getAsString());
        return data.getAsJsonObject("result").get("token").getAsString();
    }

    @Test
    public void successReachesTheMainThreadAsAResultThenDone() throws Exception {
        Reply r = new Reply();
        ShieldAsyncApp.getInstance().getBannerImg(r, null);
        r.await();

        // Exactly two callbacks: no progress callback is expected for this small reply.
        assertEquals(List.of("onSuccess", "onHttpDone"), r.calls);
        assertTrue(r.onMain);
        assertTrue(r.result.isFlag());
        assertEquals("200", r.result.getErrCode());
        String img = r.data().getAsJsonArray("scroll").get(0).getAsJsonObject().get("imgUrl").getAsString();
        // The banner URL is absolute under the server's files/ path.
        assertTrue(img, img.startsWith(server.url() + "files/"));
    }

    @Test
    public void aRefusalArrivesAsFlagFalseWithTheServersCodeAndMessage() throws Exception {
        Reply r = new Reply();
        // An unknown token is refused in the body with HTTP success, so it arrives as onSuccess,
        // not onFailed.
        ShieldAsyncApp.getInstance().checkToken("no-such-token", r, null);
        r.await();

        assertEquals(List.of("onSuccess", "onHttpDone"), r.calls);
        assertFalse(r.result.isFlag());
        assertEquals("401", r.result.getErrCode());
        assertEquals("没有此操作权限", r.result.getErrMsg());
    }

    @Test
    public void aTokenReplacedByANewerLoginAnswers405() throws Exception {
        String first = login();
        String second = login();
        // The same account logging in twice gets two different tokens.
        assertNotEquals(first, second);

        Reply old = new Reply();
        ShieldAsyncApp.getInstance().checkToken(first, old, null);
        old.await();
        assertFalse(old.result.isFlag());
        // The older token answers 405, the code dealResult treats as signed in elsewhere.
        assertEquals("405", old.result.getErrCode());

        Reply current = new Reply();
        ShieldAsyncApp.getInstance().checkToken(second, current, null);
        assertTrue(current.await().result.isFlag());
    }

    @Test
    public void anUnreachableServerGivesOnExceptionThenDone() throws Exception {
        int closedPort;
        // Port 0 picks a free loopback port; the socket is closed on leaving the block, so
        // connecting to it fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Points requests at that closed port.
        System.setProperty("zhdj.host.backendPort", String.valueOf(closedPort));

        Reply r = new Reply();
        ShieldAsyncApp.getInstance().getBannerImg(r, null);
        r.await();

        assertEquals(List.of("onException", "onHttpDone"), r.calls);
        assertTrue(r.onMain);
        assertNotNull(r.exception);
    }

    @Test
    public void anHttpErrorGivesOnFailedWithTheBodyAndCharset() throws Exception {
        // Port 0 again picks a free loopback port for a server that answers every path with 503.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", ex -> {
            byte[] body = "系统维护中".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            // A fixed length taken from the UTF-8 byte count, not the character count.
            ex.sendResponseHeaders(503, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        down.start();
        try {
            System.setProperty("zhdj.host.backendPort", String.valueOf(down.getAddress().getPort()));
            Reply r = new Reply();
            ShieldAsyncApp.getInstance().getVersion("Android", r, null);
            r.await();

            assertEquals(List.of("onFailed", "onHttpDone"), r.calls);
            // The body is decoded with the charset the response reports from Content-Type.
            assertEquals("系统维护中", new String(r.response.getBody(), r.response.getCharset()));
        } finally {
            // Stopped in finally with no delay, so it shuts even if an assertion fails.
            down.stop(0);
        }
    }

    @Test
    public void anUploadIsSentAsMultipartAndTheFileIsServedBack() throws Exception {
        String token = login();
        // The bytes are not an image; the upload still succeeds, so the server does not check the
        // content.
        File photo = File.createTempFile("head", ".jpg");
        byte[] bytes = "not really a jpeg, but bytes all the same".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);

        Reply r = new Reply();
        ShieldAsyncApp.getInstance().uploadHead(token, new MultipartFile(photo), r, null);
        r.await();

        assertTrue(r.result.isFlag());
        // The returned url is relative; joined with the "image" host setting it must serve back
        // exactly the uploaded bytes.
        String url = r.data().getAsJsonObject("result").getAsJsonArray("uploadFileVoList")
                .get(0).getAsJsonObject().get("url").getAsString();
        try (InputStream in = new URL(HostSettings.get("image", null) + url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        Reply info = new Reply();
        ShieldAsyncApp.getInstance().getUserInfo(token, info, null);
        // The user's first file path equals the upload url, showing the upload is stored against
        // that user.
        assertEquals(url, info.await().data().getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString());
    }
}
