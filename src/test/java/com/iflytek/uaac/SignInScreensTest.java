/*
 * Runs the sign-in entry and the screens login opens, under Robolectric against a local gateway
 * server. WstLoginConfig is tested only through the Intent it starts: its request code, its extras
 * and the Face it puts into InterfaceInstanceConfig. BindPhoneActivity and AliRegisterActivity are
 * started directly through open, with the extras they read. DeviceVerifyDialog is shown on the
 * host and its change-phone link is clicked. The returned tokens are then checked on the gateway
 * through profile, which reads getLoginUser.
 */
package com.iflytek.uaac;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.uaac.activity.login.AliRegisterActivity;
import com.iflytek.uaac.activity.login.BindPhoneActivity;
import com.iflytek.uaac.activity.login.ChangePhoneNumberActivity;
import com.iflytek.uaac.activity.login.CommonUrlActivity;
import com.iflytek.uaac.activity.login.FaceOrZfbVerifyActivity;
import com.iflytek.uaac.activity.login.LoginActivity;
import com.iflytek.uaac.customview.DeviceVerifyDialog;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.handler.WstLoginConfig;
import com.iflytek.uaac.util.ClickServiceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;
import standin.StandInServer;

/**
 * The login entry (WstLoginConfig opens the gateway's LoginActivity) and the sign-in screens that
 * login opens, each opened with the extras its code reads: leaving the phone binding (J14), the
 * Alipay sign-up (J15) and the untrusted-device dialog's other ways (J17). The login's jobs, with
 * the binding and the device check on their way: LoginJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInScreensTest {

    /**
     * The token of an account with no phone on the gateway.
     */
    private static final String NO_PHONE = "wst-token-nophone";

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

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // Points the Intent carrying extras at type in the application context, so callers pass
        // only extras. setClass returns the same Intent.
        return UaacScreens.open(type, extras.setClass(RuntimeEnvironment.getApplication(), type));
    }

    private JsonObject profile(String token) throws Exception {
        // Returns getLoginUser's data.perUserVo, from which the tests read account and name.
        return gateway(server, "/v2/user/getLoginUser", "token=" + token).getAsJsonObject("data").getAsJsonObject("perUserVo");
    }

    @Test
    public void theLoginEntryOpensTheLoginScreenWithItsExtras() {
        // The service ID set on the ClickServiceId singleton reaches the login Intent as its
        // source extra.
        ClickServiceId.getInstance().setServiceId("service-7");
        Face face = new Face();
        WstLoginConfig.create(host).setAppName("智慧党建").setAreaCode("340100").setFaceVerifyInterFace(face)
                .setUserLoginInfoAgo("1", "", PHONE, "", "张三").build();

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // With no request code set, the login screen is started with 10000.
        assertEquals(10000, started.requestCode);
        assertEquals("智慧党建", started.intent.getStringExtra("appName"));
        assertEquals("340100", started.intent.getStringExtra("areaCode"));
        assertEquals("service-7", started.intent.getStringExtra("source"));
        // The last sign-in data is passed as a JSON string in the userInfoAgo extra.
        JsonObject ago = JsonParser.parseString(started.intent.getStringExtra("userInfoAgo")).getAsJsonObject();
        assertEquals(PHONE, ago.get("userPhoneAgo").getAsString());
        assertEquals("张三", ago.get("userNameAgo").getAsString());
        // The config registers the very Face object it was given, not a copy.
        assertTrue(InterfaceInstanceConfig.getInstance().getFaceVerifyInterFace() == face);

        // last sign-in data of another user type is not passed on; a request code of the caller's is
        WstLoginConfig.create(host).setUserLoginInfoAgo("2", "", PHONE, "", "张三").setRequestCode(7).build();
        started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The data for user type "2" becomes an empty userInfoAgo.
        assertEquals("", started.intent.getStringExtra("userInfoAgo"));
    }

    @Test
    public void leavingBindPhoneHandsBothTokensBack() {
        BindPhoneActivity bind = open(BindPhoneActivity.class,
                new Intent().putExtra("token", NO_PHONE).putExtra("wstLongToken", "long-1"));
        // Leaving by back still ends with RESULT_OK and hands the long token back.
        tap(bind, R.id.back_layout);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("long-1", shadowOf(bind).getResultIntent().getStringExtra("wstLongToken"));
    }

    @Test
    public void alipaySignUpWithANewPhoneThenAPassword() throws Exception {
        AliRegisterActivity register = open(AliRegisterActivity.class, new Intent().putExtra("bizID", "ali-biz-0002")
                .putExtra("source", "app").putExtra("titlePage", "绑定手机号").putExtra("showPage", "changePhone"));
        assertEquals("绑定手机号", text(register, R.id.title_tv));
        assertEquals("下一步", text(register, R.id.button));
        String phone = "13900000006";
        type(register, R.id.input_phone, phone);
        tap(register, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(phone) != null);
        type(register, R.id.input_msg_code, Gateway.smsCode(phone));
        tap(register, R.id.button);
        // A correct code moves the same screen on to the password step, titled 设置密码 (set
        // password).
        idleUntil(() -> "完成".equals(text(register, R.id.button)));
        assertEquals("设置密码", text(register, R.id.title_tv));

        // 12345678 is long enough but is only digits, one kind, so it is refused.
        type(register, R.id.input_password, "12345678");
        tap(register, R.id.button);
        assertTrue(ShadowToast.showedToast("密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入"));
        type(register, R.id.input_password, "Qian123456");
        tap(register, R.id.button);
        idleUntil(register::isFinishing);
        Intent result = shadowOf(register).getResultIntent();
        assertNotNull(result.getStringExtra("wstLongToken"));
        // The returned token opens a profile whose account is the new phone and whose name is the
        // one the gateway holds for ali-biz-0002.
        JsonObject account = profile(result.getStringExtra("token"));
        assertEquals(phone, account.get("account").getAsString());
        assertEquals("钱七", account.get("name").getAsString());
    }

    @Test
    public void alipaySignUpWithThePhoneAlipayGave() throws Exception {
        AliRegisterActivity register = open(AliRegisterActivity.class,
                new Intent().putExtra("bizID", "ali-biz-0001").putExtra("showPage", "setPassword"));
        assertTrue(shown(register, R.id.set_password_layout));
        assertFalse(shown(register, R.id.phone_layout));
        // Zhao12 has 6 characters, below the minimum of 8.
        type(register, R.id.input_set_password, "Zhao12");
        tap(register, R.id.set_button);
        assertTrue(ShadowToast.showedToast("密码输入位数8-20，请重新输入"));
        type(register, R.id.input_set_password, "Zhao123456");
        tap(register, R.id.set_button);
        idleUntil(register::isFinishing);
        // The account is the phone the gateway holds for ali-biz-0001, since no phone was typed.
        assertEquals("13800000006", profile(shadowOf(register).getResultIntent().getStringExtra("token")).get("account").getAsString());
    }

    private DeviceVerifyDialog deviceDialog(String userType) {
        // Builds and shows the dialog for PHONE with a name, ID number and document type. userType
        // decides where the change-phone link leads: "0" to ChangePhoneNumberActivity, "1" to a
        // web page.
        DeviceVerifyDialog dialog = DeviceVerifyDialog.create(host).setPhoneNumber(PHONE).setBizNo("device-biz-0001")
                .setParam("张三", "0", "340104199001011234", "居民身份证").setUserType(userType);
        dialog.show();
        return dialog;
    }

    private void tapChangePhoneLink(DeviceVerifyDialog dialog) {
        TextView hint = dialog.findViewById(R.id.hint_tv);
        // Takes the ClickableSpans in the hint text and checks that the first covers the words
        // 换绑手机号 (rebind phone).
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.getText().length(), ClickableSpan.class);
        assertEquals("换绑手机号", hint.getText().subSequence(((Spanned) hint.getText()).getSpanStart(links[0]),
                ((Spanned) hint.getText()).getSpanEnd(links[0])).toString());
        // Clicks the span directly, then idles so that the screen or page it starts can be
        // checked.
        links[0].onClick(hint);
        idle();
    }

    @Test
    public void untrustedDeviceWithAnUnusablePhoneBindsANewOneByFace() throws Exception {
        Face face = new Face();
        // No config builds a Face here, so the test sets it on the singleton that the check screen
        // reads.
        InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(face);
        DeviceVerifyDialog dialog = deviceDialog("0");
        tapChangePhoneLink(dialog);
        assertFalse(dialog.isShowing());
        // The link closes the dialog and opens the phone screen from host with request code 10000.
        ChangePhoneNumberActivity number = next(host, ChangePhoneNumberActivity.class, 10000);
        assertEquals("340104199001011234", text(number, R.id.id_card));

        String phone = "13900000005";
        type(number, R.id.input_new_phone, phone);
        tap(number, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(phone) != null);
        type(number, R.id.input_msg_code, Gateway.smsCode(phone));
        tap(number, R.id.button);
        idleUntil(() -> shadowOf(number).peekNextStartedActivityForResult() != null);
        FaceOrZfbVerifyActivity check = next(number, FaceOrZfbVerifyActivity.class, 10000);
        tap(check, R.id.face_layout);
        idleUntil(() -> face.name != null);
        face.answer(check, "9000");
        idleUntil(check::isFinishing);
        // The face check hands back PERSON's token and a long token.
        assertEquals(PERSON, shadowOf(check).getResultIntent().getStringExtra("token"));
        assertNotNull(shadowOf(check).getResultIntent().getStringExtra("wstLongToken"));

        returnResult(number, check);
        assertEquals(PERSON, shadowOf(number).getResultIntent().getStringExtra("token"));
        assertEquals(phone, shadowOf(number).getResultIntent().getStringExtra("newPhone"));
        // The gateway account is now the new phone.
        assertEquals(phone, profile(PERSON).get("account").getAsString());
    }

    @Test
    public void anotherUserTypeChangesThePhoneOnTheWebPage() {
        DeviceVerifyDialog dialog = deviceDialog("1");
        tapChangePhoneLink(dialog);
        // Here the link starts a plain CommonUrlActivity rather than one for a result.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonUrlActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        // The page URL carries the name and ID number, and it ends with the dialog's bizNo.
        assertTrue(url, url.contains("apply-modifying-mobile-number.html?userName=张三&credentNo=340104199001011234"));
        assertTrue(url, url.endsWith("&bizNo=device-biz-0001"));
        assertFalse(dialog.isShowing());
    }
}
