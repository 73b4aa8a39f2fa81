/*
 * Drives the user info screens end to end under Robolectric against the gateway server that
 * startServer runs for each test. Each test opens UserInfoActivity through WstUserInfoConfig as a
 * caller would, then taps views. It follows each newly started screen with next and sends results
 * back with returnResult or deliver. It then asserts on texts, toasts, dialogs and result extras.
 * Waits for asynchronous gateway replies go through idleUntil with a condition rather than a fixed
 * sleep. The server field is the only state shared by setUp, the helpers and the tests.
 */
package com.iflytek.uaac.activity.info;

import static com.iflytek.uaac.UaacScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.CommonShowDialog;
import com.iflytek.uaac.customview.CommonTwoDialog;
import com.iflytek.uaac.handler.WstUserInfoConfig;
import com.iflytek.uaac.util.CommUtil;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The user info screens as a caller of the library opens them (WstUserInfoConfig), against the
 * stand-in identity gateway: the profile (J1) with the avatar change, the verification levels
 * (J2), changing the identity info (J6) and the related legal persons (J7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoJobsTest {

    /**
     * A new server per test gives every test the gateway data as startServer prepares it, so one
     * test's avatar upload or pending identity change cannot leak into the next; head() also reads
     * from it directly.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the server is stopped and its port freed
        // after every test.
        server.stop();
    }

    /**
     * Opens the profile the way a library caller does. build() starts UserInfoActivity, and next
     * picks that screen up under request code 10001.
     */
    private UserInfoActivity openUserInfo(Activity caller, String token) throws Exception {
        WstUserInfoConfig.create(caller).setToken(token).setFaceVerifyInterFace(new Face()).build();
        UserInfoActivity info = next(caller, UserInfoActivity.class, 10001);
        // The wait ends once the phone number text is filled from the gateway, or once the screen
        // finishes, as it does for an expired token. This lets the expired-token test share the
        // helper.
        idleUntil(() -> !text(info, R.id.user_name).isEmpty() || info.isFinishing());
        return info;
    }

    /** A picture the person picks in the system's picker (PictureSelectorUtil -> the picker). */
    private void pickPicture(Activity screen) throws Exception {
        // The avatar and card photo rows go through PictureSelectorActivity, which in turn asks
        // the system for content with ACTION_GET_CONTENT; the assertion pins that hand-off.
        PictureSelectorActivity picker = next(screen, PictureSelectorActivity.class, -1);
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        File photo = new File(picker.getCacheDir(), "photo.png");
        // A real PNG is copied into the picker's cache folder so the screens that load or upload
        // it get decodable bytes. REPLACE_EXISTING lets the helper run several times in one test,
        // as the identity change test does three times.
        Files.copy(new File("stubs/server/data/gateway/captcha/bg.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Answers the system request with a file URI, as a gallery would, then hands the picker's
        // own result back to the screen that opened it.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        returnResult(screen, picker);
    }

    /** The avatar the gateway now holds for the person. */
    private String head() {
        // Reads the avatar straight from the gateway with PERSON's token
        // (data.perUserVo.headImgUrl), not from the screen. An IOException is rethrown as an
        // AssertionError so the test fails with the cause.
        try {
            return gateway(server, "/v2/user/getLoginUser", "token=" + PERSON).getAsJsonObject("data")
                    .getAsJsonObject("perUserVo").get("headImgUrl").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void userInfoShowsTheProfileFromTheGateway() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);

        // The phone number fills the user name row. The name and ID number are masked, and the
        // expected values come from the same CommUtil.hideString calls, so the test does not
        // depend on the masking pattern.
        assertEquals("13800000001", text(info, R.id.user_name));
        assertEquals("初级认证", text(info, R.id.identity_grade));
        assertEquals("居民身份证", text(info, R.id.card_type));
        assertEquals(CommUtil.hideString("张三"), text(info, R.id.name_tv));
        assertEquals(CommUtil.hideString("340104199001011234", 1, 1), text(info, R.id.number_tv));
        assertEquals("男", text(info, R.id.sex_tv));
        // A resident ID card shows the nation row and hides the nationality row; the passport test
        // below checks the reverse.
        assertTrue(shown(info, R.id.nation_layout));
        assertFalse(shown(info, R.id.nationality_layout));
        assertEquals("汉族", text(info, R.id.nation_tv));
        assertEquals("1990-01-01", text(info, R.id.birth_time));
        assertEquals("2家单位", text(info, R.id.legal_tv));
    }

    @Test
    public void aPassportHolderSeesNationalityNotNation() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PASSPORT);

        assertEquals("护照", text(info, R.id.card_type));
        assertFalse(shown(info, R.id.nation_layout));
        assertTrue(shown(info, R.id.nationality_layout));
        assertEquals("新加坡", text(info, R.id.nationality_tv));
    }

    @Test
    public void withoutATokenOnlyAToastAndNoScreen() {
        Activity caller = host();
        // A token of one space counts as not logged in: build() only shows the toast, and the
        // caller is left with no started activity.
        WstUserInfoConfig.create(caller).setToken(" ").build();

        assertTrue(ShadowToast.showedToast("您好，您还未登录或登录信息已失效，请重新登录"));
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }

    @Test
    public void anExpiredTokenHandsLogoutBackToTheCaller() throws Exception {
        // openUserInfo returns here because the screen finishes. The caller gets RESULT_OK with
        // logout "true" as its cue to log the person out.
        UserInfoActivity info = openUserInfo(host(), "wst-token-expired");

        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("true", shadowOf(info).getResultIntent().getStringExtra("logout"));
    }

    @Test
    public void aNewAvatarIsUploadedShownAndReportedAsAChange() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);

        ImageView avatar = info.findViewById(R.id.user_head);
        // The old Drawable object is kept so the wait below ends only when the ImageView holds a
        // different one, meaning the new avatar was loaded.
        Drawable before = avatar.getDrawable();
        tap(info, R.id.head_layout);
        tapInPopup("从手机相册选择");
        pickPicture(info);
        // the gateway keeps the new avatar, and the screen loads it from there
        idleUntil(() -> avatar.getDrawable() != before);
        // The URL the gateway now stores points under the server's gateway-files/head/ path, which
        // proves the upload reached the gateway and not just the screen.
        assertTrue(head().startsWith(server.url() + "gateway-files/head/"));

        // back: the caller learns that something changed
        tap(info, R.id.back_layout);
        assertTrue(info.isFinishing());
        assertEquals("true", shadowOf(info).getResultIntent().getStringExtra("isChange"));
    }

    @Test
    public void theVerificationLevelsScreenLeadsToMiddleVerification() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);

        tap(info, R.id.identity_layout);
        // Request codes 3001 and 3002 are passed to next for the levels screen and the middle
        // verification screen.
        UserVerifyActivity levels = next(info, UserVerifyActivity.class, 3001);
        assertEquals("已认证", text(levels, R.id.primary_verify_tv));
        assertEquals("去认证", text(levels, R.id.middle_verify_tv));
        assertEquals(CommUtil.hideString("张三"), text(levels, R.id.name));

        tap(levels, R.id.middle_layout);
        MiddleVerifyActivity middle = next(levels, MiddleVerifyActivity.class, 3002);
        assertEquals(PERSON, middle.getIntent().getStringExtra("token"));

        // back without a new method: still primary; the levels screen hands its grade up
        tap(middle, R.id.back_layout);
        // Leaving middle verification without completing a method returns verifyGrade
        // "primaryVerify". Once returnResult delivers that to the levels screen, its own back
        // returns the grade as "1".
        assertEquals("primaryVerify", shadowOf(middle).getResultIntent().getStringExtra("verifyGrade"));
        returnResult(levels, middle);
        tap(levels, R.id.back_layout);
        assertEquals("1", shadowOf(levels).getResultIntent().getStringExtra("verifyGrade"));
    }

    @Test
    public void aPassportCannotBeVerifiedOnline() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PASSPORT);
        tap(info, R.id.identity_layout);
        UserVerifyActivity levels = next(info, UserVerifyActivity.class, 3001);

        tap(levels, R.id.middle_layout);

        // For a passport the middle row starts no screen and shows a CommonShowDialog instead.
        assertNull(shadowOf(levels).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonShowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void identityInfoIsChangedWithDictionariesAndCardPhotos() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);

        tap(info, R.id.sex_layout);
        // Tapping the sex row first shows a CommonTwoDialog. Its one_button opens
        // ChangeUserInfoActivity (request code 3010), prefilled from the profile with the name
        // masked.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonTwoDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.one_button));
        ChangeUserInfoActivity change = next(info, ChangeUserInfoActivity.class, 3010);
        assertEquals(CommUtil.hideString("张三"), text(change, R.id.input_name));
        assertEquals("汉族", text(change, R.id.nation_tv));

        // submitting before the card photos are there is stopped on the screen
        tap(change, R.id.button);
        assertTrue(ShadowToast.showedToast("请上传身份证头像面"));

        // the sex dictionary comes from the gateway into the picker
        idleUntil(() -> !ReflectionHelpers.<List<?>>getField(change, "sexDictList").isEmpty());
        tap(change, R.id.sex_layout);
        tapInPopup("确定");
        assertEquals("男", text(change, R.id.sex_tv));

        tap(change, R.id.front_layout);
        tapInPopup("从手机相册选择");
        pickPicture(change);
        // close_front_img becomes visible only once a photo is set, which is what each wait keys
        // on.
        idleUntil(() -> shown(change, R.id.close_front_img));
        tap(change, R.id.reverse_layout);
        tapInPopup("从手机相册选择");
        pickPicture(change);
        idleUntil(() -> shown(change, R.id.close_reverse_img));

        // a removed photo is asked for again
        tap(change, R.id.close_front_img);
        tap(change, R.id.button);
        // getTextOfLatestToast is used here because showedToast would already be true from the
        // first refused submit. Checking the latest toast proves the removal made the screen ask
        // again and stay open.
        assertEquals("请上传身份证头像面", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        tap(change, R.id.front_layout);
        tapInPopup("从手机相册选择");
        pickPicture(change);
        idleUntil(() -> shown(change, R.id.close_front_img));

        tap(change, R.id.button);
        // A complete submit finishes the change screen with a success toast, leaving
        // UserInfoActivity in front.
        idleUntil(change::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));

        // the change now waits for review: a second edit is refused with the gateway's message
        tap(info, R.id.name_layout);
        // Because the submitted change is pending review, tapping the name row now brings the
        // gateway's refusal as a toast instead of the change screen.
        idleUntil(() -> ShadowToast.showedToast("您提交的实名信息修改正在审核中，请耐心等待"));
    }

    @Test
    public void relatedLegalPersonsAreListedOrNoneShown() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);
        tap(info, R.id.legal_layout);
        RelevanceLegalActivity legal = next(info, RelevanceLegalActivity.class, 3011);
        RecyclerView list = legal.findViewById(R.id.legal_recycler);
        // PERSON has two related legal persons in the gateway data.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates item views only during layout, so an explicit measure and layout at
        // 480x800 is needed before getChildAt can return bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("示例科技有限公司", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // The unified credit code is masked with hideString(…, 1, 1), the same call the profile
        // uses for ID numbers.
        assertEquals(CommUtil.hideString("91340100000000001X", 1, 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.number_tv)).getText().toString());
        assertEquals("社会组织", ((TextView) list.getChildAt(1).findViewById(R.id.type_tv)).getText().toString());

        // The passport holder has no legal persons, so the screen shows none_layout and hides the
        // list.
        UserInfoActivity other = openUserInfo(host(), PASSPORT);
        tap(other, R.id.legal_layout);
        RelevanceLegalActivity none = next(other, RelevanceLegalActivity.class, 3011);
        idleUntil(() -> shown(none, R.id.none_layout));
        assertFalse(shown(none, R.id.legal_recycler));
    }

    @Test
    public void anExpiredTokenOnTheLegalPersonsScreenLogsOutThroughUserInfo() throws Exception {
        UserInfoActivity info = openUserInfo(host(), PERSON);
        tap(info, R.id.legal_layout);
        RelevanceLegalActivity legal = next(info, RelevanceLegalActivity.class, 3011);
        // a legal persons screen whose token the gateway no longer knows
        RelevanceLegalActivity expired = org.robolectric.Robolectric.buildActivity(RelevanceLegalActivity.class,
                new Intent(legal.getIntent()).putExtra("token", "wst-token-expired")).setup().get();
        // This second screen is built from the first one's intent with a token the gateway
        // rejects. It finishes by itself, putting errCode "403" in its result.
        idleUntil(expired::isFinishing);
        assertEquals("403", shadowOf(expired).getResultIntent().getStringExtra("errCode"));

        // deliver hands that result to UserInfo as if the screen it opened had returned it, and
        // UserInfo turns the 403 into its own finish with logout "true".
        deliver(info, legal, Activity.RESULT_OK, shadowOf(expired).getResultIntent());
        assertTrue(info.isFinishing());
        assertEquals("true", shadowOf(info).getResultIntent().getStringExtra("logout"));
    }
}
