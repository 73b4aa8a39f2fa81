package com.iflytek.zhdj.activity;

import com.iflytek.hydra.framework.RecordingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.X5Offline;
import com.iflytek.zhdj.utils.MyUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/**
 * CrossActivity's page jobs: the page opened with the bridge
 * plugins and the user agent mark, the token for the service detail pages, the URL hooks, the
 * long-press on an image, the web file chooser and a download link. Pages and images come from the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, X5Offline.class})
public class CrossActivityJobsTest {

    private StandInServer server;
    private String web;
    private CrossPage<CrossActivity> page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        web = server.url();
    }

    @After
    public void tearDown() {
        if (page != null && !page.activity.isDestroyed()) {
            page.close();
        }
        server.stop();
    }

    private CrossPage<CrossActivity> open(String url) {
        page = new CrossPage<>(CrossActivity.class, url);
        return page;
    }

    @Test
    @Config(shadows = {ServedWebView.class, X5Offline.class})
    public void thePageTitleFillsTheBarWhenThePageAsksAndTheBarHidesWhenItSaysNo() {
        CrossPage.titleBarFollowsThePage(CrossActivity.class);
    }

    @Test
    public void opensThePageWithTheBridgePluginsAndTheUserAgentMark() throws Exception {
        MyUtils.setToken("tok-1");
        open(web + "server.html#/partyArea");

        assertEquals(web + "server.html#/partyArea", page.loadedUrl());
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith("iflytek_mmp.linkmessenger"));
        // A plugin HydraPluginHelper registered answers the page.
        JSONObject answer = page.answer("UserPlugin", "login", "{}");
        assertEquals(10000, answer.getInt("code"));
        assertEquals("tok-1", new JSONObject(answer.getString("msg")).getString("token"));
    }

    @Test
    public void theServiceDetailPageGetsAppModeAndTheTokenWhenLoggedIn() {
        MyUtils.setToken("tok-2");
        open(web + "bsdt-h5/bsdt-details?id=7");
        assertEquals(web + "bsdt-h5/bsdt-details?id=7&mode=app&token=tok-2", page.loadedUrl());
        page.close();

        MyUtils.clearUserInfo();
        open(web + "bsdt-h5/bsdt-details");
        assertEquals(web + "bsdt-h5/bsdt-details?mode=app", page.loadedUrl());
    }

    @Test
    public void aServiceDetailLinkInThePageIsLoadedWithTheToken() {
        MyUtils.setToken("tok-3");
        open(web + "server.html");

        assertTrue(page.follow(web + "bsdt-h5/bsdt-details?id=9"));
        assertEquals(web + "bsdt-h5/bsdt-details?id=9&token=tok-3", page.loadedUrl());
    }

    @Test
    public void theAuthorizeLinkLoadsTheReturnUrlWithTheLoginTicket() throws Exception {
        MyUtils.setToken("tok-4");
        open(web + "server.html");
        // a return address on another host gets no ticket: nothing is loaded
        String opened = page.loadedUrl();
        assertTrue(page.follow("link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode("http://elsewhere.test/auth.html", "UTF-8")));
        assertEquals(opened, page.loadedUrl());

        String returnUrl = web + "auth.html?from=zhdj";
        assertTrue(page.follow("link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(returnUrl, "UTF-8")));
        assertEquals(returnUrl + "&login_ticket=tok-4&ua=ahzwfw", page.loadedUrl());
    }

    @Test
    public void theLoggedInElsewherePageLogsOutAndClosesThePage() {
        MyUtils.setToken("tok-5");
        open(web + "server.html");

        assertTrue(page.follow(web + "user/500.html"));
        assertFalse(MyUtils.isLogin());
        assertTrue(page.activity.isFinishing());
        assertEquals("您的账号在另一台设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalSchemesAreHandedToTheSystem() {
        open(web + "server.html");

        for (String url : new String[] {"weixin://wap/pay?prepayid=1", "baidumap://map/geocoder?address=x", "ahrcu:pay?id=1"}) {
            assertTrue(page.follow(url));
            Intent started = page.nextStarted();
            assertEquals(url, started.getDataString());
        }
        // Alipay only when its app is installed.
        assertTrue(page.follow("alipays://platformapi/startapp?appId=1"));
        assertNull(page.nextStarted());
        assertEquals("请先安装支付宝!", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        assertTrue(page.follow("alipays://platformapi/startapp?appId=1"));
        assertEquals(Intent.ACTION_VIEW, page.nextStarted().getAction());
        // Other links stay in the page.
        assertFalse(page.follow(web + "study.html"));
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        open(web + "server.html");
        // The page loaded, and the user followed a link in it.
        page.shadow.pushEntryToHistory(web + "server.html");
        page.shadow.pushEntryToHistory(web + "study.html");

        page.activity.onBackPressed();
        assertFalse(page.activity.isFinishing());
        assertEquals(1, page.shadow.getGoBackInvocations());

        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void aDownloadLinkIsHandedToTheBrowser() {
        open(web + "server.html");
        String file = web + "files/img/cover.png";

        page.shadow.getDownloadListener().onDownloadStart(file, "ua", "attachment", "image/png", 10);
        Intent started = page.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(file, started.getDataString());
    }

    /** Long-presses an image of the page and returns the menu it shows. */
    private PopupWindow longPressImage(String imageUrl) {
        page.shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        // What the web view's long-press hands the view's listener (Robolectric's provider does nothing).
        assertTrue(page.shadow.getOnLongClickListener().onLongClick(page.webView));
        CrossPage.idle();
        PopupWindow menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static RecyclerView rows(PopupWindow menu) {
        RecyclerView rows = menu.getContentView().findViewById(R.id.rv_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 600);
        return rows;
    }

    @Test
    public void longPressOnAnImageSavesItToTheGallery() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(web + "server.html");
        // The gallery's picture, as MediaStore writes it (Robolectric's own stream needs an
        // --add-opens of java.io this run does not have).
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        for (int id = 0; id < 3; id++) {
            shadowOf(page.activity.getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), gallery);
        }

        PopupWindow menu = longPressImage(web + "files/img/cover.png");
        RecyclerView rows = rows(menu);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // 保存图片

        StandIn.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(page.activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(gallery.size() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAQrCodeDecodesItAndOpensItsLink() throws Exception {
        String target = "http://127.0.0.1/qr-target.html";
        String image = StandIn.serve(server, "qr.png", StandInPages.qrPng(target));
        open(web + "server.html");

        PopupWindow menu = longPressImage(image);
        StandIn.idleUntil(() -> rows(menu).getAdapter().getItemCount() == 2);
        rows(menu).findViewHolderForAdapterPosition(1).itemView.performClick(); // 识别二维码

        Intent started = page.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(target, started.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAPlainImageAfterAQrCodeOffersOnlySaving() throws Exception {
        String image = StandIn.serve(server, "qr.png", StandInPages.qrPng("http://127.0.0.1/qr-target.html"));
        open(web + "server.html");

        PopupWindow menu = longPressImage(image);
        StandIn.idleUntil(() -> rows(menu).getAdapter().getItemCount() == 2);
        assertEquals(1, rows(longPressImage(web + "files/img/cover.png")).getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorView() {
        open(web + "server.html");

        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(web + "server.html") : (Object) method.getName().equals("isForMainFrame"));
        page.shadow.getWebViewClient().onReceivedError(page.webView, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.error_view).getVisibility());
    }

    /** A chooser the page opens for an input of the given accept type; the callback keeps what the page gets. */
    private Uri[][] showFileChooser(String acceptType) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(web + "server.html");
        final Uri[][] got = {null, null};
        ValueCallback<Uri[]> callback = value -> {
            got[0] = value;
            got[1] = new Uri[0]; // answered
        };
        WebChromeClient chrome = page.shadow.getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(page.webView, callback, new Params(acceptType)));
        return got;
    }

    /** Picks row index of the chooser dialog, once the permission check showed it. */
    private void chooseRow(int index) throws Exception {
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.text_item_layout);
        rows.getChildAt(index).findViewById(R.id.item_text).performClick();
    }

    private Intent startedForResult(int requestCode) throws Exception {
        Intent[] found = {null};
        StandIn.idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page.activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == requestCode) {
                found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent picked(String path, int mimeType) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(path, mimeType));
        return new Intent().putExtra("extra_result_media", media);
    }

    @Test
    public void theFileChooserReturnsAPictureFromTheGalleryToThePage() throws Exception {
        Uri[][] got = showFileChooser("image/*");
        chooseRow(0); // 从相册选择
        Intent picker = startedForResult(111);

        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, picked("/sdcard/DCIM/a.png", PictureMimeType.ofImage()));
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/DCIM/a.png")), got[0][0]);
    }

    @Test
    public void theFileChooserReturnsAVideoFromTheGalleryToThePage() throws Exception {
        Uri[][] got = showFileChooser("video/*");
        chooseRow(0); // 从相册选择视频
        Intent picker = startedForResult(111);
        assertEquals(PictureMimeType.ofVideo(), picker.getIntExtra("mimeType", -1));

        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, picked("/sdcard/DCIM/v.mp4", PictureMimeType.ofVideo()));
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/DCIM/v.mp4")), got[0][0]);
    }

    @Test
    public void theFileChooserReturnsACameraPhotoToThePage() throws Exception {
        Uri[][] got = showFileChooser("image/*");
        chooseRow(1); // 拍照
        Intent camera = startedForResult(111);
        assertTrue(camera.getBooleanExtra("camera", false));

        shadowOf(page.activity).receiveResult(camera, Activity.RESULT_OK, picked("/sdcard/DCIM/Camera/IMG_1.jpg", PictureMimeType.ofImage()));
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/DCIM/Camera/IMG_1.jpg")), got[0][0]);
    }

    @Test
    public void theFileChooserReturnsAnyFileToThePageAndACancelAnswersNothingChosen() throws Exception {
        Uri[][] got = showFileChooser("*/*");
        chooseRow(2);
        Intent chooser = startedForResult(112);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri file = Uri.parse("content://docs/report.pdf");
        shadowOf(page.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got[0][0]);

        got[1] = null;
        WebChromeClient chrome = page.shadow.getWebChromeClient();
        chrome.onShowFileChooser(page.webView, value -> {
            got[0] = value;
            got[1] = new Uri[0];
        }, new Params("*/*"));
        chooseRow(2);
        shadowOf(page.activity).receiveResult(startedForResult(112), Activity.RESULT_CANCELED, null);
        assertNotNull(got[1]);
        assertNull(got[0]);
    }

    /** What a page's <input type=file accept=...> hands the chrome client. */
    private static final class Params extends WebChromeClient.FileChooserParams {
        private final String accept;

        Params(String accept) {
            this.accept = accept;
        }

        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {accept};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
