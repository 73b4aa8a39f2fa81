/*
 * Runs the password screens end to end under Robolectric against a local gateway server. Each test
 * starts the server and a host activity, then opens ChangePasswordActivity through
 * WstChangePasswordConfig. From there it types, taps and drags the slider through
 * FindPasswordActivity and VerifyInfoActivity, and through ChangePhoneNumberActivity and
 * FaceOrZfbVerifyActivity when the old phone is unusable. Results climb back up the chain one
 * screen at a time through returnResult, so each helper must be handed the screen that opened the
 * current one. The gateway itself is then asked, through updatePwd or getLoginUser, whether the
 * password or phone really changed.
 */
package com.iflytek.uaac;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.iflytek.uaac.activity.info.ChangePasswordActivity;
import com.iflytek.uaac.activity.login.ChangePhoneNumberActivity;
import com.iflytek.uaac.activity.login.FaceOrZfbVerifyActivity;
import com.iflytek.uaac.activity.login.FindPasswordActivity;
import com.iflytek.uaac.activity.login.VerifyInfoActivity;
import com.iflytek.uaac.customview.CommonShowDialog;
import com.iflytek.uaac.customview.CommonTwoDialog;
import com.iflytek.uaac.handler.WstChangePasswordConfig;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;
import standin.StandInServer;

