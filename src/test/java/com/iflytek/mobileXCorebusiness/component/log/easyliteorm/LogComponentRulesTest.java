/*
 * Checks three independent rules with no shared state. SqliteTypeResolver maps Java types to
 * SQLite column types, and ConverterUtil renders values in the form those columns hold.
 * EncryptionService.decrypt returns exactly what encrypt was given for the same application.
 * BrowserCore.loadFrameJavaScript loads a javascript: URL into its WebView only when it is given a
 * callback name.
 */
package com.iflytek.mobileXCorebusiness.component.log.easyliteorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Rules of the parts nothing in the app starts: the easyliteorm column types and stored values,
 * the log service's k/d envelope, and the page callback BaseComponents answers through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogComponentRulesTest {

    /**
     * The fields are never set. They exist only so that reflection can hand convertParamValue a
     * boolean target field and a Date target field.
     */
    static class Row {
        boolean read;
        Date time;
    }

    @Test
    public void columnTypesMatchTheStoredValues() throws Exception {
        assertEquals(SqliteTypeResolver.TEXT, SqliteTypeResolver.resolver(String.class));
        assertEquals(SqliteTypeResolver.TEXT, SqliteTypeResolver.resolver(char.class));
        assertEquals(SqliteTypeResolver.INTEGER, SqliteTypeResolver.resolver(boolean.class));
        assertEquals(SqliteTypeResolver.INTEGER, SqliteTypeResolver.resolver(Date.class));
        assertEquals(SqliteTypeResolver.REAL, SqliteTypeResolver.resolver(Float.class));
        // byte[] gets NONE instead of one of the typed affinities.
        assertEquals(SqliteTypeResolver.NONE, SqliteTypeResolver.resolver(byte[].class));

        // booleans and dates go in as the integers their INTEGER columns hold
        assertEquals("1", ConverterUtil.toString(boolean.class, true));
        assertEquals("0", ConverterUtil.convertParamValue(Boolean.FALSE));
        // A Date is stored as its epoch milliseconds, so new Date(1234) becomes "1234". A null
        // Date becomes an empty string, and an unsupported type such as a list becomes the literal
        // "NONE".
        assertEquals("1234", ConverterUtil.convertParamValue(new Date(1234)));
        assertEquals("", ConverterUtil.toString(Date.class, null));
        assertEquals("NONE", ConverterUtil.convertParamValue(new java.util.ArrayList<String>()));
        Field read = Row.class.getDeclaredField("read");
        // With a target field, the string is converted by the field's type: for the boolean field
        // "TRUE" gives "1" and "yes" gives "0". For the Date field the string passes through
        // unchanged.
        assertEquals("1", ConverterUtil.convertParamValue("TRUE", read));
        assertEquals("0", ConverterUtil.convertParamValue("yes", read));
        assertEquals("yes", ConverterUtil.convertParamValue("yes", Row.class.getDeclaredField("time")));
    }

    @Test
    public void encryptedEnvelopeReadsBack() {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"serviceCode\":\"S0008\",\"param\":{\"log\":\"日志\"}}";
        // The data must differ from the plain text and still decrypt back exactly, non-ASCII
        // characters included.
        EncryptionVO vo = EncryptionService.encrypt(body, app);
        assertNotEquals(body, vo.getData());
        assertEquals(body, EncryptionService.decrypt(vo, app));
    }

    @Test
    public void pageCallbackGetsCodeAndDataOnlyWhenNamed() {
        BaseWebView webView = new BaseWebView(RuntimeEnvironment.getApplication());
        BrowserCore core = new BrowserCore(webView);
        core.loadFrameJavaScript("0", "{seconds:2}", "onStop");
        // The callback id is quoted while the data is inserted as raw script:
        // onStop("0",{seconds:2}).
        assertEquals("javascript:onStop(\"0\",{seconds:2})", shadowOf(webView).getLastLoadedUrl());
        // A null callback name loads nothing, so the last loaded URL is still the earlier one.
        core.loadFrameJavaScript("1", "{}", null); // a failure before any callback was named
        assertEquals("javascript:onStop(\"0\",{seconds:2})", shadowOf(webView).getLastLoadedUrl());
    }
}
