/*
 * Checks that JsMessage.parseFromMessage fills service, action, callback, version and params from
 * a page message, and returns null for a message with no action or one that is not JSON.
 */
package com.iflytek.hydra.framework.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bridge's message rule: what a page sends is parsed into service, action, callback and params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsMessageTest {

    @Test
    public void parsesAPageMessageAndRejectsBrokenOnes() throws Exception {
        // The second argument is null, so the version comes from the message's own "version"
        // field.
        JsMessage m = JsMessage.parseFromMessage(
                "{\"service\":\"Storage\",\"action\":\"get\",\"callback\":\"cb1\",\"version\":\"2\",\"params\":{\"key\":\"k\"}}", null);
        assertEquals("Storage", m.service);
        assertEquals("get", m.action);
        assertEquals("cb1", m.callbackId);
        assertEquals("2", m.version);
        assertEquals("k", m.parameters.getString("key"));

        // With no version in the JSON, the passed "1" is used. A missing callback gives a null
        // callbackId, and missing params give an empty object rather than null.
        JsMessage bare = JsMessage.parseFromMessage("{\"service\":\"Base\",\"action\":\"close\"}", "1");
        assertNull(bare.callbackId);
        assertEquals("1", bare.version);
        assertEquals(0, bare.parameters.length());

        // A message without an action yields null rather than an exception, as does text that is
        // not JSON.
        assertNull(JsMessage.parseFromMessage("{\"service\":\"Base\"}", null));
        assertNull(JsMessage.parseFromMessage("not json", null));
    }
}
