/*
 * Drives HomeActivity's four bottom tabs end to end against the local server that StandIn.start()
 * launches before each test. Each test signs in through HomeTabs, which stores the token and user
 * in MyUtils. It then builds a fresh HomeActivity, acts on real views with taps, tab selects and
 * finger pulls, and polls with until() while network replies fill adapters. Results are read from
 * adapter data, from the extra_url or class of the next started intent, from dialogs and toasts,
 * and from the counters the server's backend records. Session, prefs and test_switch_* flags
 * written before open() shape what the new activity shows. Because openedPage and openedClass
 * consume the next started intent, tests call openedPage once to drain earlier intents before a
 * tap they check.
 */
package com.iflytek.zhdj.fragment;

import static com.iflytek.zhdj.fragment.HomeTabs.call;
import static com.iflytek.zhdj.fragment.HomeTabs.dialogText;
import static com.iflytek.zhdj.fragment.HomeTabs.fragment;
import static com.iflytek.zhdj.fragment.HomeTabs.idleFor;
import static com.iflytek.zhdj.fragment.HomeTabs.open;
import static com.iflytek.zhdj.fragment.HomeTabs.openedClass;
import static com.iflytek.zhdj.fragment.HomeTabs.openedPage;
import static com.iflytek.zhdj.fragment.HomeTabs.pull;
import static com.iflytek.zhdj.fragment.HomeTabs.signIn;
import static com.iflytek.zhdj.fragment.HomeTabs.tapNotice;
import static com.iflytek.zhdj.fragment.HomeTabs.tapRow;
import static com.iflytek.zhdj.fragment.HomeTabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.fsp.shield.android.sdk.base.ApiClientCreator;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.HomeActivity;
import com.iflytek.zhdj.adapter.NewsAdapter;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The jobs of the home screen's tabs, each through the real
 * fragments in HomeActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {

    /**
     * A party-member account the server accepts; tests rely on it seeing points, the admin row,
     * the meeting hall and the message centre.
     */
    private static final String MEMBER = "13800000001", MEMBER_PWD = "zhdj12345";
    /**
     * An account whose stored renzheng reads "0" after sign-in, so it meets the real-name
     * verification dialogs.
     */
    private static final String MASSES = "13800000002", MASSES_PWD = "qunzhong123";

    /**
     * Not final: newsColumnsPageByFourAndSecondLevelColumnsPageToo stops and restarts the server
     * and stores the new one here, so tearDown stops whichever is running.
     */
    private StandInServer server;
    /**
     * The application's static instance; tests read and write its prefs, such as renzheng, jingdu
     * and the test_switch_* flags, directly through it.
     */
    private ZHDJApplication app;

    /**
     * Starting the server before each test gives the sign-in and every start-up request of the
     * test a server to answer.
     */
    @Before
    public void setUp() throws Exception {
        // The URLs asserted later are built from server.url(), so they follow whatever address
        // this start gives.
        server = com.iflytek.zhdj.StandIn.start();
        app = ZHDJApplication.oshApplication;
    }

    /**
     * Stopping after each test keeps one test's server from answering another's requests.
     */
    @After
    public void tearDown() {
        // Uses the field as it is now, so after a restart inside a test it is the second server
        // that is stopped.
        server.stop();
    }

    // ---- HomeActivity -------------------------------------------------------------------

    @Test
    public void sessionCheckOnStartKeepsAValidSessionAndEndsOneUsedElsewhere() throws Exception {
        // The first session's token is kept so it can be put back later, leaving this phone on a
        // session another login has replaced.
        String old = signIn(MEMBER, MEMBER_PWD);
        HomeActivity home = open();
        HomeFragment page = fragment(home, HomeFragment.class);
        // Waiting for the news list means the start-up requests, the session check among them,
        // have finished before the session is judged still valid.
        until(() -> ((RecyclerView) page.getView().findViewById(R.id.rv_recommend_view)).getAdapter().getItemCount() > 0);
        assertTrue(MyUtils.isLogin());
        assertNull(dialogText());

        // A second password login for the same account issues a new token; the assertions below
        // show the server then rejects the old one as used on another device.
        signIn(MEMBER, MEMBER_PWD);          // a login on another phone
        MyUtils.setToken(old);               // this phone still holds the old session
        // A new activity runs the start-up session check again; the dialog is found through
        // ShadowDialog, so the returned activity is not needed.
        open();
        until(() -> !MyUtils.isLogin());
        assertTrue(dialogText().contains("您的账号已在其他设备登录"));
        // Closing the other-device notice keeps it from still showing when the next case is
        // checked.
        tapNotice(R.id.button1);

        // An unknown token takes a different path from a replaced one: a toast instead of the
        // other-device dialog.
        MyUtils.setToken("no-such-session");  // a session the server does not know
        open();
        until(() -> !MyUtils.isLogin());
        assertTrue(ShadowToast.showedToast("您好，您还未登录或登录状态失效，请重新登录"));
    }

    @Test
    public void userInfoIsFetchedAgainAfterRealNameVerification() throws Exception {
        // The token is kept so the test can make the verification call itself, as the verification
        // page would.
        String token = signIn(MASSES, MASSES_PWD);
        // Confirms the starting state: this account is not yet verified.
        assertEquals("0", app.getString("renzheng"));
        HomeActivity home = open();
        // the message icon needs a verified user: the dialog's "去认证" opens the verification page
        fragment(home, HomeFragment.class).getView().findViewById(R.id.iv_message).performClick();
        // tv_ok is the dialog button that opens verification; it starts the page for a result so
        // HomeActivity learns when it closes.
        tapNotice(R.id.tv_ok);
        // Taking the intent for a result lets the test hand back a result for that same request
        // afterwards.
        ShadowActivity.IntentForResult page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SkipUrl.authentication, page.intent.getStringExtra("extra_url"));
        // where the page verifies the user at the server, then closes
        call((api, cb) -> api.userAuthenticate(token, "李晓梅", "11010519491231002X", cb, null));
        // Even a cancelled result is enough: the refetch checked below must happen whatever result
        // code the page returns.
        shadowOf(home).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // renzheng turning "1" shows HomeActivity fetched the user info again and stored the
        // server's verified state.
        until(() -> "1".equals(app.getString("renzheng")));
        assertEquals("李晓梅", app.getString("name"));
    }

    // ---- 首页 ---------------------------------------------------------------------------

    @Test
    public void bannerShowsTheServersImagesAndOpensAPage() throws Exception {
        // No sign-in here, so the banner is checked as a guest sees it.
        HomeActivity home = open();
        View banner = fragment(home, HomeFragment.class).getView().findViewById(R.id.head_banner);
        // The banner view's first child is its ViewPager, whose adapter count is the number of
        // images loaded.
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        // The server returns two banner entries, so the count reaching 2 means the reply was
        // applied.
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Drains any intent started during start-up, so the next openedPage sees only the banner
        // tap.
        openedPage(home);
        pager.getChildAt(0).performClick();
        assertEquals(server.url() + "files/web/banner1.html", openedPage(home));
        // A guest's start-up requests must not end in an error toast.
        assertNull(ShadowToast.getTextOfLatestToast());   // a guest's start shows no error
    }

    /**
     * Reads the NewsAdapter's rows as ids so tests can compare order and see paging grow the list.
     */
    private static java.util.List<String> newsIds(RecyclerView list) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.iflytek.zhdj.domain.HomeTabDetailBean row : ((NewsAdapter) list.getAdapter()).getData()) ids.add(row.getId());
        return ids;
    }

    /**
     * Columns load four news rows per page; a column with second-level columns shows a second tab
     * row and pages within the chosen one.
     */
    @Test
    public void newsColumnsPageByFourAndSecondLevelColumnsPageToo() throws Exception {
        HomeActivity home = open();
        View page = fragment(home, HomeFragment.class).getView();
        TabLayout columns = page.findViewById(R.id.tabLayout), second = page.findViewById(R.id.tabLayout2);
        RecyclerView news = page.findViewById(R.id.rv_recommend_view), grid = page.findViewById(R.id.middle_rv);
        View refresh = page.findViewById(R.id.refreshLayout);
        // First column loaded with one page of four rows, and the service grid with its five
        // entries.
        until(() -> newsIds(news).size() == 4 && grid.getAdapter().getItemCount() == 5);
        assertEquals(3, columns.getTabCount());
        assertEquals("党建要闻", columns.getTabAt(0).getText().toString());
        assertEquals(java.util.Arrays.asList("news01", "news02", "news03", "news04"), newsIds(news));
        // The first column has no second-level columns, so the second tab row stays hidden.
        assertEquals(View.GONE, second.getVisibility());

        // Runs the main looper's pending work and timers for 500 ms before the gesture, as each
        // pull in these tests does.
        idleFor(500);
        // With the server down, the load-more request fails; the toast that follows is the sign
        // that the failure was handled.
        server.stop();                        // the network fails during a load-more
        pull(refresh, false);
        until(() -> ShadowToast.shownToastCount() > 0);
        // A new server replaces the field so the later requests and tearDown use it.
        server = com.iflytek.zhdj.StandIn.start();
        idleFor(500);
        pull(refresh, false);                 // load more: page 2 again, not 3, holds the last 2 rows
        // Four rows from page 1 plus the two rows of page 2 make six, so the failed request did
        // not move the page number on.
        until(() -> newsIds(news).size() == 6);
        idleFor(500);
        pull(refresh, false);                 // a short page ended the list: nothing more is asked
        idleFor(500);
        // Still six: a page shorter than four rows ended the list, so the last pull sent no
        // request or added nothing.
        assertEquals(6, newsIds(news).size());

        columns.getTabAt(1).select();         // 通知公告 has second-level columns
        // Switching column reloads from page 1 of its first second-level column, four rows.
        until(() -> newsIds(news).size() == 4);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("中央精神", second.getTabAt(0).getText().toString());
        assertEquals(java.util.Arrays.asList("news07", "news08", "news13", "news14"), newsIds(news));
        idleFor(500);
        pull(refresh, false);                 // load more in the second-level column
        // Page 2 of that second-level column adds a single row, news15, as the fifth.
        until(() -> newsIds(news).size() == 5);
        assertEquals("news15", newsIds(news).get(4));
        // The list stays visible after a load-more inside a second-level column.
        assertEquals(View.VISIBLE, news.getVisibility());

        // Selecting another second-level column replaces the rows with that column's own two.
        second.getTabAt(1).select();
        until(() -> newsIds(news).equals(java.util.Arrays.asList("news09", "news10")));

        // Drains earlier intents so the row tap's page is the one read.
        openedPage(home);
        // Position 1 in the list is news10, whose id ends the detail address.
        tapRow(news, 1);
        // The detail page address is SkipUrl.newsDetailText with the row's id appended.
        assertEquals(SkipUrl.newsDetailText + "news10", openedPage(home));
    }

    @Test
    public void pullToRefreshReloadsAndReturnsToTheFirstColumn() throws Exception {
        HomeActivity home = open();
        View page = fragment(home, HomeFragment.class).getView();
        TabLayout columns = page.findViewById(R.id.tabLayout);
        RecyclerView news = page.findViewById(R.id.rv_recommend_view);
        until(() -> newsIds(news).size() == 4);
        // The third column holds two rows, news11 and news12, so a return to four rows shows the
        // reload.
        columns.getTabAt(2).select();         // 学习园地
        until(() -> newsIds(news).equals(java.util.Arrays.asList("news11", "news12")));
        idleFor(500);
        pull(page.findViewById(R.id.refreshLayout), true);
        // Both conditions together: four rows of the first column and the first tab selected
        // again.
        until(() -> newsIds(news).size() == 4 && columns.getSelectedTabPosition() == 0);
        assertEquals("news01", newsIds(news).get(0));
    }

    /**
     * Grid entries open web or native pages; the server counts a tag click only for a signed-in
     * user.
     */
    @Test
    public void homeServiceGridOpensServicesAndCountsTagsWhenLoggedIn() throws Exception {
        HomeActivity home = open();
        RecyclerView grid = fragment(home, HomeFragment.class).getView().findViewById(R.id.middle_rv);
        until(() -> grid.getAdapter().getItemCount() == 5);   // the first group only (推荐服务)
        tapRow(grid, 0);                                       // 党建地图: a web service, open to guests
        // A web service opens CrossActivity with SkipUrl.URL plus the service's own path.
        assertEquals(SkipUrl.URL + "server.html#/partMap", openedPage(home));
        // Gives any click-count request time to be sent before checking that none was.
        idleFor(500);
        assertTrue(server.backend().labelClicks().isEmpty()); // guests are not counted

        // Signing in only changes stored state; a new HomeActivity is opened so its fragments load
        // as a signed-in user.
        signIn(MEMBER, MEMBER_PWD);
        home = open();
        RecyclerView grid2 = fragment(home, HomeFragment.class).getView().findViewById(R.id.middle_rv);
        until(() -> grid2.getAdapter().getItemCount() == 5);
        tapRow(grid2, 0);
        // labelClicks maps a tag id to its count; t1 reaching exactly 1 shows this one tap was
        // counted once.
        until(() -> Long.valueOf(1).equals(server.backend().labelClicks().get("t1")));
        // Drains the web page's intent so openedClass below reads the native service's intent.
        openedPage(home);
        tapRow(grid2, 4);                                      // 消息中心: a native service by its startPage
        assertEquals(com.iflytek.zhdj.activity.MessageActivity.class.getName(), openedClass(home));
        // The native service's tap is counted too, under tag t4.
        until(() -> server.backend().labelClicks().containsKey("t4"));
    }

    /** The update dialog (DownloadUtil) showing, or null. */
    private static android.app.Dialog updateDialog() {
        // The update dialog is told apart from other dialogs by holding a tv_progress view.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_progress) != null) return d;
        }
        return null;
    }

    @Test
    public void versionCheckOffersANewerVersionAndInstallsIt() throws Exception {
        HomeActivity home = open();           // installed 1, server 1: nothing is offered
        RecyclerView grid = fragment(home, HomeFragment.class).getView().findViewById(R.id.middle_rv);
        until(() -> grid.getAdapter().getItemCount() == 5);
        idleFor(500);
        // With equal installed and server versions, no update dialog appears.
        assertNull(updateDialog());

        // Lowering the installed versionCode to 0 makes the server's version newer, so the next
        // start offers an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // a phone's app files lie on its external storage (FileProvider's external-path)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        // A new activity runs the version check again with the lowered versionCode.
        home = open();
        until(() -> updateDialog() != null);
        android.app.Dialog dialog = updateDialog();
        assertEquals("当前版本较低，请更新到最新版本", ((android.widget.TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Agreeing starts the download; the install intent comes only when it is done, hence the
        // wait below.
        dialog.findViewById(R.id.tv_ok).performClick();
        // A copy that stays fixed for the lambda, since home is reassigned earlier in the test.
        HomeActivity shown = home;
        android.content.Intent[] install = new android.content.Intent[1];
        // The assignment inside the condition keeps the first intent started, so the loop ends
        // holding it.
        until(() -> (install[0] = shadowOf(shown).getNextStartedActivity()) != null);
        assertEquals(android.content.Intent.ACTION_VIEW, install[0].getAction());
        // The intent opens the downloaded file with the APK MIME type, which asks the system to
        // install it.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The update dialog closes once the install is started.
        assertFalse(dialog.isShowing());
    }

    /**
     * Native graphics mode gives Bitmap real pixels, so the PNG written in scanAndSend holds a QR
     * code that can be read back.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void meetingSignInByQrCodeAndLocation() throws Exception {
        // Must be set before open(): the scan icon's visibility, asserted below, depends on this
        // switch.
        app.setBoolean("test_switch_scan", true);
        signIn(MEMBER, MEMBER_PWD);
        // Grants camera and location and gives a fix: latitude 31.8212, longitude 117.2282.
        HomeTabs.placePhoneAt(31.8212, 117.2282);

        HomeActivity home = open();
        View scan = fragment(home, HomeFragment.class).getView().findViewById(R.id.ac_scan);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        HomeTabs.agreeToReminders();          // the first time the app says why it wants the camera
        // A QR payload that is JSON with a meetingId is taken as a meeting sign-in.
        scanAndSend(home, "{\"meetingId\":\"m1\"}");
        until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in stored the fix: jingdu holds the longitude given to placePhoneAt and weidu
        // the latitude.
        assertEquals("117.2282", app.getString("jingdu"));
        assertEquals("31.8212", app.getString("weidu"));

        Thread.sleep(1000);                   // a tap within 1 s of the last one is dropped
        scan.performClick();                  // camera allowed before: straight to the scanner
        scanAndSend(home, "{\"meetingId\":\"m1\"}");
        // A second sign-in to the same meeting m1 is refused by the server with its duplicate
        // message.
        until(() -> "您已签到，请勿重复签到".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(1000);                   // a tap within 1 s of the last one is dropped
        scan.performClick();
        // Text that is not a meeting's JSON payload is rejected.
        scanAndSend(home, "https://example.invalid/not-a-meeting");
        // Checked at once, without until: the invalid-code toast comes from handling the scan
        // result, with no server reply awaited.
        assertEquals("无效二维码，无法识别", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the scanner stand-in the fragment started on a picture of a QR code holding text, and
     * hands its result back to HomeActivity.
     */
    private void scanAndSend(HomeActivity home, String text) throws Exception {
        // The scanner is started only after the click's permission handling runs, so the test
        // waits for its intent.
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        // The scan icon must start the ZXing CaptureActivity for a result.
        assertEquals(com.iflytek.zxing.activity.CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Encodes the text as a 240 by 240 QR matrix.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        // Each matrix cell set becomes an opaque black pixel and each clear one opaque white,
        // giving a readable picture.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        // The image is written to a file so CaptureActivity can be given a file Uri, as a gallery
        // pick would give.
        java.io.File file = new java.io.File(app.getCacheDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG keeps the pixels exactly; the quality value has no effect for this lossless
            // format.
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // CaptureActivity is built with the scanner intent so it receives the same extras the
        // fragment sent.
        Activity capture = org.robolectric.Robolectric.buildActivity(com.iflytek.zxing.activity.CaptureActivity.class, scanner.intent).setup().get();
        // CaptureActivity asks for a picture through another activity for a result; the test
        // answers it with the PNG's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        // RESULT_OK shows CaptureActivity read a code from the picture.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // CaptureActivity's result intent is handed to HomeActivity as the answer to the scanner
        // request.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    @Test
    public void partyMapAndMessageIcon() throws Exception {
        HomeActivity home = open();
        View page = fragment(home, HomeFragment.class).getView();
        page.findViewById(R.id.iv_party_map).performClick();
        assertEquals(SkipUrl.partMap, openedPage(home));
        page.findViewById(R.id.card_all_tv).performClick();
        assertEquals(SkipUrl.partMap, openedPage(home));

        signIn(MEMBER, MEMBER_PWD);
        home = open();
        fragment(home, HomeFragment.class).getView().findViewById(R.id.iv_message).performClick();
        assertEquals(com.iflytek.zhdj.activity.MessageActivity.class.getName(), openedClass(home));
    }

    // ---- 移动党校 ------------------------------------------------------------------------

    private static String text(View page, int id) {
        // The text of a TextView on the page, compared as a plain String.
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the HotAudioAdapter's rows as ids, in list order.
     */
    private static java.util.List<String> materials(RecyclerView list) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.iflytek.zhdj.domain.HotAudioBean m : ((com.iflytek.zhdj.adapter.HotAudioAdapter) list.getAdapter()).getData()) ids.add(m.getId());
        return ids;
    }

    /** Taps a bottom tab of HomeActivity by its position. */
    private static void tab(HomeActivity home, int position) {
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(position).performClick();
    }

    /**
     * The study tab shows course statistics for any verified user and the points line only for a
     * party member.
     */
    @Test
    public void partyTabShowsCourseStatisticsAndMyPoints() throws Exception {
        signIn(MEMBER, MEMBER_PWD);
        HomeActivity home = open();
        tab(home, 1);
        // The pager moving to item 1 shows a party member is let into this tab.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        View page = fragment(home, PartyFragment.class).getView();
        // Waits for both the statistics and the points reply, which can arrive in either order.
        until(() -> text(page, R.id.tv_year).equals("36.0") && text(page, R.id.tv_score).equals("我的积分 326分"));
        assertEquals("30", text(page, R.id.tv_today));
        assertEquals("12", text(page, R.id.tv_continuous));
        assertEquals("王建国 同志", text(page, R.id.tv_user_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_score).getVisibility());
        page.findViewById(R.id.tv_score).performClick();
        // Tapping the points line opens the score centre page.
        assertEquals(SkipUrl.scoreCenter, openedPage(home));
        page.findViewById(R.id.news_all_tv).performClick();
        assertEquals(SkipUrl.knowledgeBase, openedPage(home));

        MyUtils.clearUserInfo();              // points are shown to party members only
        // A verified user who is not a party member, used for the case where points stay hidden.
        signIn("13800000003", "jiji12345");
        home = open();
        View page2 = fragment(home, PartyFragment.class).getView();
        // Once the statistics are filled, the points reply has had its chance, so the hidden line
        // is meaningful.
        until(() -> text(page2, R.id.tv_year).length() > 0);
        assertEquals(View.GONE, page2.findViewById(R.id.tv_score).getVisibility());
    }

    @Test
    public void hotMaterialsByTypeOpenTheirDetail() throws Exception {
        signIn(MEMBER, MEMBER_PWD);
        HomeActivity home = open();
        View page = fragment(home, PartyFragment.class).getView();
        TabLayout types = page.findViewById(R.id.tabLayout);
        RecyclerView list = page.findViewById(R.id.news_rv);
        until(() -> materials(list).equals(java.util.Arrays.asList("mat01", "mat02", "mat03")));   // 视频, most clicked first
        types.getTabAt(1).select();           // 音频 sends 2
        until(() -> materials(list).equals(java.util.Arrays.asList("mat04", "mat05")));
        types.getTabAt(2).select();           // 文章 sends 4
        until(() -> materials(list).equals(java.util.Arrays.asList("mat08", "mat09")));
        types.getTabAt(3).select();           // 图片 sends 3
        until(() -> materials(list).equals(java.util.Arrays.asList("mat06", "mat07")));
        // Position 1 under the picture tab is mat07.
        tapRow(list, 1);
        // The detail address fills SkipUrl.knowledgeDetail with the material id and the type
        // number.
        assertEquals(String.format(SkipUrl.knowledgeDetail, "mat07", "3"), openedPage(home));

        // a new home screen starts again on its first tab, 视频, and lists 视频
        HomeActivity again = open();
        View page2 = fragment(again, PartyFragment.class).getView();
        RecyclerView list2 = page2.findViewById(R.id.news_rv);
        until(() -> !materials(list2).isEmpty());
        // A new HomeActivity does not keep the earlier tab selection.
        assertEquals(0, ((TabLayout) page2.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(java.util.Arrays.asList("mat01", "mat02", "mat03"), materials(list2));
    }

    @Test
    public void studyMenuOpensItsPages() throws Exception {
        signIn(MEMBER, MEMBER_PWD);
        HomeActivity home = open();
        RecyclerView menu = fragment(home, PartyFragment.class).getView().findViewById(R.id.middle_rv);
        until(() -> menu.getAdapter().getItemCount() == 5);
        // Expected pages in the menu's order; this array and the menu positions must stay in step.
        String[] pages = {SkipUrl.knowledgeBase, SkipUrl.partyMember + "?isTwoNew=0", SkipUrl.myCurriculum, SkipUrl.myExam, SkipUrl.cadreTrain};
        for (int i = 0; i < pages.length; i++) {
            tapRow(menu, i);
            assertEquals(pages[i], openedPage(home));
        }
    }

    // ---- 组织生活 ------------------------------------------------------------------------

    private static java.util.List<String> meetings(RecyclerView list) {
        // Reads the PartyDetailAdapter's rows as meeting ids, in list order.
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.iflytek.zhdj.domain.PartyBean m : ((com.iflytek.zhdj.adapter.PartyDetailAdapter) list.getAdapter()).getData()) ids.add(m.getId());
        return ids;
    }

    /** Opens a filter header's drop-down and chooses an option. */
    private static void filter(View page, int header, int option) throws InterruptedException {
        // A click on a filter header opens a PopupWindow; the latest one the shadow application
        // knows is that list.
        page.findViewById(header).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView options = popup.getContentView().findViewById(R.id.listview);
        // Chooses option by position; the id is given the same value.
        options.performItemClick(null, option, option);
    }

    /**
     * The meeting hall lists meetings with time, distance and organiser filters, paging, type
     * chips and pull-to-refresh reset.
     */
    @Test
    public void hallListsMeetingsWithFiltersAndOpensThem() throws Exception {
        // With this switch on, bottom tab position 2 leads to the meeting hall.
        app.setBoolean("test_switch_hallfragment", true);
        signIn(MEMBER, MEMBER_PWD);
        HomeTabs.placePhoneAt(31.8212, 117.2282);
        HomeActivity home = open();
        // The pager moving to item 2 shows a signed-in party member is let into the hall.
        tab(home, 2);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        HallFragment hall = fragment(home, HallFragment.class);
        View page = hall.getView();
        RecyclerView list = page.findViewById(R.id.party_detail_recycler);
        // On the first visit the hall asks for location, and the test agrees.
        HomeTabs.agreeToReminders();          // location, asked on the first visit
        // Meeting m6 changes between the pending and past counts at 19:00 local time, so the
        // expected counts follow the clock: 3 and 1 before, 2 and 2 after.
        boolean m6Over = java.time.LocalTime.now().isAfter(java.time.LocalTime.of(19, 0));
        until(() -> meetings(list).size() == 5 && text(page, R.id.txt_his_Num).length() > 0);
        assertEquals(m6Over ? "2" : "3", text(page, R.id.txt_needNum));
        assertEquals(m6Over ? "2" : "1", text(page, R.id.txt_his_Num));
        // Page 1 holds five meetings in the server's order.
        assertEquals(java.util.Arrays.asList("m2", "m4", "m6", "m1", "m3"), meetings(list));
        // The hall stored the fix, so the distance filters below have a position.
        until(() -> "117.2282".equals(app.getString("jingdu")));   // the fix came

        pull(page.findViewById(R.id.refreshLayout), false);       // page 2 of 5 rows
        until(() -> meetings(list).size() == 6);
        // Page 2 adds m5 as the sixth and last row.
        assertEquals("m5", meetings(list).get(5));

        filter(page, R.id.relativelayout_one, 1);                  // 今日活动
        until(() -> meetings(list).equals(java.util.Arrays.asList("m6", "m1")));
        // The header shows the chosen option's text.
        assertEquals("今日活动", text(page, R.id.tv_value_one));
        filter(page, R.id.relativelayout_two, 2);                  // 3-5KM, today's: none
        until(() -> page.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // A second of wall-clock time passes before the next filter tap, the same gap the scan
        // test leaves between taps.
        Thread.sleep(1000);
        filter(page, R.id.relativelayout_one, 0);                  // 全部活动, 3-5KM
        // Filters combine: all dates with 3-5KM keeps only m2.
        until(() -> meetings(list).equals(java.util.Arrays.asList("m2")));
        Thread.sleep(1000);
        filter(page, R.id.relativelayout_two, 1);                  // 3KM以内
        // Within 3KM, all dates: m6, m1 and m3.
        until(() -> meetings(list).equals(java.util.Arrays.asList("m6", "m1", "m3")));
        Thread.sleep(1000);
        filter(page, R.id.relativelayout_two, 0);                  // 全部
        // Clearing the distance filter brings back one full page of five.
        until(() -> meetings(list).size() == 5);
        filter(page, R.id.relativelayout_three, 1);                // 本组织 (org-01)
        // The organiser filter keeps org-01's meetings: all but m4.
        until(() -> meetings(list).equals(java.util.Arrays.asList("m2", "m6", "m1", "m3")));
        tapRow(page.findViewById(R.id.party_recycler), 6);         // chip 党课 (type 6): none of org-01
        until(() -> page.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        Thread.sleep(1000);
        filter(page, R.id.relativelayout_three, 0);                // 全部: 党课 of every organiser
        // Dropping the organiser filter while the chip stays selected shows every organiser's
        // meetings of that type: m4 only.
        until(() -> meetings(list).equals(java.util.Arrays.asList("m4")));

        // Drains earlier intents so the row tap's page is the one read.
        openedPage(home);
        tapRow(list, 0);
        // The detail address is SkipUrl.activityDetail with the meeting id and "&type=act".
        assertEquals(SkipUrl.activityDetail + "m4&type=act", openedPage(home));
        page.findViewById(R.id.rl_party_one).performClick();
        assertEquals(SkipUrl.myActivity + "?title=我的组织会议&type=01", openedPage(home));
        // The hall's own ac_scan view opens the activity search page, not the scanner.
        page.findViewById(R.id.ac_scan).performClick();
        assertEquals(SkipUrl.activitySearch, openedPage(home));

        pull(page.findViewById(R.id.refreshLayout), true);         // clears the filters and the chip
        // Five rows in the first-page order again show every filter and the chip were cleared.
        until(() -> meetings(list).equals(java.util.Arrays.asList("m2", "m4", "m6", "m1", "m3")));
        java.util.List<com.iflytek.zhdj.domain.PartyItemInfo> chips =
                ((com.iflytek.zhdj.adapter.PartyItemAdapter) ((RecyclerView) page.findViewById(R.id.party_recycler)).getAdapter()).getData();
        // The first chip is selected again and the type chip tapped earlier is not.
        assertTrue(chips.get(0).isClick());
        assertFalse(chips.get(6).isClick());
        // The time header is back to its default label.
        assertEquals("按时间", text(page, R.id.tv_value_one));
    }

    /**
     * A guest is turned back from the hall tab but still sees its list, and a meeting tap asks for
     * login.
     */
    @Test
    public void hallAsksAGuestToLogInBeforeOpeningAMeeting() throws Exception {
        app.setBoolean("test_switch_hallfragment", true);
        HomeActivity home = open();
        tab(home, 2);                          // 组织生活 is for party members
        // The pager stays on item 0, so the guest does not reach the hall.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getString(R.string.gotologin), dialogText());
        // Cancelling leaves the guest on the current tab without opening login.
        HomeTabs.tapNotice(R.id.tv_cancel);
        RecyclerView list = fragment(home, HallFragment.class).getView().findViewById(R.id.party_detail_recycler);
        until(() -> meetings(list).equals(java.util.Arrays.asList("m4")));   // a guest sees open (02) meetings
        tapRow(list, 0);
        // Tapping a meeting asks the guest to log in again.
        assertEquals(app.getString(R.string.gotologin), dialogText());
        HomeTabs.tapNotice(R.id.tv_ok);
        // Agreeing opens LoginActivity.
        assertEquals(com.iflytek.zhdj.activity.login.LoginActivity.class.getName(), openedClass(home));
    }

    // ---- 服务 ----------------------------------------------------------------------------

    @Test
    public void serviceCatalogueByGroupOpensServices() throws Exception {
        signIn(MEMBER, MEMBER_PWD);
        HomeActivity home = open();
        // Without the hall switch, position 2 is the service catalogue.
        tab(home, 2);
        View page = fragment(home, ServiceFragment.class).getView();
        RecyclerView groups = page.findViewById(R.id.tab_layout_recycler), grid = page.findViewById(R.id.rv_list_all);
        // Three groups, and the grid filled with the first group's services.
        until(() -> groups.getAdapter().getItemCount() == 3 && grid.getAdapter().getItemCount() > 0);
        assertEquals("党建地图", ((com.iflytek.zhdj.adapter.ServiceAllAdapter) grid.getAdapter()).getData().get(0).getServiceName());
        // Asserted without until: switching groups fills the grid from the catalogue already
        // loaded, with no new request.
        tapRow(groups, 1);                      // 党员服务
        assertEquals("入党申请", ((com.iflytek.zhdj.adapter.ServiceAllAdapter) grid.getAdapter()).getData().get(0).getServiceName());
        tapRow(grid, 1);                        // 党员培训
        // The two training entries share one path and differ only in the isTwoNew query value.
        assertEquals(SkipUrl.URL + "server.html#/train?isTwoNew=0", openedPage(home));
        tapRow(grid, 2);                        // 党员培训-两新
        assertEquals(SkipUrl.URL + "server.html#/train?isTwoNew=1", openedPage(home));
        tapRow(grid, 3);                        // 微党圈
        assertEquals(SkipUrl.URL + "server.html#/party-circle", openedPage(home));
        // The three taps were counted: two under tag t2 and one under t1.
        until(() -> Long.valueOf(2).equals(server.backend().labelClicks().get("t2"))
                && Long.valueOf(1).equals(server.backend().labelClicks().get("t1")));

        // a catalogue with no groups empties the grid
        ReflectionHelpers.<java.util.Map<String, Object>>getField(server.backend(), "content").put("services", new java.util.ArrayList<>());
        // Lets the main looper settle before the pull, after the backend's services list was
        // emptied.
        idleFor(500);
        pull(page.findViewById(R.id.refreshLayout), true);
        // A refresh returning no groups empties both the group list and the grid.
        until(() -> groups.getAdapter().getItemCount() == 0 && grid.getAdapter().getItemCount() == 0);
    }

    // ---- 我的 ----------------------------------------------------------------------------

    @Test
    public void mineShowsTheProfileAndRefreshesIt() throws Exception {
        // The token is kept so the test can rename the user at the server later.
        String token = signIn(MEMBER, MEMBER_PWD);
        app.setString("name", "");              // only the server's answer fills the summary
        HomeActivity home = open();
        // Bottom tab position 3 shows MineFragment's profile.
        tab(home, 3);
        View page = fragment(home, MineFragment.class).getView();
        // The name comes from the profile reply, since the stored name was cleared.
        until(() -> text(page, R.id.mine_name).equals("王建国"));
        assertEquals("正式党员", text(page, R.id.mine_state));
        // The head image URL is stored in full, built on server.url().
        assertEquals(server.url() + "files/img/head1.png", app.getString("head_img"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mine_login_un).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_meeting_manage).getVisibility());   // an admin
        // The archives and order rows stay hidden while their test switches are off.
        assertEquals(View.GONE, page.findViewById(R.id.mine_zizhu).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mine_order).getVisibility());

        call((api, cb) -> api.userAuthenticate(token, "王建华", "340104198503121230", cb, null));   // renamed at the server
        // Pulling down fetches the profile again and shows the name changed at the server.
        pull(page.findViewById(R.id.refreshLayout), true);
        until(() -> text(page, R.id.mine_name).equals("王建华"));
    }

    @Test
    public void minePagesSettingsLoginAndMyInfo() throws Exception {
        // No sign-in: the guest layout is shown and the settings icon is hidden.
        HomeActivity home = open();
        View guest = fragment(home, MineFragment.class).getView();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.mine_login_un).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.setting_icon).getVisibility());
        // The guest's login button opens LoginActivity.
        guest.findViewById(R.id.gologin).performClick();
        assertEquals(com.iflytek.zhdj.activity.login.LoginActivity.class.getName(), openedClass(home));

        // These two switches, set before open(), make the archives and order rows visible.
        app.setBoolean("test_switch_party_archives", true);
        app.setBoolean("test_switch_my_organization_metting", true);
        signIn(MEMBER, MEMBER_PWD);
        home = open();
        tab(home, 3);
        View page = fragment(home, MineFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_zizhu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_order).getVisibility());
        // Rows and pages are parallel arrays; each row's tap must open the page at the same index.
        int[] rows = {R.id.mine_zizhu, R.id.mine_huodong, R.id.mine_pinglun, R.id.mine_fabu, R.id.mine_yijian, R.id.mine_order, R.id.rl_meeting_manage};
        String[] pages = {SkipUrl.PartyMemberFiles, SkipUrl.joinParty, SkipUrl.Collection, SkipUrl.myActiveList, SkipUrl.feedBack, SkipUrl.myOrder, SkipUrl.meetingManage};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            // Each row opens its page through CrossActivity's extra_url.
            assertEquals(pages[i], openedPage(home));
        }
        page.findViewById(R.id.setting_icon).performClick();
        assertEquals(com.iflytek.zhdj.activity.SettingActivity.class.getName(), openedClass(home));
        page.findViewById(R.id.goreport).performClick();
        // The report entry opens the user's own info screen.
        assertEquals(com.iflytek.zhdj.activity.login.InfoActivity.class.getName(), openedClass(home));
        page.findViewById(R.id.rl_my_study).performClick();       // 我的学习: the 移动党校 tab
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    // ---- access levels -----------------------------------------------------------------

    @Test
    public void accessLevelDialogsForGuestsUnverifiedMassesAndNonMembers() throws Exception {
        // Makes position 2 the hall, which the non-member case below is turned back from.
        app.setBoolean("test_switch_hallfragment", true);
        HomeActivity home = open();             // a guest: 移动党校 asks to log in, the tab stays
        tab(home, 1);
        // The pager stays on item 0, so the guest does not reach the study tab.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getString(R.string.gotologin), dialogText());
        HomeTabs.tapNotice(R.id.tv_ok);
        assertEquals(com.iflytek.zhdj.activity.login.LoginActivity.class.getName(), openedClass(home));

        signIn(MASSES, MASSES_PWD);             // masses, not verified: sent to verification
        home = open();
        tab(home, 1);
        // An unverified user may enter the study tab; the pager moves to item 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // The message icon needs a verified user, so it shows the real-name dialog instead.
        fragment(home, HomeFragment.class).getView().findViewById(R.id.iv_message).performClick();
        assertEquals(app.getString(R.string.hint_real_name_jurisdiction), dialogText());
        HomeTabs.tapNotice(R.id.tv_cancel);
        View mine = fragment(home, MineFragment.class).getView();
        // The activities row is gated the same way.
        mine.findViewById(R.id.mine_huodong).performClick();
        assertEquals(app.getString(R.string.hint_real_name_jurisdiction), dialogText());
        HomeTabs.tapNotice(R.id.tv_cancel);
        // The publish row needs a volunteer, which this account is not.
        mine.findViewById(R.id.mine_fabu).performClick();          // not a volunteer
        assertEquals("该功能仅对志愿者用户开放！", dialogText());
        HomeTabs.tapNotice(R.id.button1);
        // None of these taps opened a page.
        assertNull(openedPage(home));

        // the masses' own user-info replies are in before the next person signs in
        until(() -> ApiClientCreator.getOKHttpClient().dispatcher().runningCallsCount() == 0);
        // Runs the callbacks already posted to the main looper, so replies that arrived are
        // applied before the user info is cleared.
        idleFor(0);
        // Clears the previous user so no stored field carries over to the next account.
        MyUtils.clearUserInfo();
        signIn("13800000003", "jiji12345");     // verified, not a party member: told so
        home = open();
        tab(home, 2);
        // A verified non-member is kept out of the hall; the pager stays on item 0.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getString(R.string.hint_party_member_jurisdiction), dialogText());
        HomeTabs.tapNotice(R.id.button1);
        // The study menu loads its five entries for this account.
        RecyclerView menu = fragment(home, PartyFragment.class).getView().findViewById(R.id.middle_rv);
        until(() -> menu.getAdapter().getItemCount() == 5);
        // Even inside a tab it may enter, the training entry is kept for party members.
        tapRow(menu, 1);                        // 党员培训
        assertEquals(app.getString(R.string.hint_party_member_jurisdiction), dialogText());
        // No page was opened for the refused entry.
        assertNull(openedPage(home));
    }
}
