/*
 * Runs the change-phone flow under Robolectric against a local gateway server.
 * WstChangePhoneConfig first shows a CommonTwoDialog asking whether the current phone receives
 * SMS. A yes opens ChangePhoneActivity at the old phone's code step; a no sends it first through
 * FaceOrZfbVerifyActivity for a face check. Both paths end in the same new-phone step, which
 * newPhone drives to RESULT_OK before reading the bound phone back from the gateway through
 * phoneOf.
 */
package com.iflytek.uaac;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.iflytek.uaac.activity.info.ChangePhoneActivity;
import com.iflytek.uaac.activity.login.FaceOrZfbVerifyActivity;
import com.iflytek.uaac.customview.CommonTwoDialog;
import com.iflytek.uaac.handler.WstChangePhoneConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;
import standin.StandInServer;

/**
 * Change of phone (J13) as a caller opens it (WstChangePhoneConfig): the "can you receive SMS"
 * question, then the old phone's code (goMsgCode) or a face check (goVerify), then the new phone
 * with its code; binding a first phone (goNewPhone); against the stand-in identity gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneJobsTest {

    /**
     * The phone that every test reaching newPhone binds. phoneOf can only report this number or
     * null.
     */
    private static final String NEW_PHONE = "13900000008";

    private StandInServer server;
    private final Face face = new Face();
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

    /** The phone the gateway now has for the account: where a code by token goes. */
    private String phoneOf(String token) throws Exception {
        // smsType=3 with a token asks for a code to the account's phone. The method returns
        // NEW_PHONE when Gateway.smsCode(NEW_PHONE) is non-null after that request, and null
        // otherwise.
        gateway(server, "/v2/user/sendSmsCodeByToken", "smsType=3&token=" + token);
        return Gateway.smsCode(NEW_PHONE) != null ? NEW_PHONE : null;
    }

    /** The question the config asks first, answered with the button showing answer. */
    private ChangePhoneActivity answer(int button) {
        // The question dialog shows first, and no screen starts until it is answered.
        WstChangePhoneConfig.create(host).setToken(PERSON).setPhone(PHONE).setFaceVerifyInterFace(face).build();
        CommonTwoDialog question = (CommonTwoDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // The question shows the current phone masked to its first three and last four digits.
        assertEquals("当前手机号 138****0001 是否可以接收到短信？",
                ((TextView) question.findViewById(R.id.content_one)).getText().toString());
        // button is R.id.ok_tv for yes or R.id.cancel_tv for no. Either way the screen is expected
        // with request code 10004.
        tap(question.findViewById(button));
        return next(host, ChangePhoneActivity.class, 10004);
    }

    /** The new-phone step: the phone, the slider, its code, done → the new phone handed back. */
    private void newPhone(ChangePhoneActivity change, String token) throws Exception {
        // Expects the second step to be showing already: a 完成 (done) button and the new-phone
        // layout.
        assertEquals("完成", text(change, R.id.button));
        assertTrue(shown(change, R.id.new_phone_layout));
        type(change, R.id.input_new_phone, NEW_PHONE);
        tap(change, R.id.get_new_msg_code);
        // Unlike the old phone's code, the new phone's code needs the slider.
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(NEW_PHONE) != null);
        type(change, R.id.input_new_msg_code, Gateway.smsCode(NEW_PHONE));
        tap(change, R.id.button);
        idleUntil(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(NEW_PHONE, shadowOf(change).getResultIntent().getStringExtra("newPhone"));
        // The account given by token must now report the new phone.
        assertEquals(NEW_PHONE, phoneOf(token));
    }

    @Test
    public void changePhoneWithTheOldPhonesCode() throws Exception {
        ChangePhoneActivity change = answer(R.id.ok_tv);   // 是
        assertEquals("138****0001", text(change, R.id.phone_number));
        // Yes starts at the old phone's step, with a 下一步 (next) button.
        assertEquals("下一步", text(change, R.id.button));

        // The old phone's code goes out on the tap alone, with no slider.
        tap(change, R.id.get_msg_code);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        // A code with a letter in it is refused with the wrong-code toast, and the step stays.
        type(change, R.id.input_msg_code, "000000x");
        tap(change, R.id.button);
        idleUntil(() -> ShadowToast.showedToast("验证码错误"));

        type(change, R.id.input_msg_code, Gateway.smsCode(PHONE));
        tap(change, R.id.button);
        idleUntil(() -> shown(change, R.id.new_phone_layout));
        // back from the second step goes back to the first
        tap(change, R.id.back_layout);
        // Back from step two returns to step one without closing the screen.
        assertEquals("下一步", text(change, R.id.button));
        assertFalse(change.isFinishing());
    }

    @Test
    public void changePhoneAfterTheOldPhonesCodeBindsTheNewOne() throws Exception {
        ChangePhoneActivity change = answer(R.id.ok_tv);
        tap(change, R.id.get_msg_code);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        type(change, R.id.input_msg_code, Gateway.smsCode(PHONE));
        tap(change, R.id.button);
        idleUntil(() -> shown(change, R.id.new_phone_layout));

        type(change, R.id.input_new_phone, PHONE);
        tap(change, R.id.get_new_msg_code);
        // Entering the current phone as the new one is refused on the screen before any slider
        // appears.
        assertTrue(ShadowToast.showedToast("该手机号与原手机号相同，无需换绑"));
        newPhone(change, PERSON);
    }

    @Test
    public void changePhoneAfterAFaceCheckWhenNoSmsArrives() throws Exception {
        ChangePhoneActivity change = answer(R.id.cancel_tv);   // 否
        // No opens a face check first, with request code 5001.
        FaceOrZfbVerifyActivity check = next(change, FaceOrZfbVerifyActivity.class, 5001);
        tap(check, R.id.face_layout);
        idleUntil(() -> face.name != null);
        assertEquals("张三", face.name);
        face.answer(check, "9000");
        idleUntil(check::isFinishing);
        // The check's result moves change on to the new-phone step.
        returnResult(change, check);
        newPhone(change, PERSON);
    }

    @Test
    public void leavingTheFaceCheckClosesTheChange() throws Exception {
        ChangePhoneActivity change = answer(R.id.cancel_tv);
        FaceOrZfbVerifyActivity check = next(change, FaceOrZfbVerifyActivity.class, 5001);
        tap(check, R.id.back_layout);
        returnResult(change, check);
        // Leaving the face check closes the change screen with no result intent at all.
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getResultIntent());
    }

    @Test
    public void aFirstPhoneForAnAccountWithout() throws Exception {
        // With only a token, for an account without a phone, no question is asked and the screen
        // opens directly.
        WstChangePhoneConfig.create(host).setToken("wst-token-nophone").build();
        ChangePhoneActivity change = next(host, ChangePhoneActivity.class, 10004);
        // The old-phone step is hidden, so the flow starts at the new phone.
        assertFalse(shown(change, R.id.one_layout));
        newPhone(change, "wst-token-nophone");
    }

    @Test
    public void aNewPhoneOfAnotherAccountIsTakenBack() throws Exception {
        WstChangePhoneConfig.create(host).setToken("wst-token-nophone").build();
        ChangePhoneActivity change = next(host, ChangePhoneActivity.class, 10004);
        // This phone is bound to the PASSPORT account, as the last check shows.
        String taken = "13800000002";
        type(change, R.id.input_new_phone, taken);
        tap(change, R.id.get_new_msg_code);
        drag(slider(), 150);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonTwoDialog);
        CommonTwoDialog dialog = (CommonTwoDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the owning account's name and ID number masked.
        assertEquals("姓名：*四\n证件号码：E*******2", ((TextView) dialog.findViewById(R.id.content_two)).getText().toString());

        tap(dialog.findViewById(R.id.cancel_tv));   // 取回手机号
        idleUntil(() -> Gateway.smsCode(taken) != null);
        // Once taken back, the phone's code completes the binding to this account.
        type(change, R.id.input_new_msg_code, Gateway.smsCode(taken));
        tap(change, R.id.button);
        idleUntil(change::isFinishing);
        assertEquals(taken, shadowOf(change).getResultIntent().getStringExtra("newPhone"));
        // the phone left the account that had it
        assertEquals("当前账号未绑定手机号", gateway(server, "/v2/user/sendSmsCodeByToken", "smsType=3&token=" + PASSPORT)
                .get("errMsg").getAsString());
    }

    @Test
    public void noTokenNoScreen() {
        // A phone without a token is refused before any dialog or screen, with the not-signed-in
        // toast.
        WstChangePhoneConfig.create(host).setPhone(PHONE).build();
        assertTrue(ShadowToast.showedToast("您好，您还未登录或登录信息已失效，请重新登录"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
