/*
 * Hosts a web page for a service inside an X5 web view supplied by HydraX5BaseWebActivity, with an
 * optional native title bar, floating back button, share button and timed source banner. onCreate
 * binds the views in initView, resolves the address in initUrl from either the extra_url extra or
 * an ACTION_VIEW deep link, passes lastLoadUrl to hydraLoadUrl, and then calls setWebView to
 * attach long-press, navigation and download handlers to mHydraWebView. lastLoadUrl is shared
 * state: its host decides which navigations may receive the user's token. isError is shared by the
 * error callback, onPageFinished and the refresh button. onActivityResult routes file-chooser,
 * photo and login results back into the page.
 */
package com.iflytek.zhdj.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.hydra.framework.HydraX5WebView;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.uaac.util.BaseSaveInstanceUtil;
import com.iflytek.uaac.util.SystemUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.QrCodePopWindow;
import com.iflytek.zhdj.customview.ServiceShareDialog;
import com.iflytek.zhdj.customview.slideScroll.XCMoveView;
import com.iflytek.zhdj.hydra.HydraX5BaseWebActivity;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.NetUtil;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.iflytek.zhdj.utils.ServiceIDJumpUtils;
import com.iflytek.zhdj.utils.SoapResult;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跨平台模块容器
 *
 */
public class X5CrossActivity extends HydraX5BaseWebActivity implements Handler.Callback {

    /**
     * Key for the page address. launch() writes it, and initUrl reads it first. When it is blank,
     * initUrl falls back to the url query parameter of an ACTION_VIEW deep link.
     */
    private static final String EXTRA_URL = "extra_url";

    private static final String TAG = X5CrossActivity.class.getSimpleName();

    /**
     * Raw service address as received. initUrl turns it into lastLoadUrl, which is the value
     * actually loaded.
     */
    private String url = "";
    private String serviceName = "";
    private String serviceId = "";
    private String areaCode = "";
    /**
     * Created with this activity as its Callback, so plain messages end up in handleMessage. It
     * also runs the delayed hide of the source banner, which is why onCreate creates it before
     * initUrl.
     */
    private Handler handler;
    private LinearLayout cross_back;

    private RelativeLayout cross_title;
    private TextView title_txt;
    private XCMoveView moveiv;
    /**
     * Only the exact value "1" shows and wires up the floating back button moveiv.
     */
    private String isBack = "";

    private RelativeLayout crossLayout;
    private RelativeLayout service_share;

    public static final String INTERNAL_SERVICE_TAG = "1";//自建服务
    public static final String EXTERNAL_SERVICE_TAG = "2";//外链服务
    /**
     * Starts as the external tag, but initUrl overwrites it with the serviceJoinType extra
     * whenever an address extra is present. If that extra is absent, the value becomes null.
     */
    private String serviceJoinType = EXTERNAL_SERVICE_TAG;//默认为外链
    static public final String HAS_HEAD = "1";
    /**
     * Only the exact value "1" makes the native title bar visible. It is read in onCreate before
     * initUrl checks it.
     */
    private String isAddHeader = "";
    /**
     * Passes only the address extra. Every other option extra is then absent, so the title bar,
     * back button, cache clearing and source banner all stay off.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, X5CrossActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    private LinearLayout webviewContainer;
    /**
     * "1" makes onCreate clear the web cache and every cookie. It is replaced only by a non-blank
     * extra, so otherwise it stays "".
     */
    private String isCache = "";
    private String isCheckToken = "";
    /**
     * Filled, together with userType, from the login result that onActivityResult receives under
     * request code 10000.
     */
    private String token = "";
    private String userType = "";
    private ZHDJApplication application;
    private PermissionUtil mPermissionUtil;

    int top;
    float x;
    float y;

    /**
     * Title of the last finished page, read in onMessage. It is shown in the bar only when the
     * finished address carries showIflytekComTitle=true.
     */
    private String currentTitle;
    /**
     * Set only by a main-frame load error and cleared only by the refresh button. While it is
     * true, onPageFinished leaves the error view in place.
     */
    private boolean isError = false;

    /**
     * qrUrl holds the image source from the last image long press. qrDecodeUrl holds whatever text
     * the QR decoder found in that image.
     */
    private String qrUrl = "";
    private String qrDecodeUrl = "";

