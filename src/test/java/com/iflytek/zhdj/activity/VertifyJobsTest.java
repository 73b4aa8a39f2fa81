/*
 * Drives VertifyActivity end to end against a server started for each test. Each test signs in,
 * opens the screen and waits for its first reply. One test checks that an existing verification is
 * shown read-only. The other uploads a photo, is refused for a bad ID number, then verifies
 * successfully. It follows that through the stored renzheng flag, the server's yhRzzt status and
 * the VertifyDialog, whose return closes the screen.
 */
package com.iflytek.zhdj.activity;

import static com.iflytek.uaac.UaacScreens.*;
import static com.iflytek.zhdj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * VertifyActivity (a service whose startPage the server names, svc13 "实名认证"): an existing
 * verification is shown and locked; otherwise an ID photo is uploaded and the person verified by
 * name and ID number, with the VertifyDialog result and the stored renzheng flag.
 */
@RunWith(RobolectricTestRunner.class)
public class VertifyJobsTest {

    /**
     * A new server per test, stopped in tearDown, so a yhRzzt change made by one test is not seen
     * by the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sign-in comes before opening because the screen's first request depends on the account.
     * answered() then waits for that reply, so the fields are filled before any assertion reads
     * them.
     */
    private VertifyActivity vertify(String phone, String password) throws Exception {
        signIn(phone, password);
        VertifyActivity vertify = open(VertifyActivity.class);
        answered();
        return vertify;
    }

    @Test
    public void anExistingVerificationIsShownAndLocked() throws Exception {
        // This account already has verification data, so the name and ID are prefilled and the
        // name field, submit button and photo are all disabled or unclickable.
        VertifyActivity vertify = vertify("13800000001", "zhdj12345");
        assertEquals("王建国", text(vertify, R.id.et_vertifyName));
        assertEquals("340104198503121230", text(vertify, R.id.et_vertifyId));
        assertEquals("暂不支持更改实名认证信息", text(vertify, R.id.btn_submit));
        assertFalse(vertify.findViewById(R.id.et_vertifyName).isEnabled());
        assertFalse(vertify.findViewById(R.id.btn_submit).isClickable());
        assertFalse(vertify.findViewById(R.id.img_idzheng).isClickable());
    }

    @Test
    public void idPhotoThenNameAndNumberVerifyThePerson() throws Exception {
        VertifyActivity vertify = vertify("13800000002", "qunzhong123");
        // The second account has no verification yet, so the screen toasts that and leaves submit
        // clickable.
        toast("您还未进行实名认证");
        assertTrue(vertify.findViewById(R.id.btn_submit).isClickable());

        tap(vertify, R.id.img_idzheng);
        tapInPopup("从手机相册选择");
        PictureSelectorActivity picker = next(vertify, PictureSelectorActivity.class, 112);
        // The picker itself starts a gallery activity for a result; answering it with a file URI
        // plays the user choosing that image.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/data/gateway/captcha/bg.png"))));
        // Handing the picker's result back to VertifyActivity starts the upload; answered() waits
        // for the server before the success toast is checked.
        returnResult(vertify, picker);
        answered();
        toast("上传成功");

        type(vertify, R.id.et_vertifyName, "李晓梅");
        type(vertify, R.id.et_vertifyId, "340104199203154626"); // wrong check digit
        tap(vertify, R.id.btn_submit);
        toast("请输入正确的身份证号");
        // The server's status is still 0, so the rejected number never produced a verification on
        // the account.
        assertEquals("0", server.backend().account("13800000002").get("yhRzzt"));

        // Only the final character changes; the name typed earlier stays in its field.
        type(vertify, R.id.et_vertifyId, "340104199203154625");
        tap(vertify, R.id.btn_submit);
        answered();
        // Success starts VertifyDialog for a result with tag 0, stores renzheng as 1 in the
        // application and sets the server's yhRzzt to 1.
        ShadowActivity.IntentForResult result = shadowOf(vertify).getNextStartedActivityForResult();
        assertEquals(VertifyDialog.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("0", result.intent.getStringExtra("tag"));
        assertEquals("1", ZHDJApplication.oshApplication.getString("renzheng"));
        assertEquals("1", server.backend().account("13800000002").get("yhRzzt"));

        assertEquals(4, result.requestCode);
        // The dialog is built from the very intent VertifyActivity sent, so it reads the same tag.
        // Its back button sets a result code, which is fed back to VertifyActivity to make it
        // finish.
        VertifyDialog dialog = org.robolectric.Robolectric.buildActivity(VertifyDialog.class, result.intent).setup().get();
        assertEquals("认证成功", text(dialog, R.id.txt_vertifyTag));
        tap(dialog, R.id.btn_back);
        shadowOf(vertify).receiveResult(result.intent, shadowOf(dialog).getResultCode(), null);
        // Running the main looper lets VertifyActivity handle that result before isFinishing is
        // checked.
        idle();
        assertTrue(vertify.isFinishing());
    }
}
