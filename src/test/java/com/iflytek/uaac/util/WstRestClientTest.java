/*
 * Exercises WstRestClient against the gateway server that startServer runs. Each request passes a
 * Handler and a what code. The handler's callback copies every message it receives and records the
 * thread it ran on. Tests wait with idleUntil for the first reply, then check its what, the
 * delivering thread and the SoapResult or null in obj. The server is new for each test and stopped
 * after it.
 */
package com.iflytek.uaac.util;

import static com.iflytek.uaac.UaacScreens.PERSON;
import static com.iflytek.uaac.UaacScreens.idleUntil;
import static com.iflytek.uaac.UaacScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.zhdj.utils.SoapResult;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * What every uaac screen assumes of WstRestClient: the reply reaches the screen's handler on the
 * main thread as Message(what, SoapResult) with the whole reply in resultJson and an array "data"
 * in resultArray; obj is null when the gateway cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WstRestClientTest {

    private StandInServer server;
    /**
     * Filled by the handler callback on the main looper; the test reads these lists only after
     * idleUntil reports a reply.
     */
    private final List<Message> replies = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // A Handler built without a Looper binds to the current thread's looper, which in this
        // test is the main one.
        handler = new Handler(msg -> {
            // Message.obtain(msg) copies the message because the original is recycled after
            // dispatch, after which its what and obj would no longer hold.
            replies.add(Message.obtain(msg));
            threads.add(Thread.currentThread());
            return true;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theReplyComesToTheHandlerOnTheMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", PERSON);
        // The what code must come back unchanged in the reply.
        WstRestClient.getInstance().apiRequest(params, handler, HttpMethod.POST_FORM, "/v2/user/getLoginUser", 16456);
        idleUntil(() -> !replies.isEmpty());

        assertEquals(16456, replies.get(0).what);
        // Proves the client posts its reply to the main thread rather than calling back on its
        // network thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        SoapResult result = (SoapResult) replies.get(0).obj;
        assertEquals("200", result.getResultJson().get("errCode").getAsString());
        assertEquals("张三", result.getResultJson().getAsJsonObject("data").getAsJsonObject("perUserVo").get("name").getAsString());
    }

    @Test
    public void anArrayPayloadIsInResultArray() throws Exception {
        // The dictionary reply carries a JSON array as data, which SoapResult exposes in
        // resultArray: three entries, the first with text "汉族".
        WstRestClient.getInstance().apiRequest(Collections.singletonMap("lxjp", "nation"), handler, HttpMethod.POST_FORM,
                "/v2/user/commboDict.do", 0x4052);
        idleUntil(() -> !replies.isEmpty());

        SoapResult result = (SoapResult) replies.get(0).obj;
        assertEquals(3, result.resultArray.size());
        assertEquals("汉族", result.resultArray.get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void anUnreachableGatewayGivesANullResult() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a free port with no listener, so a
        // connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The test relies on the client taking its gateway host from zhdj.host.gateway, so this
        // points the request at the closed port.
        System.setProperty("zhdj.host.gateway", "http://127.0.0.1:" + closedPort);
        WstRestClient.getInstance().getSliderVerificationCode(new HashMap<>(), handler, 16417);
        idleUntil(() -> !replies.isEmpty());

        assertEquals(16417, replies.get(0).what);
        // On a failed connection the reply still comes with the caller's what code, but obj is
        // null.
        assertNull(replies.get(0).obj);
    }
}
