/*
 * Tests the profile screen after a real sign-in. info() signs in, opens InfoActivity and waits for
 * its first reply, so each test starts with the server's user on screen. Each edit goes through
 * the screen's own rows, list sheets and pickers, and is then checked both on screen and in the
 * account map that server.backend() keeps for PHONE. Sub-screens started for a result, such as the
 * camera, gallery picker, phone change and web page, are played by the test, and their results are
 * handed back with receiveResult or returnResult.
 */
package com.iflytek.zhdj.activity.login;

import static com.iflytek.uaac.UaacScreens.*;
import static com.iflytek.zhdj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.MyUtils;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * InfoActivity's jobs against the stand-in backend: the profile, a new avatar (camera or gallery),
 * sex, nation and position, a new phone number (ChangePhoneActivity), and the real-name web page
 * with the refresh after it.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * The account every editing test signs in as; the profile test uses a different, already
     * verified one.
     */
    private static final String PHONE = "13800000002", PASSWORD = "qunzhong123";
    /**
     * Any readable PNG serves as the picture; the relative path is resolved against the working
     * directory.
     */
    private static final File PICTURE = new File("stubs/server/data/gateway/captcha/bg.png");
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private InfoActivity info(String phone, String password) throws Exception {
        signIn(phone, password);
        InfoActivity info = open(InfoActivity.class);
        // Waiting for the profile request means the views hold the server's user before any check.
        answered();
        return info;
    }

    private Map<String, Object> account() {
        return server.backend().account(PHONE);
    }

    @SuppressWarnings("unchecked")
    private String avatarPath() {
        // The account's uploaded files; the first entry's path counts as the avatar, and null
        // means nothing has been uploaded yet.
        List<Map<String, Object>> files = (List<Map<String, Object>>) account().get("files");
        return files.isEmpty() ? null : (String) files.get(0).get("path");
    }

    /** Permissions held, the head row tapped, and the photo source chosen in the list sheet. */
    private void chooseAvatarSource(InfoActivity info, String source) {
        // The camera and storage permissions are granted on the application before the tap, so the
        // photo flows can run without a permission prompt in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(info, R.id.head);
        tapInPopup(source);
    }

    @Test
    public void profileShowsTheServersUser() throws Exception {
        // A verified account, used to check how the profile looks once real-name verification is
        // done.
        InfoActivity info = info("13800000001", "zhdj12345");
        assertEquals("王建国", text(info, R.id.txt_name));
        assertEquals("13800000001", text(info, R.id.phone_tv));
        assertEquals("正式党员", text(info, R.id.name_face));
        assertEquals("男", text(info, R.id.sex_tv));
        assertEquals("已认证", text(info, R.id.id_tv));
        assertEquals("汉族", text(info, R.id.tv_nation));
        assertEquals("支部书记", text(info, R.id.tv_position));
        assertFalse(info.findViewById(R.id.rl_sex).isClickable()); // verified: the sex is fixed
        // The stored avatar is the image host followed by the server's relative path.
        assertEquals(MyUtils.getImageHost() + "img/head1.png", ZHDJApplication.oshApplication.getString("head_img"));
    }

    @Test
    public void avatarFromTheCameraIsUploadedShownAndStored() throws Exception {
        InfoActivity info = info(PHONE, PASSWORD);
        chooseAvatarSource(info, "拍照");
        // The camera never runs: the test takes the capture intent, fills the URI the app asked
        // the camera to write, and delivers RESULT_OK itself.
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.iflytek.zhdj", output.getAuthority()); // the FileProvider
        // Writing the bytes through the content resolver plays the camera's part, so a real image
        // sits at the app's own output URI when the result arrives.
        try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(PICTURE.toPath()));
        }
        // The result carries null data, so the picture can only come from the output file.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

        toast("上传成功");
        assertNotNull(avatarPath());
        // avatarPath is the upload the backend recorded, so head_img must be the image host plus
        // that path.
        assertEquals(MyUtils.getImageHost() + avatarPath(), ZHDJApplication.oshApplication.getString("head_img"));
    }

    @Test
    public void avatarFromTheGalleryButNothingWhenThePickIsCancelled() throws Exception {
        InfoActivity info = info(PHONE, PASSWORD);
        // The sheet is run twice on one screen: first cancelled, which must upload nothing, then
        // with the picture chosen.
        for (boolean cancel : new boolean[]{true, false}) {
            chooseAvatarSource(info, "从手机相册选择");
            PictureSelectorActivity picker = next(info, PictureSelectorActivity.class, 112);
            // The picker opens the system gallery for a result of its own; the test answers that
            // inner request, then passes the picker's result back to InfoActivity.
            ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
            // A cancel carries no data; success carries a file URI pointing at the picture.
            shadowOf(picker).receiveResult(system.intent, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    cancel ? null : new Intent().setData(Uri.fromFile(PICTURE)));
            returnResult(info, picker);
            answered();
            if (cancel) {
                // After the cancelled pick the backend's file list is still empty.
                assertEquals(null, avatarPath()); // nothing uploaded
            }
        }
        toast("上传成功");
        assertEquals(MyUtils.getImageHost() + avatarPath(), ZHDJApplication.oshApplication.getString("head_img"));
    }

    @Test
    public void sexIsChangedFromTheListSheet() throws Exception {
        InfoActivity info = info(PHONE, PASSWORD);
        // The account starts with the other value, so choosing 男 is a real change.
        assertEquals("女", text(info, R.id.sex_tv));
        tap(info, R.id.rl_sex);
        tapInPopup("男");
        answered();
        toast("修改成功");
        assertEquals("男", text(info, R.id.sex_tv));
        // The backend stores the sex as a code, 01 for the choice made here.
        assertEquals("01", account().get("yhSex"));
    }

    @Test
    public void nationAndPositionArePickedFromTheServersLists() throws Exception {
        InfoActivity info = info(PHONE, PASSWORD);
        tap(info, R.id.rl_nation);
        answered();
        OptionPicker nations = (OptionPicker) dialog();
        assertEquals(2, nations.getWheelView().getCurrentPosition()); // 回族, the stored one
        tap(nations.getCancelView());
        // Cancel sends nothing, so the account keeps the nation code it had.
        assertEquals("03", account().get("nationality"));

        tap(info, R.id.rl_nation);
        nations = (OptionPicker) dialog();
        // Moving the wheel before OK makes OK return the item at index 4 of the server's list.
        nations.getWheelView().setDefaultPosition(4);
        tap(nations.getOkView());
        answered();
        assertEquals("维吾尔族", text(info, R.id.tv_nation));
        assertEquals("05", account().get("nationality"));
        // The nation is stored as both code and text, while the position below is stored by its
        // text alone.
        assertEquals("维吾尔族", account().get("nationalityTxt"));

        tap(info, R.id.rl_position);
        answered();
        OptionPicker positions = (OptionPicker) dialog();
        positions.getWheelView().setDefaultPosition(3);
        tap(positions.getOkView());
        answered();
        assertEquals("宣传委员", text(info, R.id.tv_position));
        assertEquals("宣传委员", account().get("yhRank"));
    }

    @Test
    public void changePhoneWithTheCodeSentToTheNewNumber() throws Exception {
        String newPhone = "13900000077";
        InfoActivity info = info(PHONE, PASSWORD);
        tap(info, R.id.rl_phone);
        ChangePhoneActivity change = next(info, ChangePhoneActivity.class, 114);
        type(change, R.id.user_phone_regist, newPhone);
        tap(change, R.id.code_switch_icon_regist);
        answered();
        // The code is read for the new number, because that is where it was sent.
        String code = server.backend().lastCode(newPhone);
        type(change, R.id.user_code_regist, code.equals("000000") ? "111111" : "000000");
        tap(change, R.id.login_btn_regist);
        toast("验证码错误或已过期");
        // A refused code leaves the session in place.
        assertTrue(MyUtils.isLogin());

        type(change, R.id.user_code_regist, code);
        tap(change, R.id.login_btn_regist);
        answered();
        assertTrue(change.isFinishing());
        // A successful change signs the user out, and the account is now found under the new
        // number with the same name.
        assertFalse(MyUtils.isLogin());
        assertEquals("李晓梅", server.backend().account(newPhone).get("yhXm"));
        // Handing ChangePhoneActivity's result back makes InfoActivity finish as well.
        returnResult(info, change);
        assertTrue(info.isFinishing());
    }

    @Test
    public void realNameVerificationOpensItsPageAndRefreshesTheUserAfter() throws Exception {
        InfoActivity info = info(PHONE, PASSWORD);
        assertEquals("未实名", text(info, R.id.id_tv));
        tap(info, R.id.rl_id);
        ShadowActivity.IntentForResult page = shadowOf(info).getNextStartedActivityForResult();
        // The row opens a web screen, so the test plays the page: it calls the gateway's
        // verification endpoint itself, then returns a result.
        assertEquals(CrossActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(SkipUrl.authentication, page.intent.getStringExtra("extra_url"));
        assertEquals(113, page.requestCode);

        // what the web page does: the person verifies there
        gateway(server, "/api/userAuthenticate", "token=" + MyUtils.getToken() + "&name="
                + URLEncoder.encode("李晓梅", "UTF-8") + "&idNo=340104199203154625");
        // Even a cancelled result makes the screen load the user again, and that reload is how the
        // new verified state reaches the views.
        shadowOf(info).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        answered();
        assertEquals("已认证", text(info, R.id.id_tv));
        // Once verified, the sex row stops being clickable and the renzheng preference becomes 1.
        assertFalse(info.findViewById(R.id.rl_sex).isClickable());
        assertEquals("1", ZHDJApplication.oshApplication.getString("renzheng"));
    }
}
