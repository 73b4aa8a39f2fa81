/*
 * Walks the login screens the way a caller opens them, through WstLoginConfig.build, against a
 * gateway server started in setUp, using the static helpers imported from UaacScreens. Each test
 * fills in fields and taps buttons, fails once with a wrong password or code to show the screen
 * stays open, and then succeeds. token waits for LoginActivity to finish, requires RESULT_OK and
 * reads the "token" extra. The tests drag the slider after asking for an SMS code and then read
 * the code from Gateway.smsCode. tearDown closes the screens before it stops the server.
 */
package com.iflytek.uaac;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.uaac.activity.login.BindPhoneActivity;
import com.iflytek.uaac.activity.login.LoginActivity;
import com.iflytek.uaac.activity.login.UnionRegisterActivity;
import com.iflytek.uaac.customview.DeviceVerifyDialog;
import com.iflytek.uaac.handler.ThreePartyLoginInterface;
import com.iflytek.uaac.handler.WstLoginConfig;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;
import standin.StandInServer;

/**
 * The gateway's login screen as a caller opens it (WstLoginConfig): by password and by SMS code,
 * on an untrusted device (DeviceVerifyDialog), for an account without a phone (BindPhoneActivity)
 * and through a caller's third-party login that hands back an authcode (UnionRegisterActivity);
 * each ends with the caller holding the account's gateway token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginJobsTest {

    /**
     * The phone of the account whose token is PASSPORT in the first test.
     */
    private static final String PASSPORT_PHONE = "13800000002";

    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        host = host();
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    /**
     * build starts the login from the host activity, and next returns the LoginActivity that was
     * started.
     */
    private LoginActivity openLogin(WstLoginConfig config) {
        config.build();
        return next(host, LoginActivity.class, 10000);
    }

    /** Waits for the login to end; the token the caller gets. */
    private static String token(LoginActivity login) throws InterruptedException {
        // Finishing marks the end of the login. The result must be RESULT_OK before the token
        // extra is read.
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent().getStringExtra("token");
    }

    @Test
    public void signInByPasswordAndBySmsCode() throws Exception {
        // The prefilled user info shows up on the screen as the account field and the name label.
        LoginActivity login = openLogin(WstLoginConfig.create(host).setAppName("智慧党建")
                .setUserLoginInfoAgo("1", "", PASSPORT_PHONE, "", "李四"));
        assertEquals("智慧党建", text(login, R.id.title_tv));
        assertEquals(PASSPORT_PHONE, text(login, R.id.input_account));
        assertEquals("李四", text(login, R.id.name_tv));
        // With the password empty, the tap only shows a toast.
        tap(login, R.id.button);
        assertTrue(ShadowToast.showedToast("请输入密码"));
        type(login, R.id.input_password, "Li00000000");
        tap(login, R.id.button);
        // A wrong password shows a toast and leaves the screen open.
        idleUntil(() -> ShadowToast.showedToast("账号或密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.input_password, "Li12345678");
        tap(login, R.id.button);
        assertEquals(PASSPORT, token(login));
        // the long token too is the account's
        assertEquals(PASSPORT, gateway(server, "/v2/login/getTokenByWSTLongToken", "wstLongToken="
                + shadowOf(login).getResultIntent().getStringExtra("wstLongToken")).get("data").getAsString());

        // Closing the first screen lets the second openLogin find a fresh LoginActivity.
        closeScreens();
        LoginActivity sms = openLogin(WstLoginConfig.create(host));
        // switch_tv moves the screen to SMS-code login.
        tap(sms, R.id.switch_tv);
        type(sms, R.id.input_account, PASSPORT_PHONE);
        tap(sms, R.id.get_msg_code);
        drag(slider(), 150);
        // Waits until the gateway has a code for this phone, then types that exact code.
        idleUntil(() -> Gateway.smsCode(PASSPORT_PHONE) != null);
        type(sms, R.id.input_msg_code, Gateway.smsCode(PASSPORT_PHONE));
        tap(sms, R.id.button);
        assertEquals(PASSPORT, token(sms));
    }

    @Test
    public void anUntrustedDeviceSignsInWithTheCodeSentToThePhone() throws Exception {
        LoginActivity login = openLogin(WstLoginConfig.create(host));
        type(login, R.id.input_account, PHONE);
        type(login, R.id.input_password, "Zhang123456");
        // The password is accepted for PHONE, but the device is untrusted, so a verification
        // dialog appears instead of a token.
        tap(login, R.id.button);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DeviceVerifyDialog);
        DeviceVerifyDialog dialog = (DeviceVerifyDialog) ShadowDialog.getLatestDialog();
        // The dialog masks the middle four digits of the phone.
        assertEquals("138****0001", ((TextView) dialog.findViewById(R.id.phone_content)).getText().toString());
        tap(dialog.findViewById(R.id.send_code));
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        ((TextView) dialog.findViewById(R.id.code_et)).setText("000000x");
        // A malformed code shows a toast, and the dialog stays open for another try.
        tap(dialog.findViewById(R.id.sure));
        idleUntil(() -> ShadowToast.showedToast("验证失败"));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.code_et)).setText(Gateway.smsCode(PHONE));
        tap(dialog.findViewById(R.id.sure));
        assertEquals(PERSON, token(login));
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneToSignIn() throws Exception {
        LoginActivity login = openLogin(WstLoginConfig.create(host));
        type(login, R.id.input_account, "wangwu");
        type(login, R.id.input_password, "Wang123456");
        // The account "wangwu" has no phone, so the login opens BindPhoneActivity for a result.
        tap(login, R.id.button);
        idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class, -1);
        String phone = "13900000007";
        // Seven digits are refused on the screen with a toast before any request is sent.
        type(bind, R.id.input_new_phone, "1390000");
        tap(bind, R.id.get_msg_code);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        type(bind, R.id.input_new_phone, phone);
        tap(bind, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(phone) != null);
        type(bind, R.id.input_msg_code, "000000x");
        tap(bind, R.id.button);
        idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(bind.isFinishing());
        type(bind, R.id.input_msg_code, Gateway.smsCode(phone));
        tap(bind, R.id.button);
        idleUntil(bind::isFinishing);
        // returnResult delivers the bind screen's result to the login, which then finishes with
        // that account's token.
        returnResult(login, bind);
        assertEquals("wst-token-nophone", token(login));
        // the account now has that phone: a code by token goes to it
        assertEquals("200", gateway(server, "/v2/user/sendSmsCodeByToken", "smsType=3&token=wst-token-nophone")
                .get("errCode").getAsString());
    }

    @Test
    public void aThirdPartyAuthcodeSignsInThroughTheUnionSubmit() throws Exception {
        // the caller's third-party login: each method opens the caller's own screen, named after it
        ThreePartyLoginInterface threeParty = (ThreePartyLoginInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ThreePartyLoginInterface.class}, (proxy, method, args) -> {
                    ((Activity) args[0]).startActivityForResult(new Intent(method.getName()), (Integer) args[args.length - 1]);
                    return null;
                });
        // The proxy casts args[0] to an Activity and the last argument to an Integer request code,
        // so every interface method it serves must take arguments in that shape.
        LoginActivity login = openLogin(WstLoginConfig.create(host).setThreePartyLoginInterface(threeParty));
        tap(login, R.id.city_login);
        // Tapping city_login reaches the proxy's cityLogin method, so the started intent's action
        // is "cityLogin".
        ShadowActivity.IntentForResult city = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("cityLogin", city.intent.getAction());
        // Returning an authcode as the third-party result opens UnionRegisterActivity.
        shadowOf(login).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("authcode", "auth-1"));
        UnionRegisterActivity union = next(login, UnionRegisterActivity.class, -1);

        // This eleven-digit number is refused on the screen with a toast.
        type(union, R.id.uaac_num, "12345678901");
        tap(union, R.id.re_send_code);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        type(union, R.id.uaac_num, PHONE);
        tap(union, R.id.re_send_code);
        type(union, R.id.uaac_num, "1380013800");   // changed while the slider shows: the gateway refuses it
        drag(slider(), 150);
        idleUntil(() -> ShadowToast.showedToast("手机号格式不正确"));
        // After the gateway refuses the number, the send button is clickable again so the user can
        // retry.
        assertTrue(union.findViewById(R.id.re_send_code).isClickable());
        type(union, R.id.uaac_num, PHONE);
        tap(union, R.id.re_send_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        tap(union, R.id.re_submit);
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        // Picks a code certain to be wrong: "111111" if the real code is "000000", otherwise
        // "000000".
        type(union, R.id.re_edit_code, "000000".equals(Gateway.smsCode(PHONE)) ? "111111" : "000000");
        tap(union, R.id.re_submit);
        // A wrong code shows a toast and leaves the union screen open.
        idleUntil(() -> ShadowToast.showedToast("登录失败"));
        assertFalse(union.isFinishing());
        type(union, R.id.re_edit_code, Gateway.smsCode(PHONE));
        tap(union, R.id.re_submit);
        idleUntil(union::isFinishing);
        // The union screen's result reaches the login, which finishes with PERSON's token.
        returnResult(login, union);
        assertEquals(PERSON, token(login));
    }

}