    /**
     * Created on the first image long press with the current menu list, then reused by updating
     * its items.
     */
    private QrCodePopWindow<String> qrCodePopWindow;
    /**
     * Menu labels of the popup. itemClickListener indexes this list by position and switches on
     * the label text, so it must match what the popup shows.
     */
    private List<String> list;

    private List<LocalMedia> selectList = new ArrayList<>();

    // 服务日志上传标记
    private boolean upLoadAppService = false;

    private long pageFinishedTime; // 页面加载完成时间
    private long createTime; // 页面创建时间
    /**
     * Defaults to the current time when the extra is missing, so it is non-zero in that case. The
     * upload flag then depends only on areaCode being non-empty.
     */
    private long startServiceTime; // 应用-服务计时
    private RelativeLayout sourceClose;
    private LinearLayout sourceLayout;
    private TextView sourceText;
    private String sourceContext; // 来源提示内容
    private long activityDestoryTime; //退出页面时间

    //页面加载返回码
    private int loadCode = 200;

    private String mLogid = "";

    /**
     * Final address after rewriting and ConfigParser.parseUrl. Its host is the only one to which
     * the login ticket or token is appended during navigation.
     */
    private String lastLoadUrl = "";
    /**
     * Error view and its refresh button. onReceivedError swaps this view in for the web container,
     * and a successful onPageFinished swaps it back out.
     */
    private RelativeLayout error_view;
    private TextView error_refresh;

