/*
 * Calls each action of the app's JS plugins through a real CrossActivity opened on the server's
 * server.html. CrossPage posts the bridge messages and reads back the callback scripts. Tests
 * first set up state such as the token, stored strings, location, connectivity or permissions,
 * then open the page and call one action. They check its answer, the activity it starts, the login
 * state or the toast. Actions that go to the server or need location are awaited by idling until
 * their scripts appear.
 */
package com.iflytek.zhdj.activity;

import com.iflytek.hydra.framework.RecordingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.uaac.util.SystemUtils;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.X5Offline;
import com.iflytek.zhdj.activity.login.InfoActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.UpdateUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The app's own JS plugins (registered in HydraPluginHelper), each action run as a page runs it:
 * the message handed to croodsBridge in a real CrossActivity, the answer read back from the scripts
 * the engine evaluates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, X5Offline.class})
public class ZhdjPluginsTest {

    private StandInServer server;
    // The process application; plugins read its stored strings and booleans, so tests set them
    // before opening the page.
    private ZHDJApplication app;
    private CrossPage<CrossActivity> page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        app = ZHDJApplication.oshApplication;
    }

    @After
    public void tearDown() {
        // Skipped when the page is already destroyed; the server is stopped either way.
        if (page != null && !page.activity.isDestroyed()) {
            page.close();
        }
        server.stop();
    }

    private CrossPage<CrossActivity> open() {
        // Every test here opens the same server.html; the page is kept so tearDown can close it.
        page = new CrossPage<>(CrossActivity.class, server.url() + "server.html");
        return page;
    }

    /** The data of a success answer: {code 10000, msg: JSON text}. */
    private JSONObject data(String service, String action, String params) throws Exception {
        // Any code other than 10000 fails the test here, so callers only receive data from success
        // answers.
        JSONObject answer = page.answer(service, action, params);
        assertEquals(10000, answer.getInt("code"));
        return new JSONObject(answer.getString("msg"));
    }

    private String startedClass() {
        Intent started = page.nextStarted();
        // Returns null when the action started nothing, which the reloadView test relies on.
        return started == null ? null : started.getComponent().getClassName();
    }

    // UserPlugin

    @Test
    public void loginAnswersTheToken() throws Exception {
        MyUtils.setToken("tok-a");
        open();
        assertEquals("tok-a", data("UserPlugin", "login", "{}").getString("token"));
    }

    @Test
    public void getUserBaseInfoAnswersPhoneAndRole() throws Exception {
        // Phone and role are stored before the page opens; the plugin answers with the stored
        // values.
        app.setString("phone", "13800000001");
        app.setString("role", "01");
        open();
        JSONObject info = data("UserPlugin", "getUserBaseInfo", "{}");
        assertEquals("13800000001", info.getString("phone"));
        assertEquals("01", info.getString("role"));
    }

    @Test
    public void getPhoneAnswersThePhone() throws Exception {
        app.setString("phone", "13800000002");
        open();
        assertEquals("13800000002", data("UserPlugin", "getPhone", "{}").getString("phone"));
    }

    @Test
    public void isDebugAnswersTheHtmlTestSwitch() throws Exception {
        open();
        // test_switch_html is read on each call, so setting it on the already open page flips the
        // next answer from false to true.
        assertFalse(data("UserPlugin", "isDebug", "{}").getBoolean("debug"));
        app.setBoolean("test_switch_html", true);
        assertTrue(data("UserPlugin", "isDebug", "{}").getBoolean("debug"));
    }

    @Test
    public void getVersionAnswersTheVersionCodeAndAndroid() throws Exception {
        open();
        JSONObject version = data("UserPlugin", "getVersion", "{}");
        // The version code comes back as a string, so the expected value is converted before
        // comparing.
        assertEquals(String.valueOf(UpdateUtils.getVersionCode(app)), version.getString("versionCode"));
        assertEquals("Android", version.getString("type"));
    }

    @Test
    public void getDeviceInfoAnswersTheDeviceId() throws Exception {
        open();
        // deviceId is whatever SystemUtils.getDeviceMAC returns for this application.
        assertEquals(SystemUtils.getDeviceMAC(app), data("UserPlugin", "getDeviceInfo", "{}").getString("deviceId"));
    }

    @Test
    public void checkTokenTellsTheUserAndLogsOut() throws Exception {
        MyUtils.setToken("tok-b");
        open();
        // checkToken sends no answer; it clears the login and toasts instead.
        assertTrue(page.call("UserPlugin", "checkToken", "{}").isEmpty());
        assertFalse(MyUtils.isLogin());
        assertEquals("您好，您还未登录或登录状态失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unLogInLogsOut() throws Exception {
        MyUtils.setToken("tok-c");
        open();
        page.call("UserPlugin", "unLogin", "{}");
        assertFalse(MyUtils.isLogin());
        // unLogin clears the session but leaves this page open.
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void logoutLogsOutAndRestartsHome() throws Exception {
        MyUtils.setToken("tok-d");
        open();
        page.call("UserPlugin", "logout", "{}");
        assertFalse(MyUtils.isLogin());
        Intent home = page.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking with both flags checks that both are set while ignoring any other flags, so home
        // starts in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void gotoLoginOpensLogin() throws Exception {
        open();
        page.call("UserPlugin", "gotoLogin", "{}");
        assertEquals("com.iflytek.zhdj.activity.login.LoginActivity", startedClass());
    }

    @Test
    public void gotoVertifyOpensThePersonalInfoScreen() throws Exception {
        open();
        page.call("UserPlugin", "gotoVertify", "{}");
        // gotoVertify opens InfoActivity, not VertifyActivity.
        assertEquals(InfoActivity.class.getName(), startedClass());
    }

    @Test
    public void reloadViewDoesNothing() throws Exception {
        open();
        assertTrue(page.call("UserPlugin", "reloadView", "{}").isEmpty());
        // reloadView answers nothing and starts nothing.
        assertEquals(null, startedClass());
    }

    @Test
    public void checkTokenValidWithoutALoginGoesToLogin() throws Exception {
        open();
        // With no token the check sends no answer and sends the user to LoginActivity.
        assertTrue(page.call("UserPlugin", "checkTokenValid", "{}").isEmpty());
        assertEquals("com.iflytek.zhdj.activity.login.LoginActivity", startedClass());
    }

    @Test
    public void checkTokenValidAnswersTheTokenTheGatewayGivesForTheLongToken() throws Exception {
        MyUtils.setToken("tok-old");
        app.setString("wst_long_token", "wst-long-person"); // kept from a sign-in (stand-in gateway state)
        open();
        page.call("UserPlugin", "checkTokenValid", "{}");

        // The long token has to be exchanged with the server, so the answer arrives later as the
        // first evaluated script.
        StandIn.idleUntil(() -> !page.shadow.scripts.isEmpty());
        JSONObject answer = CrossPage.result(page.shadow.scripts.get(0));
        assertEquals(10000, answer.getInt("code"));
        assertEquals("wst-token-person", new JSONObject(answer.getString("msg")).getString("token"));
        // The new token both answers the page and replaces the stored token.
        assertEquals("wst-token-person", MyUtils.getToken());
    }

    @Test
    public void twoTokenChecksAtOnceAnswerEachCaller() throws Exception {
        MyUtils.setToken("tok-old");
        app.setString("wst_long_token", "wst-long-person");
        open();
        // Each message names its own callback, so the two checks in flight must each end in a
        // script that calls its own function.
        for (String callback : new String[] {"first", "second"}) {
            page.bridge.postMessage("iflytek:" + new JSONObject().put("service", "UserPlugin")
                    .put("action", "checkTokenValid").put("callback", callback).put("params", new JSONObject()));
        }

        // callbackDestroy scripts are left out of the count, so the wait ends only once both
        // answers have been evaluated.
        StandIn.idleUntil(() -> page.shadow.scripts.stream().filter(s -> !s.contains("callbackDestroy")).count() >= 2);
        assertTrue(page.shadow.scripts.stream().anyMatch(s -> s.startsWith("try{first(")));
        assertTrue(page.shadow.scripts.stream().anyMatch(s -> s.startsWith("try{second(")));
    }

    @Test
    public void checkTokenValidWithAnExpiredLongTokenLogsOut() throws Exception {
        MyUtils.setToken("tok-old");
        // The server does not know this long token, so the exchange fails.
        app.setString("wst_long_token", "wst-long-unknown");
        open();
        page.call("UserPlugin", "checkTokenValid", "{}");

        // The failure clears the login and the stored long token, then asks the user by toast to
        // log in again.
        StandIn.idleUntil(() -> !MyUtils.isLogin());
        assertEquals("", app.getString("wst_long_token"));
        assertEquals("您好，您还未登录或登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // CustomJumpPlugin

    @Test
    public void jumpWithoutIsLoginIsRefused() throws Exception {
        open();
        // A jump without isLogin is refused with code 20003 and opens nothing.
        assertEquals(20003, page.answer("CustomJumpPlugin", "jump", "{\"extra_url\":\"http://127.0.0.1/a.html\"}").getInt("code"));
    }

    @Test
    public void jumpThatNeedsALoginGoesToLoginWhenLoggedOut() throws Exception {
        open();
        // isLogin 1 with no token sends the user to login instead of the target.
        page.call("CustomJumpPlugin", "jump", "{\"isLogin\":\"1\",\"extra_url\":\"http://127.0.0.1/a.html\"}");
        assertEquals("com.iflytek.zhdj.activity.login.LoginActivity", startedClass());
    }

    @Test
    public void jumpOpensTheSystemContainerAndTellsThePageOnReturn() throws Exception {
        MyUtils.setToken("tok-e");
        open();
        String target = server.url() + "study.html";
        page.call("CustomJumpPlugin", "jump", "{\"isLogin\":\"1\",\"extra_url\":\"" + target
                + "\",\"isBack\":\"1\",\"isAddHeader\":\"1\",\"serviceName\":\"学习\"}");

        // jump starts the container for a result with request code 4129, copying extra_url, isBack
        // and serviceName into the intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult jump = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(4129, jump.requestCode);
        assertEquals(CrossActivity.class.getName(), jump.intent.getComponent().getClassName());
        assertEquals(target, jump.intent.getStringExtra("extra_url"));
        assertEquals("1", jump.intent.getStringExtra("isBack"));
        assertEquals("学习", jump.intent.getStringExtra("serviceName"));

        // A RESULT_OK return makes the page load a javascript: URL that calls callBackFromNative
        // with code 10000 and then destroys that callback.
        shadowOf(page.activity).receiveResult(jump.intent, Activity.RESULT_OK, null);
        CrossPage.idle();
        assertEquals("javascript:callBackFromNative({\"code\":10000,\"message\":\"\"});croods.callbackDestroy('callBackFromNative')",
                page.loadedUrl());
    }

    @Test
    public void jumpOpensTheX5ContainerWhenAsked() throws Exception {
        open();
        // isHaveX5Core 1 picks X5CrossActivity, and isLogin 0 lets the jump go ahead without a
        // token.
        page.call("CustomJumpPlugin", "jump", "{\"isLogin\":\"0\",\"extra_url\":\"http://127.0.0.1/a.html\",\"isHaveX5Core\":\"1\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult jump = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(X5CrossActivity.class.getName(), jump.intent.getComponent().getClassName());
        assertEquals(4129, jump.requestCode);
    }

    // BaiduMapPlugin

    private void phoneHasALocation(boolean locationOn) {
        // Sets both providers on or off, a last known GPS fix, granted location permissions and
        // the reminder record, so getLocation runs without prompting for permissions.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are the ones checked in the answer, within 1e-6.
        here.setLatitude(31.82);
        here.setLongitude(117.22);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Asked before: the plugin asks without its reminder first.
        app.setString("home_show_permission_remind",
                "," + Manifest.permission.ACCESS_COARSE_LOCATION + "," + Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void getLocationAnswersWhereThePhoneIs() throws Exception {
        phoneHasALocation(true);
        open();
        page.call("BaiduMapPlugin", "getLocation", "{}");
        StandIn.idleUntil(() -> !page.shadow.scripts.isEmpty());
        // The first evaluated script is the answer; its msg carries the latitude and longitude of
        // the last known fix.
        JSONObject answer = CrossPage.result(page.shadow.scripts.get(0));
        assertEquals(10000, answer.getInt("code"));
        JSONObject location = new JSONObject(answer.getString("msg"));
        assertEquals(31.82, location.getDouble("latitude"), 1e-6);
        assertEquals(117.22, location.getDouble("longitude"), 1e-6);
    }

    @Test
    public void getLocationWithLocationOffAnswersTheErrorWhenTheUserDeclines() throws Exception {
        phoneHasALocation(false);
        open();
        page.call("BaiduMapPlugin", "getLocation", "{}");
        // With both providers off the plugin shows a dialog; cancelling it answers the page with
        // errMsg, captured by scriptsAfter.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> scripts = page.scriptsAfter(() -> dialog.findViewById(R.id.tv_cancel).performClick());
        JSONObject answer = CrossPage.result(scripts.get(0));
        assertEquals("系统定位服务已关闭", new JSONObject(answer.getString("msg")).getString("errMsg"));
    }

    @Test
    public void toBaiduMapOpensTheMapAppAtTheAddress() throws Exception {
        open();
        page.call("BaiduMapPlugin", "toBaiduMap", "{\"addrStr\":\"hefei\"}");
        // The address is put into a baidumap geocoder URI with the app's src and started for the
        // system to handle.
        assertEquals("baidumap://map/geocoder?src=com.iflytek.sqzhdj&address=hefei", page.nextStarted().getDataString());
    }

    // FilePreviewPlugin

    @Test
    public void filePreviewOpensThePreviewOfTheFile() throws Exception {
        open();
        // filePreview passes url, type and name unchanged as extras to FilePreviewActivity.
        page.call("FilePreviewPlugin", "filePreview", "{\"url\":\"http://127.0.0.1/a.pdf\",\"type\":\"pdf\",\"name\":\"a\"}");
        Intent preview = page.nextStarted();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.pdf", preview.getStringExtra("url"));
        assertEquals("pdf", preview.getStringExtra("type"));
        assertEquals("a", preview.getStringExtra("name"));
    }

    @Test
    public void filePreviewWithoutANetworkAnswers70002() throws Exception {
        open();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so filePreview answers 70002 and starts
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(70002, page.answer("FilePreviewPlugin", "filePreview",
                "{\"url\":\"http://127.0.0.1/a.pdf\",\"type\":\"pdf\",\"name\":\"a\"}").getInt("code"));
        assertEquals(null, page.nextStarted());
    }

    // "DownloadPlugin", as HydraPluginHelper registers it (com.iflytek.plugin.download.DownloadPlugin)

    @Test
    public void theRegisteredDownloadPluginSavesAServedFile() throws Exception {
        // Write permission is granted and DbHelper is set up with this test's application before
        // the page makes the call.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.iflytek.plugin.download.storage.DbHelper.init(app);
        open();
        String url = server.url() + "files/img/cover.png";
        page.call("DownloadPlugin", "download", "{\"url\":\"" + url + "\",\"downloadDir\":\"h13-test\",\"overrideFile\":true}");

        // Progress comes back as callback scripts with the JSON escaped inside. The wait ends when
        // one reports status 2, after which the saved file must match the served file's length.
        StandIn.idleUntil(() -> {
            for (String script : page.shadow.scripts) {
                if (script.contains("\\\"status\\\":2")) {
                    return true;
                }
            }
            return false;
        });
        // The file lands under SDCARD_PATH in the requested downloadDir and keeps the URL's file
        // name.
        File saved = new File(new File(HydraConstants.SDCARD_PATH, "h13-test"), "cover.png");
        assertEquals(new File("stubs/server/data/files/img/cover.png").length(), saved.length());
        // After the manager is shut down, the helper is closed and its static sInstance is cleared
        // by reflection. The next test's init then builds a helper for its own application.
        com.iflytek.plugin.download.manager.DownLoaderManger.getInstance().destory();
        // The table helper is built once per process; each test has a new application.
        com.iflytek.plugin.download.storage.DbHelper.getInstance().close();
        java.lang.reflect.Field instance = com.iflytek.plugin.download.storage.DbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
