/*
 * Each test runs under Robolectric on a plain Activity, starts from cleared user info, may store a
 * token plus "role" and "renzheng" strings through signIn, then calls MyUtils.checkFunAuthority or
 * HttpResHandleUtil.dealResult. It then checks the latest CommonThreeDialog, the next started
 * activity, the latest toast or the login state. refusalText links the refusal checks by reading
 * the message of the latest dialog that is still showing. dealResult returning true means the
 * screen must stop: a "405" reply signs out and offers login, another flag-false reply is toasted,
 * and a true flag or a null reply returns false.
 */
package com.iflytek.zhdj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules every screen's jobs rest on: the four access levels of MyUtils.checkFunAuthority
 * (guest, masses, verified masses, party member) with the dialog each refusal shows, and how
 * HttpResHandleUtil.dealResult handles a reply ("405" = signed in elsewhere, flag false = error
 * toast) before a screen reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessAndReplyRulesTest {

    private Activity activity;
    private ZHDJApplication app;

    @Before
    public void setUp() {
        // The static application instance; signIn and the 405 test read and write user strings
        // through it.
        app = ZHDJApplication.oshApplication;
        // Clearing first keeps a token or role from an earlier test from letting a guest check
        // pass.
        MyUtils.clearUserInfo();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets a non-empty token, the role code and "renzheng", the values these tests vary: for
     * example "03" with "0" passes the masses level but not the verified one.
     */
    private void signIn(String role, String renzheng) {
        MyUtils.setToken("token-1");
        app.setString("role", role);
        app.setString("renzheng", renzheng);
    }

    /** The text of the dialog checkFunAuthority showed last, or null when it showed none. */
    private String refusalText() {
        // The latest dialog is global, so a dismissed dialog or one of another type counts as no
        // refusal; a null dialog also fails the instanceof test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof CommonThreeDialog) || !dialog.isShowing()) {
            return null;
        }
        // content_tv holds the refusal message, compared against string resources.
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void guestMayOnlyUseLevelZeroAndIsOfferedLogin() {
        // The lowest level passes with no token and shows no dialog.
        assertTrue(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_YOUKE));
        assertNull(refusalText());
        assertFalse(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_QUNZHONG));
        assertEquals(activity.getString(R.string.gotologin), refusalText());
        // "去登录" opens the login screen
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // getNextStartedActivity takes the intent the click fired and checks its target class.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unverifiedMassesAreSentToRealNameVerification() {
        signIn("03", "0");
        assertTrue(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_QUNZHONG));
        assertFalse(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_QUNZHONG_REALNAME));
        assertEquals(activity.getString(R.string.hint_real_name_jurisdiction), refusalText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Verification is started for a result, so the request code is part of the rule as well as
        // the target.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CrossActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(MyUtils.BACK_FROM_VERTIFY, next.requestCode);
    }

    @Test
    public void verifiedMassesAreToldPartyMembersOnly() {
        signIn("05", "1");
        assertTrue(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_QUNZHONG_REALNAME));
        assertFalse(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_PARTY_MEMBER));
        assertEquals(activity.getString(R.string.hint_party_member_jurisdiction), refusalText());
    }

    @Test
    public void partyMemberMayUseEverything() {
        // An empty renzheng shows that role "01" passes without any verification flag.
        signIn("01", "");
        // Walks every int from TYPE_YOUKE up to TYPE_PARTY_MEMBER inclusive.
        for (int level = MyUtils.TYPE_YOUKE; level <= MyUtils.TYPE_PARTY_MEMBER; level++) {
            assertTrue(MyUtils.checkFunAuthority(activity, level));
        }
        // None of those passing checks leaves a showing refusal dialog.
        assertNull(refusalText());
    }

    @Test
    public void unknownRoleWithTokenCountsAsGuest() {
        // Role "09" with a token is still refused at the masses level with the login prompt.
        signIn("09", "1");
        assertFalse(MyUtils.checkFunAuthority(activity, MyUtils.TYPE_QUNZHONG));
        assertEquals(activity.getString(R.string.gotologin), refusalText());
    }

    @Test
    public void signedInElsewhereClearsTheUserAndOffersLogin() {
        signIn("01", "1");
        assertTrue(MyUtils.isLogin());
        // Only errCode "405" with flag false selects the signed-in-elsewhere branch.
        ApiResult reply = ApiResult.fromJson("{\"flag\":false,\"errCode\":\"405\",\"errMsg\":\"x\"}");
        assertTrue(HttpResHandleUtil.dealResult(activity, reply));
        assertFalse(MyUtils.isLogin());
        // After sign-out the role reads as an empty string, not null.
        assertEquals("", app.getString("role"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonThreeDialog && dialog.isShowing());
        // The sign-out dialog's login button is button1, unlike tv_ok in the refusal dialogs.
        View login = dialog.findViewById(R.id.button1);
        assertEquals(activity.getString(R.string.gotologin_submit), ((TextView) login).getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedReplyIsToastedAndStopsTheScreen() {
        ApiResult reply = ApiResult.fromJson("{\"flag\":false,\"errCode\":\"500\",\"errMsg\":\"验证码错误\"}");
        assertTrue(HttpResHandleUtil.dealResult(activity, reply));
        // Runs pending main-thread work first, so a toast shown through a posted task is recorded
        // too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodReplyIsLeftToTheScreen() {
        signIn("01", "1");
        ApiResult reply = ApiResult.fromJson("{\"flag\":true,\"errCode\":\"0\",\"data\":{\"a\":1}}");
        assertFalse(HttpResHandleUtil.dealResult(activity, reply));
        // A null reply also returns false and shows nothing.
        assertFalse(HttpResHandleUtil.dealResult(activity, null));
        assertTrue(MyUtils.isLogin());
        assertNull(ShadowToast.getLatestToast());
    }
}
