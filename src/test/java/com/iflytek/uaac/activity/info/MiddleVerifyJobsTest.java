/*
 * Runs the middle verification screens end to end against a local gateway server started in setUp.
 * The tests tap from MiddleVerifyActivity into the face, Alipay, bank card and social card flows,
 * and answer the face SDK, Alipay and the slider captcha as a person would. They check both the
 * screens and the gateway's certification list. The Face object from UaacScreens is installed as
 * the library's FaceVerifyInterFace before each test, so face taps reach it. SMS codes are read
 * back with Gateway.smsCode after a successful drag. Screens started for result are opened with
 * next and answered with returnResult, which rely on UaacScreens' request bookkeeping.
 */
package com.iflytek.uaac.activity.info;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.SeekBar;

import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.SlidingBlockDialog;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.util.CommUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;
import standin.StandInServer;

/**
 * Middle verification (J3: face through the caller's FaceVerifyInterFace, Alipay), bank card (J4)
 * and social card (J5) verification with the slider captcha before the SMS code, against the
 * stand-in identity gateway, and the mistakes the screens stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiddleVerifyJobsTest {

    /**
     * A new server for each test; startServer also resets the double-tap guard, so each test's
     * first tap counts.
     */
    private StandInServer server;
    /**
     * Its name and idCard stay null until the screen calls startFace, which the face tests poll
     * for.
     */
    private final Face face = new Face();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Must be set before any face tap, since the screen reaches the face check through this
        // configured instance.
        InterfaceInstanceConfig.getInstance().setFaceVerifyInterFace(face);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The middle verification screen as the levels screen opens it, with its methods loaded. */
    private MiddleVerifyActivity openMiddle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleVerifyActivity.class).putExtra("token", PERSON);
        MiddleVerifyActivity middle = Robolectric.buildActivity(MiddleVerifyActivity.class, intent).setup().get();
        // Waits until the latest dialog shown during setup is no longer showing, which this helper
        // takes to mean the methods have loaded.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return middle;
    }

    private String certifications() throws Exception {
        // Asks the gateway directly for the person's certification list; tests look for quoted
        // codes in this JSON text, such as "16" after a face check.
        return gateway(server, "/v2/user/perCertificationList", "token=" + PERSON).get("data").toString();
    }

    @Test
    public void faceVerificationGoesThroughTheCallersFaceCheck() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        assertEquals("去认证", text(middle, R.id.face_verify_tv));

        tap(middle, R.id.face_layout);
        // startFace is called asynchronously after the tap, so the test polls instead of idling
        // once.
        idleUntil(() -> face.name != null);
        // the gateway's encrypted name and ID number, decrypted, go to the face check
        assertEquals("张三", face.name);
        assertEquals("340104199001011234", face.idCard);

        // "9000" is the status the helper documents as a pass; the screen then starts
        // VerifySuccessActivity with request code 3002.
        face.answer(middle, "9000");
        idleUntil(() -> shadowOf(middle).peekNextStartedActivityForResult() != null);
        VerifySuccessActivity success = next(middle, VerifySuccessActivity.class, 3002);
        assertTrue(shown(success, R.id.verify_tv));
        assertTrue(certifications().contains("\"16\""));

        // Tapping the success button finishes that screen; handing its result back makes the
        // middle screen label the face row as verified.
        tap(success, R.id.button);
        returnResult(middle, success);
        assertEquals("已认证", text(middle, R.id.face_verify_tv));
    }

    @Test
    public void aFailedFaceCheckVerifiesNothing() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        tap(middle, R.id.face_layout);
        idleUntil(() -> face.name != null);

        // Any other status, here "6001", makes the screen show a failure toast and start nothing;
        // the certification list gains no "16".
        face.answer(middle, "6001");
        idleUntil(() -> ShadowToast.showedToast("认证失败"));
        assertNull(shadowOf(middle).getNextStartedActivityForResult());
        assertFalse(certifications().contains("\"16\""));
    }

    @Test
    public void alipayVerificationOpensAlipayAndPollsTheResult() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        tap(middle, R.id.zfb_layout);
        // Before the package exists, the tap only shows a toast.
        assertTrue(ShadowToast.showedToast("请先安装支付宝"));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tap(middle, R.id.zfb_layout);
        idleUntil(() -> shadowOf(middle).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(middle).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        Uri link = opened.intent.getData();
        assertEquals("alipays", link.getScheme());

        // the person confirms in Alipay, which tells the gateway; then Alipay returns to the screen
        try (InputStream in = new URL(link.getQueryParameter("url")).openStream()) {
            // Fetching the URL carried in the link's url parameter is how the test tells the
            // gateway that the person confirmed.
            in.readAllBytes();
        }
        // RESULT_CANCELED is enough: the screen then checks the outcome and starts the success
        // screen with 3002.
        shadowOf(middle).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> shadowOf(middle).peekNextStartedActivityForResult() != null);
        next(middle, VerifySuccessActivity.class, 3002);
        assertTrue(certifications().contains("\"4\""));
    }

    @Test
    public void bankCardVerificationWithSliderAndSmsCode() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        tap(middle, R.id.yh_layout);
        BankCardVerifyActivity bank = next(middle, BankCardVerifyActivity.class, 3003);

        type(bank, R.id.input_bank_card, "6222020000000000001");
        type(bank, R.id.input_phone, PHONE);
        tap(bank, R.id.button);
        // A valid card and phone turn the button text into "完成" and show the SMS code row, with
        // the phone masked by CommUtil.hideString(PHONE, 3, 4).
        idleUntil(() -> "完成".equals(text(bank, R.id.button)));
        assertEquals(CommUtil.hideString(PHONE, 3, 4), text(bank, R.id.phone_number));
        assertTrue(shown(bank, R.id.msg_code_layout));

        tap(bank, R.id.get_msg_code);
        // Asking for a code opens the slider first; only after a drag to 150 picture pixels passes
        // does the gateway hold a code for the phone.
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        idleUntil(() -> ShadowToast.showedToast("发送验证码成功"));

        type(bank, R.id.input_msg_code, Gateway.smsCode(PHONE));
        tap(bank, R.id.button);
        idleUntil(() -> shadowOf(bank).peekNextStartedActivityForResult() != null);
        // The success screen is started by the bank screen with 3004, while the bank screen itself
        // was started by the middle screen with 3003.
        VerifySuccessActivity success = next(bank, VerifySuccessActivity.class, 3004);
        assertTrue(certifications().contains("\"9\""));

        tap(success, R.id.button);
        returnResult(bank, success);
        // Once the success result is handed back, the bank screen finishes with bandCard "true",
        // which the middle screen turns into its verified label.
        assertEquals("true", shadowOf(bank).getResultIntent().getStringExtra("bandCard"));
        returnResult(middle, bank);
        assertEquals("已认证", text(middle, R.id.yh_verify_tv));
    }

    @Test
    public void bankCardMistakesAreStopped() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        tap(middle, R.id.yh_layout);
        BankCardVerifyActivity bank = next(middle, BankCardVerifyActivity.class, 3003);

        type(bank, R.id.input_bank_card, "6222020000000000001");
        // A seven-digit phone is refused on the screen before any request.
        type(bank, R.id.input_phone, "1380000");
        tap(bank, R.id.button);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));

        // no card number: the gateway finds no such card for the phone
        type(bank, R.id.input_bank_card, "");
        type(bank, R.id.input_phone, PHONE);
        tap(bank, R.id.button);
        idleUntil(() -> ShadowToast.showedToast("核验失败，请输入正确的银行卡号和手机号"));
        // After the gateway refuses the card, the button stays at the first step.
        assertEquals("下一步", text(bank, R.id.button));

        // a wrong SMS code is refused by the gateway
        type(bank, R.id.input_bank_card, "6222020000000000001");
        tap(bank, R.id.button);
        idleUntil(() -> "完成".equals(text(bank, R.id.button)));
        // This test never asks for a code, so no slider appears; a made-up code is then refused by
        // the gateway and nothing is started.
        type(bank, R.id.input_msg_code, "000000x");
        tap(bank, R.id.button);
        idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(shadowOf(bank).getNextStartedActivityForResult());
    }

    @Test
    public void socialCardVerification() throws Exception {
        MiddleVerifyActivity middle = openMiddle();
        tap(middle, R.id.sb_layout);
        SocialCardVerifyActivity social = next(middle, SocialCardVerifyActivity.class, 3003);

        type(social, R.id.input_name, "张三");
        type(social, R.id.input_phone, PHONE);
        tap(social, R.id.button);
        // The checks run in order (card number, then validity time, then phone), and each one
        // stops the tap with its own toast.
        assertTrue(ShadowToast.showedToast("请输入社保卡编号"));

        type(social, R.id.input_card, "A34000001");
        tap(social, R.id.button);
        assertTrue(ShadowToast.showedToast("请选择有效时间"));

        tap(social, R.id.time_layout);
        // The validity time comes from a popup picker; confirming its default value replaces the
        // placeholder text.
        tapInPopup("确定");
        assertNotEquals("请选择", text(social, R.id.time));

        // An 11-digit number that starts with 2 is still refused as a phone.
        type(social, R.id.input_phone, "23800000001");
        tap(social, R.id.button);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));

        type(social, R.id.input_phone, PHONE);
        tap(social, R.id.button);
        idleUntil(() -> "完成".equals(text(social, R.id.button)));

        tap(social, R.id.get_msg_code);
        drag(slider(), 150);
        idleUntil(() -> Gateway.smsCode(PHONE) != null);
        type(social, R.id.input_msg_code, Gateway.smsCode(PHONE));
        tap(social, R.id.button);
        idleUntil(() -> shadowOf(social).peekNextStartedActivityForResult() != null);
        // -1 skips the request code check for this success screen.
        VerifySuccessActivity success = next(social, VerifySuccessActivity.class, -1);
        tap(success, R.id.button);
        returnResult(social, success);
        assertEquals("true", shadowOf(social).getResultIntent().getStringExtra("socialCard"));
        assertTrue(certifications().contains("\"13\""));
    }

    /** Receives the slider's event like a screen does. */
    public static final class Events {
        /**
         * Filled in the order EventBus delivers; the test only reads the first event.
         */
        final List<SlidingCodeEvent> received = new ArrayList<>();

        @Subscribe
        public void onSliding(SlidingCodeEvent event) {
            received.add(event);
        }
    }

    /** The captcha token the slider now sends with a drag (it changes with the picture). */
    private static String keyToken(SlidingBlockDialog slider) {
        try {
            // Reads the private keyToken by reflection; a change after a refresh shows that a new
            // picture arrived.
            java.lang.reflect.Field field = SlidingBlockDialog.class.getDeclaredField("keyToken");
            field.setAccessible(true);
            return (String) field.get(slider);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSliderRefreshesItsPictureAndOnlyTheRightPlacePasses() throws Exception {
        Events events = new Events();
        // Unregistered in finally, because EventBus.getDefault is process-wide and would otherwise
        // keep this receiver for later tests.
        EventBus.getDefault().register(events);
        try {
            MiddleVerifyActivity middle = openMiddle();
            // The class name set here comes back on the success event, which lets a receiver tell
            // that the event is meant for it.
            com.iflytek.uaac.util.SliderVerifyUtil.create(middle).setClassName("test.Screen").getSliderVerificationCode();
            SlidingBlockDialog slider = slider();

            // a wrong place: refused, the bar goes back, the dialog stays
            drag(slider, 40);
            idleUntil(() -> ShadowToast.showedToast("拼图位置不对，请重试"));
            // A refused drag resets the bar to 0 and leaves the dialog open.
            assertEquals(0, ((SeekBar) slider.findViewById(R.id.dragBar)).getProgress());
            assertTrue(slider.isShowing());

            // a new picture: the piece of the first one no longer fits, the new one's place does
            String firstToken = keyToken(slider);
            tap(slider.findViewById(R.id.refresh_layout));
            // The refresh loads a new picture asynchronously; the changed token shows it has
            // arrived.
            idleUntil(() -> !firstToken.equals(keyToken(slider)));
            drag(slider, 150);
            // 150 fits the first picture in the bank and social card tests but is refused on the
            // refreshed one; a count of 2 waits for this second refusal toast.
            idleUntil(() -> ShadowToast.showedToast("拼图位置不对，请重试") && ShadowToast.shownToastCount() == 2);
            // 90 fits the refreshed picture: the dialog closes and posts a SlidingCodeEvent
            // carrying the class name and a validate token.
            drag(slider, 90);
            idleUntil(() -> !events.received.isEmpty());
            assertFalse(slider.isShowing());
            SlidingCodeEvent event = events.received.get(0);
            assertEquals("test.Screen", event.getClassName());
            assertNotNull(event.getValidateToken());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