    private String isShowSource = ""; // 是否显示区域来源提示
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because initUrl tests it to decide whether to show the title bar.
        isAddHeader = getIntent().getStringExtra("isAddHeader");
        Uri uri = getIntent().getData();
        if (uri != null)
            uri.getQueryParameter("data");
        setContentView(R.layout.activity_cross);
        createTime = System.currentTimeMillis();
        // Must exist before initUrl runs, because initUrl posts the 10-second banner hide on it.
        handler = new Handler(this);
        application = (ZHDJApplication) getApplicationContext();
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        webviewContainer = (LinearLayout) findViewById(R.id.cross_container);
        error_view = findViewById(R.id.error_view);
        error_refresh = findViewById(R.id.error_refresh);
        // isError is cleared right after the reload is requested. Page callbacks arrive later, so
        // the next onPageFinished sees false and hides the error view, unless another main-frame
        // error comes first.
        error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5CrossActivity.this.mHydraWebView.reload();
                isError = false;
            }
        });
        mPermissionUtil = new PermissionUtil();
        // initView must run before initUrl, because initUrl touches sourceLayout, sourceText,
        // cross_title, title_txt and moveiv.
        initView();
        initUrl();
        // 加载Hydra WebView
        hydraLoadUrl(webviewContainer, this, lastLoadUrl);
        // Only the exact value "1" clears the cache. Any exception from the cache or cookie calls
        // is swallowed, so setWebView still runs.
        if (StringUtils.isNotBlank(isCache) && "1".equals(isCache)) {
            try {
                mHydraWebView.clearCache(true);
                CookieSyncManager.createInstance(X5CrossActivity.this);
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception e) {
            }
        }
        // Called after hydraLoadUrl, and it works on mHydraWebView, whose client, long-press and
        // download handlers it sets.
        setWebView();
    }

    /**
     * Resolves what to load, either from the address extra (plus the option extras that come with
     * it) or from the decoded url parameter of an ACTION_VIEW deep link. It finishes the screen
     * when neither source is present. It then appends mode and token parameters for bsdt-details
     * pages, runs the result through ConfigParser.parseUrl into lastLoadUrl, and shows the title
     * bar and back button as requested.
     */
    private void initUrl() {
        //跳转服务的url和uri(主动scheme拉起时跳转)
        Intent intent = getIntent();
        if (intent != null) {
            // Option extras are read only in the else branch. A deep-link launch therefore keeps
            // every option at its default, and no banner or back button appears.
            if (StringUtils.isBlank(intent.getStringExtra(EXTRA_URL))) {
                Uri linkUri = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
                if (linkUri == null || StringUtils.isBlank(linkUri.getQueryParameter("url"))) {
                    // finish() only asks for the screen to close. onCreate keeps running after
                    // this return, and lastLoadUrl is still empty at that point.
                    finish();
                    return;
                }
            } else {
                url = intent.getStringExtra(EXTRA_URL);
                serviceName = intent.getStringExtra("serviceName");
                serviceId = intent.getStringExtra("serviceId");
                areaCode = intent.getStringExtra("areaCode");
                startServiceTime = intent.getLongExtra("startServiceTime", System.currentTimeMillis());
                // 已获取到区域码和服务计时时设置上传标记
                if (!TextUtils.isEmpty(areaCode) && startServiceTime != 0) upLoadAppService = true;
                serviceJoinType = intent.getStringExtra("serviceJoinType");
                isBack = intent.getStringExtra("isBack");
                // A blank extra leaves isCache as "", so the cache check in onCreate stays false.
                if (StringUtils.isNotBlank(intent.getStringExtra("isCache"))) {
                    isCache = intent.getStringExtra("isCache");
                }
                isShowSource = getIntent().getStringExtra("isShowSource");
                sourceContext = getIntent().getStringExtra("sourceContext");
                // 默认不显示
                if("1".equals(isShowSource)){
                    sourceLayout.setVisibility(View.VISIBLE);
                    if(StringUtils.isNotBlank(sourceContext)) sourceText.setText(sourceContext);
                    // Runs on the main thread through the activity's handler. If the user already
                    // closed the banner, this just sets GONE again.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    sourceLayout.setVisibility(View.GONE);
                                }
                            }, 10000); // 10秒后关闭来源显示
                }
            }
        }
        // url is still empty here only on the deep-link path, because the extra branch set it to a
        // non-blank value. The parameter is decoded as UTF-8, so for example "%2Fpath" becomes
        // "/path".
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        url = java.net.URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The bar's text is serviceName when it is non-blank, and the fixed default label
        // otherwise.
        if (StringUtils.isNotBlank(isAddHeader) && "1".equals(isAddHeader)) {
            cross_title.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(serviceName)) {
                title_txt.setText(serviceName);
            } else {
                title_txt.setText("服务");
            }
        }

        // Only bsdt-details addresses get extra parameters, with the separator chosen by whether a
        // query already exists. For example, ".../bsdt-details?id=5" with token T gives
        // ".../bsdt-details?id=5&mode=app&token=T". Without a "?", the same address gets
        // "?mode=app&token=T". Logged-out users get mode=app only.
        if (StringUtils.isNotBlank(url)) {
            if(url.contains("bsdt-details")){
                if(url.contains("?")){
                    if(MyUtils.isLogin()){
                        lastLoadUrl = ConfigParser.parseUrl(url+"&mode=app&token="+MyUtils.getToken());
                    }else {
                        lastLoadUrl = ConfigParser.parseUrl(url+"&mode=app");
                    }
                }else {
                    if(MyUtils.isLogin()){
                        lastLoadUrl = ConfigParser.parseUrl(url + "?mode=app&token="+MyUtils.getToken());
                    }else {
                        lastLoadUrl = ConfigParser.parseUrl(url + "?mode=app");
                    }
                }
            }else {
                lastLoadUrl = ConfigParser.parseUrl(url);
            }
        }

        // Like the title bar, the back button only appears when the extra is exactly "1". Its
        // click finishes the screen with the exit transition, without consulting web history.
        if (StringUtils.isNotBlank(isBack) && "1".equals(isBack)) {
            moveiv.setVisibility(View.VISIBLE);
            moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
                @Override
                public void onClickListenerPlus(View view) {
                    X5CrossActivity.this.finish();
                    ActivityOutAndInUtil.out(X5CrossActivity.this);
                }
            });
        }

        LogUtil.getInstance().i("最终加载的url地址=" + lastLoadUrl);

    }

    /**
     * Attaches three handlers to mHydraWebView. The long-press handler offers to save a pressed
     * image and, when the image holds a QR code, to open it. The WebViewClient intercepts ticket,
     * payment, map, app-jump and session-expiry links, tunes layout on each page start and toggles
     * the error view. The download listener hands download addresses to another app.
     */
    private void setWebView(){

        mHydraWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                WebView.HitTestResult result = mHydraWebView.getHitTestResult();
                // A null or unknown hit result returns false, so the long press is left
                // unconsumed.
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE){
                    return false;
                }
                // Only IMAGE_TYPE does any work. Every other case breaks out to the final return
                // false.
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
                        break;
                    case WebView.HitTestResult.GEO_TYPE: // 地图类型
                        break;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE: // 处理长按图片的菜单项
                        //获取图片的路径
                        qrUrl = result.getExtra();
                        // The menu starts with the save entry only. The QR entry is added later,
                        // and only if decoding the image finds text.
                        list = new ArrayList<>();
                        list.add("保存图片");
                        // The first popup is one third of the screen width (for example, 360 px on
                        // a 1080 px display). Later presses reuse it with the fresh list.
                        if(qrCodePopWindow == null){
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            qrCodePopWindow = new QrCodePopWindow<>(X5CrossActivity.this, list, itemClickListener);
                            qrCodePopWindow.setWidth(width/3);
                            qrCodePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            qrCodePopWindow.showAtLocation(webviewContainer, Gravity.CENTER,0, 10);
                        }else {
                            qrCodePopWindow.update(list);
                            qrCodePopWindow.showAtLocation(webviewContainer, Gravity.CENTER,0, 10);
                        }
                        //识别二维码接口
                        try {
                            // Glide fetches the bitmap asynchronously after the popup is already
                            // showing. When decoding finds text, the open popup's items are
                            // replaced with both entries.
                            Glide.with(X5CrossActivity.this)
                                    .asBitmap()
                                    .load(qrUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if (resource!=null){
                                                // qrDecodeUrl is overwritten for each loaded image.
                                                // When decoding yields blank text, the menu keeps
                                                // only the save entry from the press.
                                                qrDecodeUrl = "";
                                                qrDecodeUrl = QRCodeDecoder.syncDecodeQRCode(resource);
                                                if(StringUtils.isNotBlank(qrDecodeUrl)){
                                                    list = new ArrayList<>();
                                                    list.add("保存图片");
                                                    list.add("识别二维码");
                                                    qrCodePopWindow.update(list);
                                                }
                                            }
                                        }
                                    });
                            // Marks the long press as consumed once the image menu is shown and
                            // the load is queued.
                            return true;
                        } catch (Exception e) {
                            // If starting the Glide load throws, the press is reported as not
                            // handled, although the popup is already visible.
                            return false;
                        }
                    case WebView.HitTestResult.UNKNOWN_TYPE: // 未知
                        break;
                }

                return false;
            }
        });

        // Replaces the web view's client. That is why onPageFinished below forwards the event to
        // onMessage itself.
        mHydraWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the web view from loading webviewUrl. The branches are tried in
            // order and the first match wins. Anything unmatched returns false and loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String webviewUrl) {

                LogUtil.getInstance().i("webviewUrl=" + view.getUrl() + "url=" + webviewUrl);
                //判定url是否为link://cgi-bin/authorize授权跳转链接
                if(webviewUrl.startsWith("link://cgi-bin/authorize")
                        && MyUtils.getToken() != null){
                    //解析returnUrl
                    String returnUrl = (String) NetUtil.getUrlParams(webviewUrl).get("returnUrl");
                    // The ticket branch is entered only while a token is held, otherwise such
                    // links fall through to later checks. Once entered, the link is always
                    // consumed, and nothing loads when returnUrl is empty or on another host.
                    if (TextUtils.isEmpty(returnUrl)) {
                        return true;
                    }
                    returnUrl = URLDecoder.decode(returnUrl);
                    // The ticket goes back only to the host of the page this screen opened.
                    if (!isSameHostAsLoaded(returnUrl)) {
                        return true;
                    }
                    // Chooses the separator for the ticket parameter. For example, ".../page"
                    // becomes ".../page?login_ticket=T&ua=ahzwfw", and ".../page?a=1" becomes
                    // ".../page?a=1&login_ticket=T&ua=ahzwfw".
                    String flag = "&";
                    if (!returnUrl.contains("?")) {
                        flag = "?";
                    }
                    String ticket = "";
                    if(MyUtils.getToken()!=null){
                        ticket = MyUtils.getToken();
                    }
                    // The single-argument URLEncoder.encode uses the platform default charset for
                    // the ticket.
                    String url = returnUrl + flag + "login_ticket="
                            + URLEncoder.encode(ticket) + "&ua=ahzwfw";
                    // The ticket-bearing address is loaded directly, and true is returned, so the
                    // original link is never loaded.
                    mHydraWebView.loadUrl(url);
                    return true;
                }else if(webviewUrl.startsWith("weixin://wap/pay?")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(webviewUrl));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        ToastUtil.showToast(X5CrossActivity.this, "请先安装微信!");
                        return true;
                    }
                }else if(webviewUrl.contains("user/500.html")){
                    BaseToast.showToastNotRepeat(getApplicationContext(), "您的账号在另一台设备登录，请重新登录", 2000);
                    MyUtils.clearUserInfo();
                    finish();
                    return  true;
                }else if(webviewUrl.contains("bsdt-h5/bsdt-details?") && !webviewUrl.contains("http://portal.example/bsdt-h5/bsdt-details")){
                    if(MyUtils.isLogin() && isSameHostAsLoaded(webviewUrl)){
                        mHydraWebView.loadUrl(webviewUrl+"&token="+MyUtils.getToken());
                        return true;
                    }
                }else {
                    //百度地图
                    if(webviewUrl.startsWith("baidumap://")){
                        // Map links are always consumed. If no app can start, the only result is a
                        // toast.
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(webviewUrl));
                            startActivity(intent);
                        }catch (Exception e){
                            ToastUtil.showToast(X5CrossActivity.this, "您尚未安装百度地图");
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // The package is checked before launching, instead of catching a failure.
                    // Either way the link is consumed, so the web view never tries to load the
                    // scheme itself.
                    if (webviewUrl.startsWith("alipays:") || webviewUrl.startsWith("alipay")) {
                        if (CommUtil.isMobileApp(X5CrossActivity.this, "com.eg.android.AlipayGphone")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(webviewUrl));
                            X5CrossActivity.this.startActivity(intent);
                        }else {
                            ToastUtil.showToast(X5CrossActivity.this, "请先安装支付宝!");
                        }
                        return true;
                    }

                    // Decodes the app-jump scheme, the same shape the share button builds. For
                    // example, "...jump?param=%7B%22serviceId%22%3A%2242%22%7D" yields
                    // {"serviceId":"42"} for h5ToAppJumpService. The link is consumed even when
                    // param is missing or empty.
                    if (webviewUrl.startsWith("iflytekwst://wst.ahzwfw/jump")) {
                        String[] params = webviewUrl.split("param=");
                        if (params.length > 1) {
                            String json = params[1];
                            if (StringUtils.isNotBlank(json)) {
                                try {
                                    ServiceIDJumpUtils.create(X5CrossActivity.this).h5ToAppJumpService(URLDecoder.decode(json, "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //屏幕自适应网页
                mHydraWebView.getSettings().setUseWideViewPort(true); //使用宽视口
                mHydraWebView.getSettings().setLoadWithOverviewMode(true);  // 以概览模式加载
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //允许在https页面中加载http资源
                    mHydraWebView.getSettings().setMixedContentMode(0);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Zoom follows the exact density bucket. For example, 120 dpi gives CLOSE, while
                // 240, 320 (xhigh) and 213 (tv) give FAR. 160 dpi and any unlisted value, such as
                // 480, give MEDIUM.
                int mDensity = dm.densityDpi;
                if (mDensity == 240) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (mDensity == 160) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                } else if (mDensity == 120) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (mDensity == DisplayMetrics.DENSITY_TV) {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else {
                    mHydraWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                }
                mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onMessage("onPageFinished", url); // as the engine's own client, which this one replaces
                if(!isError){
                    webviewContainer.setVisibility(View.VISIBLE);
                    error_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                super.onReceivedError(view, request, webResourceError);
                loadCode = webResourceError.getErrorCode();
                if (request != null && request.isForMainFrame()) {
                    isError = true;
                }
                if(isError){
                    webviewContainer.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

        });

        // Downloads are passed to whichever app handles the address via ACTION_VIEW. The web view
        // itself saves nothing.
        mHydraWebView.setDownloadListener(new DownloadListener(){

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        });

        mPermissionUtil = new PermissionUtil();
    }

    /**
     * Compares hosts case-insensitively, so scheme and port are ignored. A target without a host
     * (for example, a scheme-only link) never matches.
     */
    private boolean isSameHostAsLoaded(String target) {
        String host = Uri.parse(target).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(lastLoadUrl).getHost());
    }

    /**
     * 判断是否已经启动首页
     */
    private void isRunning() {
        // When HomeActivity is not already running, this reopens the flow through it. It passes
        // the same address and service name with the header flag set, then closes this screen.
        if (!CommUtil.isExsitMianActivity(this, HomeActivity.class)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("extra_url", getIntent().getStringExtra("extra_url"));
            intent.putExtra("isAddHeader", "1");
            intent.putExtra("serviceName", getIntent().getStringExtra("serviceName"));
            intent.putExtra("isNoticeOpen", "1");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 检查token
     *
     * @param isCheckToken 是否检查token
     */
    private void checkToken(String isCheckToken) {
        if (isCheckToken.equals("1")) {
            if (StringUtils.isNotBlank(MyUtils.getToken()) && StringUtils.isNotBlank(ZHDJApplication.oshApplication.getString("wst_long_token"))) {
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("token", MyUtils.getToken());
                dataMap.put("wstLongToken", ZHDJApplication.oshApplication.getString("wst_long_token"));
                dataMap.put("deviceId", SystemUtils.getDeviceMAC(this));
                dataMap.put("deviceName", SystemUtils.getSystemModel());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 838) {
            SoapResult result = (SoapResult) msg.obj;
            if (result != null && result.getResultJson() != null) {
                JsonObject data = result.getResultJson();
                if (data != null && data.get("errCode") != null && data.get("errCode").isJsonPrimitive()) {
                    if ("200".equals(data.get("errCode").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonPrimitive()) {
                            MyUtils.setToken(data.get("data").getAsString());
                        }
                    } else if ("1071".equals(data.get("errCode").getAsString())) {
                        application.setString("wst_long_token", "");
                        BaseToast.showToastNotRepeat(this, "您好，您还未登录或登录信息已失效，请重新登录", 2000);
                        MyUtils.clearUserInfo();
                        this.finish();
                    }
                }
            }
        }
        return false;
    }

    private void initView() {
        crossLayout = findViewById(R.id.cross_layout);
        cross_back = (LinearLayout) findViewById(R.id.cross_back);
        cross_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's back button walks web history first and closes the screen only when
                // there is none.
                if (mHydraWebView.canGoBack()) {
                    mHydraWebView.goBack();
                } else {
                    X5CrossActivity.this.finish();
                    ActivityOutAndInUtil.out(X5CrossActivity.this);
                }
            }
        });
        title_txt = (TextView) findViewById(R.id.cross_title_txt);
        cross_title = (RelativeLayout) findViewById(R.id.cross_title);
        service_share = findViewById(R.id.service_share);
        service_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same app-jump scheme that shouldOverrideUrlLoading decodes. The
                // serviceId map is turned into JSON and URL-encoded as UTF-8, then handed to the
                // share dialog, which is anchored at the bottom of crossLayout.
                String imgService = "iflytekwst://wst.ahzwfw/jump?param=";
                Map<String, String> data = new HashMap<>();
                data.put("serviceId", serviceId);
                try {
                    imgService = imgService + URLEncoder.encode(new Gson().toJson(data), "utf-8");
                    ServiceShareDialog.create(X5CrossActivity.this, imgService)
                            .showAtLocation(crossLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        sourceLayout = findViewById(R.id.source_layout);
        sourceClose = findViewById(R.id.source_close_layout);
        sourceText = findViewById(R.id.source_context);
        sourceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceLayout.setVisibility(View.GONE);
            }
        });

        setTitleBg(cross_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mHydraWebView != null && mHydraWebView.getUrl() != null && mHydraWebView.getUrl().contains("bsdt-h5/wst-12345")){
            mHydraWebView.reload();
        }
        if(mHydraWebView != null && mHydraWebView.getUrl() != null && mHydraWebView.getUrl().contains("alipay_exterface_invoke_assign_target")){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Object onMessage(String id, Object arg) {
        String currentUrl = arg.toString();
        LogUtil.getInstance().i("加载网页的动作s=" + id + "待加载的url地址=" + currentUrl);
        if ("onPageFinished".equals(id)) {
            //当前页面的标题
            currentTitle = ((HydraX5WebView) mAppView.getView()).getTitle();
            LogUtil.getInstance().i("weview加载h5的标题=" + currentTitle);
            if(currentUrl.contains("showIflytekComTitle=true")){
                cross_title.setVisibility(View.VISIBLE);
                title_txt.setText(currentTitle);
            }else if(currentUrl.contains("showIflytekComTitle=false")){
                cross_title.setVisibility(View.GONE);
            }
        }
        return super.onMessage(id, arg);
    }

    @Override
    public void onBackPressed() {
        // Not super.onBackPressed() first: it finished the page before goBack ran, so web back was lost; the else finishes.
        // 是否有历史浏览界面
        if(mHydraWebView!=null && mHydraWebView.canGoBack()){
            mHydraWebView.goBack();
        }else {
            ActivityOutAndInUtil.out(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 112: {        // 选择文件回调
                    if (mHydraWebChromeClient == null) {
                        return;
                    }
                    mHydraWebChromeClient.chooseFileCallBack(data);
                    break;
                }
                case 111: {        // 选择图片回调
                    if (null == mHydraWebChromeClient) {
                        return;
                    }
                    mHydraWebChromeClient.choosePhotoCallBack(requestCode, resultCode, data);
                    break;
                }
                case 10000: {
                    try {
                        if (data != null && data.getExtras() != null) {
                            //应用自身登录
                            token = data.getExtras().getString("token");
                            userType = data.getExtras().getString("userType");
                            String wstLongToken = data.getExtras().getString("wstLongToken");
                            application.setString("wst_long_token", wstLongToken);
                            MyUtils.setToken(token);
                            // Gson turns the token into a quoted, escaped JSON string (for
                            // example, abc becomes "abc") before it is passed to the page's
                            // reGetUserInfo function.
                            mHydraWebView.loadUrl(CommUtil.formatJsMethod("reGetUserInfo", new Gson().toJson(token)));
                            // A stored web-awaken jump is replayed once after login and then
                            // cleared, so it cannot fire a second time.
                            if(StringUtils.isNotBlank(BaseSaveInstanceUtil.getInstance().getWebAwakenApp())){
                                ServiceIDJumpUtils.create(X5CrossActivity.this).h5ToAppJumpService(BaseSaveInstanceUtil.getInstance().getWebAwakenApp());
                                BaseSaveInstanceUtil.getInstance().setWebAwakenApp("");
                            }
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                default:
                    break;
            }
        } else {
            if(mHydraWebChromeClient!=null){
                mHydraWebChromeClient.recycleCallBackInter();
            }
        }

        // Runs for this request code regardless of the result. It notifies the page by calling
        // callBackFromNative with an empty argument.
        if(requestCode==4129){
            mHydraWebView.loadUrl(CommUtil.formatCrossJsMethod("callBackFromNative",""));
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return true;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // 字体比例固定为1，不随系统设置缩放
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        if(res!=null && config.fontScale != 1){
            if (Build.VERSION.SDK_INT >= 17) {
                config.fontScale = 1;
                Context newContext = createConfigurationContext(config);
                res = newContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            }else{
                config.fontScale = 1;
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    /**
     * Dispatches on the label text, so the labels must match those added at the long press. Saving
     * first requests storage permission through a dialog, then fetches qrUrl again and shows a
     * toast only when the gallery save succeeds. A denied permission does nothing.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            qrCodePopWindow.dismiss();
            switch (list.get(position)){
                case "保存图片": //保存到本地
                    PermissionJudgeUtil.create(X5CrossActivity.this).setShowDialog(true)
                            .setDialogTitle("获取存取权限")
                            .setDialogContent("智慧党建需要获取您的存取权限")
                            .requestPermission(new PermissionJudgeUtil.Success() {
                                @Override
                                public void onSuccess() {
                                    Glide.with(X5CrossActivity.this).asBitmap().load(qrUrl).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                if(ImageUtil.saveImageToGallery(X5CrossActivity.this,resource)){
                                                    BaseToast.showToastNotRepeat(X5CrossActivity.this, "保存成功", 2000);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, new PermissionJudgeUtil.Failed() {
                                @Override
                                public void onFailed() {
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "识别二维码":   //识别二维码
                    // Decoded text containing that domain only shows a toast. Text starting with
                    // "http" (which also covers https) opens in an external viewer. Any other text
                    // does nothing.
                    if(qrDecodeUrl.contains("weixin.qq.com")){
                        BaseToast.showToastNotRepeat(X5CrossActivity.this, "请打开微信关注公众号", 2000);
                        return;
                    }
                    if(qrDecodeUrl.startsWith("http")){
                        Uri uri = Uri.parse(qrDecodeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return;
                    }
                    break;
            }
        }
    };
}