/**
 * Change of password (J8) as a caller opens it (WstChangePasswordConfig), and the forgotten
 * password inside it (J9): the account, then the identity by SMS code and ID number, by face or by
 * Alipay (J10), or a new phone when the old one is unusable (J11, J12), then the new password;
 * against the stand-in identity gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordJobsTest {

    /**
     * The password PERSON is expected to have on the gateway when a test starts. It is typed as
     * the old password in the direct change, and passwordIs(OLD_PASSWORD) checks that a refused
     * change left it in place.
     */
    private static final String OLD_PASSWORD = "Zhang123456";
    /**
     * Given to the config as the account's ID number. The face check must receive exactly this
     * value, and the SMS path accepts it where another number is refused. As an account, though,
     * it is not accepted as a valid ID number, so the check screen leaves its ID field empty.
     */
    private static final String ID_NUMBER = "340104199001011234";

    private StandInServer server;
    /**
     * JUnit makes a new test instance for each test, so name starts out null every time; the
     * idleUntil(face.name != null) waits depend on that.
     */
    private final Face face = new Face();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server. tearDown stops it after the screens are closed.
        server = startServer();
        host = host();
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    /**
     * Builds the config with PERSON's token, PHONE, ID_NUMBER and the test's Face. It then takes
     * the ChangePasswordActivity that the host started, which next is told to expect with request
     * code 10003.
     */
    private ChangePasswordActivity openChangePassword() {
        WstChangePasswordConfig.create(host).setToken(PERSON).setUserInfo(PHONE, ID_NUMBER)
                .setFaceVerifyInterFace(face).build();
        return next(host, ChangePasswordActivity.class, 10003);
    }

    /** Whether the gateway now takes password as the person's password. */
    private boolean passwordIs(String password) throws Exception {
        // Asks updatePwd to replace the password with itself, giving the same value as old and
        // new. An errCode of "200" therefore means the old one matched, and the stored password
        // stays what it was.
        return "200".equals(gateway(server, "/v2/user/updatePwd", "token=" + PERSON
                + "&oldPassword=" + password + "&password=" + password).get("errCode").getAsString());
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        type(change, R.id.input_old_password, OLD_PASSWORD);
        type(change, R.id.input_new_password, "Newpass2024");
        tap(change, R.id.button);
        // The gateway answers asynchronously, so nothing is checked until the screen is finishing.
        idleUntil(change::isFinishing);

        // The toast means the password was reset successfully.
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The caller learns of the change from a RESULT_OK intent whose changePassword extra is
        // "success".
        assertEquals("success", shadowOf(change).getResultIntent().getStringExtra("changePassword"));
        // Confirms the change on the gateway, not only in the UI.
        assertTrue(passwordIs("Newpass2024"));
    }

    @Test
    public void newPasswordRulesAndAWrongOldPassword() throws Exception {
        // A token of one space is refused before any screen opens. The host shows the
        // not-signed-in toast and starts no activity for result.
        WstChangePasswordConfig.create(host).setToken(" ").build();
        assertTrue(ShadowToast.showedToast("您好，您还未登录或登录信息已失效，请重新登录"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        ChangePasswordActivity change = openChangePassword();
        type(change, R.id.input_old_password, OLD_PASSWORD);
        // Ab12345 has 7 characters, one short of the 8 to 20 range, so it is refused on the
        // screen.
        type(change, R.id.input_new_password, "Ab12345");
        tap(change, R.id.button);
        assertTrue(ShadowToast.showedToast("密码输入位数8-20，请重新输入"));

        // abcdefghij is long enough, but it has only lowercase letters, which is one kind of the
        // four, so the two-kinds rule refuses it.
        type(change, R.id.input_new_password, "abcdefghij");
        tap(change, R.id.button);
        assertTrue(ShadowToast.showedToast("密码至少包含大写字母、小写字母、数字、特殊符号中的两种，请重新输入"));

        type(change, R.id.input_old_password, "Wrong12345");
        type(change, R.id.input_new_password, "abcdefgh_");   // letters and an underscore pass the rule
        tap(change, R.id.button);
        // The toast means the old password is wrong. The screen stays open, and the stored
        // password is untouched.
        idleUntil(() -> ShadowToast.showedToast("原密码错误"));
        assertFalse(change.isFinishing());
        assertTrue(passwordIs(OLD_PASSWORD));
    }


    /** From the change screen to the identity check: the account, the slider, the account's data. */
    private VerifyInfoActivity forgotten(ChangePasswordActivity change, FindPasswordActivity[] find) throws Exception {
        // find works as an out parameter: its single slot hands the FindPasswordActivity back next
        // to the returned VerifyInfoActivity, because newPassword needs both.
        tap(change, R.id.forget_password);
        find[0] = next(change, FindPasswordActivity.class, 4001);
        // The account field comes prefilled with the phone given to the config.
        assertEquals(PHONE, text(find[0], R.id.input_phone));
        tap(find[0], R.id.button);
        // The tap brings up a slider check, and dragging it 150 lets the account lookup go on. The
        // next screen only appears once that lookup returns, hence the wait.
        drag(slider(), 150);
        FindPasswordActivity screen = find[0];
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The identity check screen is expected with request code 2001.
        VerifyInfoActivity verify = next(screen, VerifyInfoActivity.class, 2001);
        // The phone is masked to its first three and last four digits.
        assertEquals("138****0001", text(verify, R.id.phone_number));
        return verify;
    }

    /** The identity checked: the new password set, both screens hand "success" back. */
    private void newPassword(ChangePasswordActivity change, FindPasswordActivity find, VerifyInfoActivity verify,
                             String password) throws Exception {
        // Called once the identity is accepted. The verify screen finishes on its own, and its
        // result, passed into find, switches find to the new-password step with a button reading
        // 完成 (done).
        idleUntil(verify::isFinishing);
        returnResult(find, verify);
        assertEquals("完成", text(find, R.id.button));
        assertTrue(shown(find, R.id.new_password_layout));
        // The password must pass the same rules as before: 8 to 20 characters and at least two
        // kinds, e.g. Reset2024a has upper, lower and digits.
        type(find, R.id.input_password, password);
        tap(find, R.id.button);
        idleUntil(find::isFinishing);
        assertTrue(ShadowToast.showedToast("密码设置成功"));
        // find's result goes into change, which then carries "success" exactly as the direct
        // change does.
        returnResult(change, find);
        assertEquals("success", shadowOf(change).getResultIntent().getStringExtra("changePassword"));
        assertTrue(passwordIs(password));
    }

    @Test
    public void forgottenPasswordBySmsCodeAndIdNumber() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        FindPasswordActivity[] find = new FindPasswordActivity[1];
        VerifyInfoActivity verify = forgotten(change, find);

        // Asking for a code also needs a slider check. The code is read from
        // Gateway.smsCode(PHONE), because no real SMS is sent.
        tap(verify, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        type(verify, R.id.input_msg_code, Gateway.smsCode(PHONE));
        // Differs from ID_NUMBER only in its last four characters. The gateway refuses it with the
        // wrong-ID toast, and the screen stays open for a retry.
        type(verify, R.id.input_id_number, "340104199001019999");
        tap(verify, R.id.button);
        idleUntil(() -> ShadowToast.showedToast("证件号码不正确"));
        assertFalse(verify.isFinishing());

        // The retry uses the same SMS code, with only the ID number corrected.
        type(verify, R.id.input_id_number, ID_NUMBER);
        tap(verify, R.id.button);
        newPassword(change, find[0], verify, "Reset2024a");
    }

    @Test
    public void forgottenPasswordByFace() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        FindPasswordActivity[] find = new FindPasswordActivity[1];
        VerifyInfoActivity verify = forgotten(change, find);

        // Tapping the face option calls the config's Face with the account's name and ID number.
        // answer(verify, "9000") replies with the code after which this flow goes on to the new
        // password.
        tap(verify, R.id.face_layout);
        idleUntil(() -> face.name != null);
        assertEquals("张三", face.name);
        assertEquals(ID_NUMBER, face.idCard);
        face.answer(verify, "9000");
        newPassword(change, find[0], verify, "Face2024ab");
    }

    @Test
    public void forgottenPasswordByAlipay() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        FindPasswordActivity[] find = new FindPasswordActivity[1];
        VerifyInfoActivity verify = forgotten(change, find);

        tap(verify, R.id.zfb_layout);
        // Without the Alipay package installed, the tap only shows the install-Alipay toast.
        assertTrue(ShadowToast.showedToast("请先安装支付宝"));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering a PackageInfo under that package name with the shadow package manager lets
        // the second tap go ahead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tap(verify, R.id.zfb_layout);
        idleUntil(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(verify).getNextStartedActivityForResult();
        // The Alipay page is opened for result with request code 24534. Its data URI carries the
        // gateway address as the url parameter.
        assertEquals(24534, opened.requestCode);
        // the person confirms in Alipay (which tells the gateway), then comes back
        try (InputStream in = new URL(opened.intent.getData().getQueryParameter("url")).openStream()) {
            // Reading the whole response makes sure the confirmation reached the gateway before
            // the screen gets its result back.
            in.readAllBytes();
        }
        // The result is RESULT_CANCELED with no data, yet newPassword still succeeds. The outcome
        // therefore reaches the screen from somewhere other than this result.
        shadowOf(verify).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        newPassword(change, find[0], verify, "Alipay2024");
    }

    @Test
    public void oldPhoneUnusableNewPhoneByFaceThenTheNewPassword() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        FindPasswordActivity[] find = new FindPasswordActivity[1];
        VerifyInfoActivity verify = forgotten(change, find);

        tap(verify, R.id.not_use_phone);
        // The not-usable-phone link opens the phone-rebinding screen with request code 2002.
        ChangePhoneNumberActivity number = next(verify, ChangePhoneNumberActivity.class, 2002);
        // Only the last character of the name is shown.
        assertEquals("*三", text(number, R.id.name));
        type(number, R.id.input_new_phone, PHONE);
        tap(number, R.id.get_msg_code);
        // Entering the current phone is refused on the screen, with the no-need-to-rebind toast,
        // before any slider appears.
        assertTrue(ShadowToast.showedToast("该手机号与原手机号相同，无需换绑"));

        String newPhone = "13900000009";
        type(number, R.id.input_new_phone, newPhone);
        tap(number, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(newPhone) != null);
        type(number, R.id.input_msg_code, Gateway.smsCode(newPhone));
        tap(number, R.id.button);
        idleUntil(() -> shadowOf(number).peekNextStartedActivityForResult() != null);
        // After the new phone's code, a face check with request code 10000 confirms the identity
        // before the phone is rebound.
        FaceOrZfbVerifyActivity check = next(number, FaceOrZfbVerifyActivity.class, 10000);

        tap(check, R.id.face_layout);
        idleUntil(() -> face.name != null);
        face.answer(check, "9000");
        idleUntil(check::isFinishing);
        returnResult(number, check);
        // The check's result closes the number screen, which hands newPhone back.
        assertTrue(number.isFinishing());
        assertEquals(newPhone, shadowOf(number).getResultIntent().getStringExtra("newPhone"));
        // the last sign-in data keeps the new phone, encrypted
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.iflytek.preference",
                Context.MODE_PRIVATE).contains("USER_PHONE_AGO"));
        // The new phone travels on into verify, whose own result carries it.
        returnResult(verify, number);
        assertEquals(newPhone, shadowOf(verify).getResultIntent().getStringExtra("newPhone"));

        newPassword(change, find[0], verify, "Phone2024a");
        // The account on the gateway is now the new phone, so the rebinding took effect on the
        // server.
        assertEquals(newPhone, gateway(server, "/v2/user/getLoginUser", "token=" + PERSON)
                .getAsJsonObject("data").getAsJsonObject("perUserVo").get("account").getAsString());
    }

    @Test
    public void aNewPhoneThatIsSomeoneElsesIsTakenBackByItsCode() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        FindPasswordActivity[] find = new FindPasswordActivity[1];
        VerifyInfoActivity verify = forgotten(change, find);
        tap(verify, R.id.not_use_phone);
        ChangePhoneNumberActivity number = next(verify, ChangePhoneNumberActivity.class, 2002);

        // This number belongs to another account. Asking for its code brings up a dialog saying it
        // is registered, and no code is sent yet.
        type(number, R.id.input_new_phone, "13800000002");
        tap(number, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonTwoDialog);
        CommonTwoDialog taken = (CommonTwoDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机号13800000002已被注册", ((android.widget.TextView) taken.findViewById(R.id.content_one)).getText().toString());
        assertNull(Gateway.smsCode("13800000002"));

        tap(taken.findViewById(R.id.cancel_tv));   // 取回手机号
        // Taking the phone back is what sends the code, followed by the code-sent toast.
        idleUntil(() -> Gateway.smsCode("13800000002") != null);
        idleUntil(() -> ShadowToast.showedToast("发送验证码成功"));
    }

    /** The account typed for a forgotten password, and what the identity check then shows. */
    private VerifyInfoActivity forgottenWith(String token, String idCard) throws Exception {
        // With an empty phone, the ID card given is what fills the account field, as the
        // input_phone assertion shows.
        WstChangePasswordConfig.create(host).setToken(token).setUserInfo("", idCard).build();
        ChangePasswordActivity change = next(host, ChangePasswordActivity.class, 10003);
        tap(change, R.id.forget_password);
        FindPasswordActivity find = next(change, FindPasswordActivity.class, 4001);
        assertEquals(idCard, text(find, R.id.input_phone));
        tap(find, R.id.button);
        drag(slider(), 150);
        idleUntil(() -> shadowOf(find).peekNextStartedActivityForResult() != null);
        return next(find, VerifyInfoActivity.class, 2001);
    }

    @Test
    public void aValidIdNumberAsTheAccountIsFilledInForTheCheck() throws Exception {
        // This token's account has no phone on the gateway.
        VerifyInfoActivity verify = forgottenWith("wst-token-nophone", "340104199203033452");
        // A valid ID number used as the account is copied into the check screen's ID field.
        assertEquals("340104199203033452", text(verify, R.id.input_id_number));
        // no phone to send a code to: the screen says how else to go on
        assertEquals("无", text(verify, R.id.phone_number));
        // With no phone to send to, asking for a code opens a CommonShowDialog instead of the
        // slider.
        tap(verify, R.id.get_msg_code);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonShowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // an ID number with a wrong check character is not taken for one
        closeScreens();
        assertEquals("", text(forgottenWith(PERSON, ID_NUMBER), R.id.input_id_number));
    }

    @Test
    public void theAccountMustBeTheSignedInOnes() throws Exception {
        ChangePasswordActivity change = openChangePassword();
        tap(change, R.id.forget_password);
        FindPasswordActivity find = next(change, FindPasswordActivity.class, 4001);
        // Overwrites the prefilled phone with another account's phone.
        type(find, R.id.input_phone, "13800000002");
        tap(find, R.id.button);
        drag(slider(), 150);
        // The refusal comes after the slider, and no next screen is started.
        idleUntil(() -> ShadowToast.showedToast("该账号不是当前登录的账号"));
        assertNull(shadowOf(find).getNextStartedActivityForResult());

        // leaving hands back the (unchanged) phone; the change screen passes it on and closes
        tap(find, R.id.back_layout);
        // find's result goes into change, which finishes.
        returnResult(change, find);
        assertTrue(change.isFinishing());
        Intent result = shadowOf(change).getResultIntent();
        // There is no changePassword extra, so a caller can tell leaving apart from a success.
        assertNull(result.getStringExtra("changePassword"));
    }
}
