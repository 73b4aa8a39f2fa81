/*
 * Checks three uaac utilities under Robolectric. ClickCountUtil's double-tap guard is driven by
 * the shadow clock. IdCardValidator's 18-character check and 15-to-18 conversion are tested, along
 * with TimeUtil's format conversions. Only the click test depends on static state, which it resets
 * first.
 */
package com.iflytek.uaac.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rules of the small uaac utilities the screens rest on: the double-tap guard, ID numbers,
 * and time texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    @Test
    public void clickCountLetsOneClickThroughPerSecond() {
        com.iflytek.uaac.UaacScreens.forgetLastTap(); // no click of an earlier test
        assertTrue(ClickCountUtil.isFastClick());
        assertFalse(ClickCountUtil.isFastClick());
        // Trace: the first call passes and records the time, and the immediate second call is
        // refused. At 999 ms it is still refused, and at 1000 ms it passes again. Refused calls
        // therefore do not restart the window; otherwise the call at 1000 ms would be only 1 ms
        // after the one at 999 and be refused.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertFalse(ClickCountUtil.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(ClickCountUtil.isFastClick());
        assertFalse(ClickCountUtil.isFastClick());
    }

    @Test
    public void idCardNumbers() {
        assertTrue(IdCardValidator.isValidate18Idcard("11010519491231002X"));
        // A lower-case x is accepted as the check character.
        assertTrue(IdCardValidator.isValidate18Idcard("11010519491231002x"));
        assertTrue(IdCardValidator.isValidate18Idcard("440308200002291231"));  // 29 Feb 2000
        assertFalse(IdCardValidator.isValidate18Idcard("110105194912310021")); // wrong check character
        // The date is validated on its own, so a correct check character does not save an
        // impossible month.
        assertFalse(IdCardValidator.isValidate18Idcard("110105194913310021")); // month 13, right check character
        assertFalse(IdCardValidator.isValidate18Idcard("11010519491231002"));  // 17 characters
        assertFalse(IdCardValidator.isValidate18Idcard(""));

        // The 15-digit form gets "19" inserted after the six-digit region code, plus a computed
        // check character, here X.
        assertEquals("11010519491231002X", IdCardValidator.convertIdcarBy15bit("110105491231002"));
        assertNull(IdCardValidator.convertIdcarBy15bit("110105491331002"));  // month 13
        assertNull(IdCardValidator.convertIdcarBy15bit("11010549123100"));   // 14 digits
        assertNull(IdCardValidator.convertIdcarBy15bit("11010549123100A"));
    }

    @Test
    public void timeTexts() {
        assertEquals("1990-01-02", TimeUtil.getDate("19900102", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("202401", TimeUtil.getDate("2024-01", "yyyy-MM", "yyyyMM"));
        assertEquals("请选择", TimeUtil.getDate("请选择", "yyyy-MM", "yyyyMM")); // not a date: as it is

        assertEquals("2024-01-05 09:30:12", TimeUtil.strToDateLong("20240105093012"));
        assertEquals("", TimeUtil.strToDateLong(null));

        // Seconds become hours with one decimal: 5400 s is 1.5, and 0 s gives "0.0".
        assertEquals("1.5", TimeUtil.second2hour(5400));
        assertEquals("0.0", TimeUtil.second2hour(0));
        // Minutes are truncated, not rounded: 150 s gives 2 and 59 s gives 0.
        assertEquals("2", TimeUtil.second2min(150));
        assertEquals("0", TimeUtil.second2min(59));

        // getBirthDate is expected to return today's date as yyyyMMdd in the China locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        assertEquals(today, TimeUtil.getBirthDate());
        // getTime gives a 14-digit stamp, the same length strToDateLong parses above.
        assertTrue(TimeUtil.getTime().matches("\\d{14}"));
    }
}
