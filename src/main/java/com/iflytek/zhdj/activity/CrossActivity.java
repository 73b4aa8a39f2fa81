/*
 * Shows one web page in the hybrid WebView screen, building the address to load from intent extras
 * or from a VIEW deep link, and steering navigation inside the page. onCreate binds the views
 * through initView, derives lastLoadUrl in initUrl, starts the load, and then setWebView installs
 * the long-press menu, the WebViewClient and the download handler. The client hands special
 * schemes to outside apps through intents, appends the login token to selected links, and switches
 * between the page and an error view. A shared "reload" string in ZHDJApplication.oshApplication,
 * set in onActivityResult, tells onResume to skip its checks once after a picker returns.
 */
package com.iflytek.zhdj.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.QrCodePopWindow;
import com.iflytek.zhdj.customview.ServiceShareDialog;
import com.iflytek.zhdj.customview.slideScroll.XCMoveView;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.NetUtil;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so the Handler built in onCreate can use this activity as its
 * callback; handleMessage handles no message codes.
 */
public class CrossActivity extends HydraBaseWebActivity implements Handler.Callback {
    private static final String TAG = CrossActivity.class.getSimpleName();
    /**
     * Intent extra key for the page address; launch and isRunning write it and initUrl reads it.
     */
    private static final String EXTRA_URL = "extra_url";
    private String url = "";
    private LinearLayout cross_back;
    private TextView title_txt;
    private RelativeLayout cross_title;
    private RelativeLayout crossLayout;
    private XCMoveView moveiv;
    private RelativeLayout service_share;
    private String serviceName = "";
    private String serviceId = "";
    private String areaCode = "";
    private String isBack = "";
    private String serviceJoinType = "2";
    private String currentTitle;
    private String isAddHeader="";
    private String isCache = "";
    private String isCheckToken = "";
    /**
     * Value of isAddHeader that turns the title bar on in initUrl.
     */
    public static final String HAS_HEAD = "1";

    private LinearLayout webviewContainer;
    private TextView error_refresh;
    private RelativeLayout error_view;
    /**
     * Set only by main-frame load errors and cleared only by the refresh button, so once set,
     * later onPageFinished calls keep the error view up until the user refreshes.
     */
    private boolean isError = false;
    private Handler handler;
    private long createTime;
    /**
     * Address of the image last long-pressed; the save action fetches the bitmap again from here.
     */
    private String qrUrl = "";
    /**
     * Text decoded from that image, or blank when no QR code was found; read by the recognize
     * action.
     */
    private String qrDecodeUrl = "";
    float x,y;
    int top;
    private QrCodePopWindow<String> qrCodePopWindow;
    /**
     * Labels shown in the long-press popup; the click handler looks an entry up by position in
     * this list, so it must match what the popup currently shows.
     */
    private List<String> list;
    private List<LocalMedia> selectList = new ArrayList<>();
    private PermissionUtil mPermissionUtil;

    private long startServiceTime; //开启时间
    private long activityDestoryTime; //关闭时间
    private long pageFinishedTime; //页面加载完成的时间
    private boolean upLoadAppService = false;
    /**
     * Holds the code of the latest error reported by onReceivedError, main frame or not; starts at
     * 200.
     */
    private int loadCode = 200;
    private String mLogid = "";
    /**
     * Final address given to hydraLoadUrl; its host is also the reference host for
     * isSameHostAsLoaded, so it must be set before any link is checked.
     */
    private String lastLoadUrl = "";
    private String isShowSource = "";
    private String sourceContext;
    private RelativeLayout sourceClose;
    private LinearLayout sourceLayout;
    private TextView sourceText;
    /**
     * Handles taps in the long-press popup, picking the action by the label text at the tapped
     * position; the popup is dismissed first in every case.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            qrCodePopWindow.dismiss();
            String key = list.get(position);
            switch (key) {
                case "保存图片":
                    // Saving needs write-storage permission; on grant the image at qrUrl is
                    // fetched again as a bitmap through Glide and written to the gallery, with a
                    // toast only when saveImageToGallery reports success. A denied request does
                    // nothing.
                    PermissionJudgeUtil.create(CrossActivity.this)
                            .setShowDialog(true)
                            .setDialogTitle("获取存储权限")
                            .setDialogContent("智慧党建需要获取您的存取权限")
                            .requestPermission(new PermissionJudgeUtil.Success() {
                                @Override
                                public void onSuccess() {
                                    Glide.with(CrossActivity.this)
                                            .asBitmap().load(qrUrl).into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if(resource != null) {
                                                if (ImageUtil.saveImageToGallery(CrossActivity.this, resource))
                                                    BaseToast.showToastNotRepeat(CrossActivity.this, "保存成功", 2000);
                                            }
                                        }
                                    });
                                }
                            },new PermissionJudgeUtil.Failed() {
                                @Override
                                public void onFailed() {
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    break;
                case "识别二维码":
                    if (qrDecodeUrl.contains("weixin.qq.com")) {
                        BaseToast.showToastNotRepeat(CrossActivity.this, "请打开微信关注公众号", 2000);
                    } else if (qrDecodeUrl.startsWith("http")) {
                        Uri uri = Uri.parse(qrDecodeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen with only the page address; serviceId and isAddHeader are left unset, so
     * initUrl hides the share button and does not force the title bar on.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CrossActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here because initUrl uses it to decide whether to show the title bar.
        isAddHeader = getIntent().getStringExtra("isAddHeader");

        Intent intent = getIntent();
        Uri uridata = intent.getData();
        if (uridata != null) uridata.getQueryParameter("data");
        setContentView(R.layout.activity_cross);
        createTime = System.currentTimeMillis();
        // Created before initUrl, which posts the delayed hiding of the source bar on it.
        handler = new Handler(this);
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);

        webviewContainer = (LinearLayout) findViewById(R.id.cross_container);
        error_view = (RelativeLayout) findViewById(R.id.error_view);
        error_refresh = (TextView) findViewById(R.id.error_refresh);
        // Refresh reloads the current page and clears isError so the next onPageFinished can show
        // the page again; onReceivedError sets it back if the reload fails too.
        error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHydraWebView.reload();
                isError = false;
            }
        });
        mPermissionUtil = new PermissionUtil();
        // initView must run before initUrl, which sets the visibility and text of the views
        // initView binds.
        initView();
        initUrl();

        // Loads lastLoadUrl as derived by initUrl; it stays empty when initUrl finished the
        // activity for lack of an address.
        hydraLoadUrl(webviewContainer, this, lastLoadUrl);

        // With isCache equal to "1" the WebView cache and all cookies are cleared; any exception
        // here is ignored so the page still opens.
        if (StringUtils.isNotBlank(isCache) && "1".equals(isCache)) {
            try {
                mHydraWebView.clearCache(true);
                CookieSyncManager.createInstance(this);
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception e) {
            }
        }

        // Installs the long-press menu, WebViewClient and download handler on the same
        // mHydraWebView used above.
        setWebView();
    }

    /**
     * Fills the per-page fields from the intent and derives lastLoadUrl; the address comes from
     * EXTRA_URL or, when that is blank, from the url query parameter of a VIEW intent's data. With
     * neither, the activity finishes and the method returns before any other field is set.
     */
    private void initUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            // link is non-null only for VIEW intents; the guard below lets the method go on if
            // either source gives a non-blank address.
            Uri link = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
            if(StringUtils.isBlank(url) && (link == null || StringUtils.isBlank(link.getQueryParameter("url")))){
                finish();
                return;
            }

            serviceName = intent.getStringExtra("serviceName");
            serviceId = intent.getStringExtra("serviceId");
            areaCode = intent.getStringExtra("areaCode");
            // Defaults to the current time, so upload tracking turns on whenever areaCode is
            // present, unless the caller passes 0 explicitly.
            startServiceTime = intent.getLongExtra("startServiceTime", System.currentTimeMillis());
            if (!TextUtils.isEmpty(areaCode) && startServiceTime != 0) {
                upLoadAppService = true;
            }
            serviceJoinType = intent.getStringExtra("serviceJoinType");
            isBack = intent.getStringExtra("isBack");
            // isCache and isCheckToken keep their empty defaults unless the extra is non-blank.
            if (StringUtils.isNotBlank(intent.getStringExtra("isCache"))) {
                isCache = intent.getStringExtra("isCache");
            }

            if (StringUtils.isNotBlank(intent.getStringExtra("isCheckToken"))) {
                isCheckToken = intent.getStringExtra("isCheckToken");
            }
            /**
             * isShowSource 是否需要展示用户来源信息栏
             * sourceContext 用户来源信息
             */
            isShowSource = getIntent().getStringExtra("isShowSource");
            sourceContext = getIntent().getStringExtra("sourceContext");
            // The source bar is shown only for isShowSource "1" and hides itself 10000 ms later,
            // or earlier through its close button.
            if ("1".equals(isShowSource)){
                sourceLayout.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(sourceContext)){
                    sourceText.setText(sourceContext);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sourceLayout.setVisibility(View.GONE);
                    }
                },10000);
            }
            // The share button is shown only when there is a serviceId to put into the shared
            // link.
            if (StringUtils.isNotBlank(serviceId)) {
                service_share.setVisibility(View.VISIBLE);
            } else {
                service_share.setVisibility(View.GONE);
            }
        }

        // Reached with an empty url only when the guard above accepted a non-blank url query
        // parameter, so the decode below gets a value.
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // The parameter is URL-decoded as UTF-8; UTF-8 is a standard charset every
                        // Java runtime supports, so the catch is not reached in practice.
                        url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Header flag "1" forces the title bar on, titled with serviceName or, when that is blank,
        // the fixed fallback label.
        if (StringUtils.isNotBlank(isAddHeader) && HAS_HEAD.equals(isAddHeader)) {
          cross_title.setVisibility(View.VISIBLE);
          if (!StringUtils.isNotBlank(serviceName)){
              title_txt.setText("服务");
          } else {
              title_txt.setText(serviceName);
          }
        }
        if (StringUtils.isNotBlank(url)) {if(url.contains("bsdt-details")){
            if (url.contains("?")) {
                if (MyUtils.isLogin()) {
                    lastLoadUrl = ConfigParser.parseUrl(url + "&mode=app&token="+ MyUtils.getToken());
                } else {
                    lastLoadUrl = ConfigParser.parseUrl(url + "&mode=app");
                }
            } else {
                if (MyUtils.isLogin()) {
                    lastLoadUrl = ConfigParser.parseUrl(url + "?mode=app&token="+ MyUtils.getToken());
                } else {
                    lastLoadUrl = ConfigParser.parseUrl(url + "?mode=app");
                }
            }
        }else{
            lastLoadUrl = ConfigParser.parseUrl(url);
        }
            }

        // isBack "1" shows the moveback view, whose tap closes the screen the same way the title
        // back button does once history runs out.
        if (StringUtils.isNotBlank(isBack) && "1".equals(isBack)) {
            moveiv.setVisibility(View.VISIBLE);
            moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
                @Override
                public void onClickListenerPlus(View view) {
                    finish();
                    ActivityOutAndInUtil.out(CrossActivity.this);
                }
            });
        }
        LogUtil.getInstance().i("最终加载的url地址=" + lastLoadUrl);
    }

    private void setWebView() {
        // Long press acts only on plain images; every other hit type, linked images included,
        // returns false so the WebView keeps its own handling.
        mHydraWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mHydraWebView.getHitTestResult();

                if (null == result) return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) return false;

                // Case order does not matter in a Java switch: IMAGE_TYPE is matched by value even
                // though default appears before it.
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE: // 电话号码
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE: // Email
                        break;
                    case WebView.HitTestResult.GEO_TYPE: // 地图
                        break;
                    case WebView.HitTestResult.IMAGE_ANCHOR_TYPE: // 带有链接的图片类型
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                    case WebView.HitTestResult.EDIT_TEXT_TYPE:
                    default:
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        qrUrl = result.getExtra();
                        // The menu starts with only the save entry; the recognize entry is added
                        // once the QR decode below succeeds.
                        list = new ArrayList<String>();
                        list.add("保存图片");

                        // The popup is built once, one third of the screen width wide (1080 px
                        // gives 360), and reused with new labels on later presses.
                        if (qrCodePopWindow == null) {
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            qrCodePopWindow = new QrCodePopWindow<String>(CrossActivity.this, list, itemClickListener);
                            qrCodePopWindow.setWidth(width / 3);
                            qrCodePopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                            qrCodePopWindow.showAtLocation(webviewContainer, Gravity.CENTER, 0, 10);
                        } else {
                            qrCodePopWindow.update(list);
                            qrCodePopWindow.showAtLocation(webviewContainer, Gravity.CENTER, 0, 10);
                        }

                        try {
                            // Glide loads the image asynchronously, so the popup is already
                            // showing when decoding finishes; only a non-blank decode result adds
                            // the second entry and refreshes the popup in place.
                            Glide.with(CrossActivity.this)
                                    .asBitmap().load(qrUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (resource != null){
                                        qrDecodeUrl = "";
                                        qrDecodeUrl = QRCodeDecoder.syncDecodeQRCode(resource);
                                        if (StringUtils.isNotBlank(qrDecodeUrl)){
                                            list = new ArrayList<String>();
                                            list.add("保存图片");
                                            list.add("识别二维码");
                                            qrCodePopWindow.update(list);
                                        }
                                    }
                                }
                            });

                            // Returning true consumes the long press; an exception while starting
                            // the Glide load returns false instead.
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                }
                return false;
            }
        });

        mHydraWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String webviewUrl) {
                LogUtil.getInstance().i("webviewUrl="+view.getUrl()+"url="+webviewUrl);
                if (webviewUrl.startsWith("link://cgi-bin/authorize") && MyUtils.getToken()!= null) {
                    Map<String, ?> paramsMap = NetUtil.getUrlParams(webviewUrl);
                    String returnUrl = (String) paramsMap.get("returnUrl");
                    if(TextUtils.isEmpty(returnUrl)){
                        return true;
                    }
                    String finalReturnUrl = URLDecoder.decode(returnUrl);
                    // The ticket goes back only to the host of the page this screen opened.
                    if(!isSameHostAsLoaded(finalReturnUrl)){
                        return true;
                    }
                    // & when the return address already has a query, ? otherwise.
                    String catChar;
                    if(finalReturnUrl.contains("?")){
                        catChar = "&";
                    } else {
                        catChar = "?";
                    }
                    //login_ticket=登录成功时返回的login_ticket参数值 &ua=ahzwfw
                    String ticket = MyUtils.getToken() == null ? "" : MyUtils.getToken();
                    String url = finalReturnUrl+catChar + "login_ticket=" + URLEncoder.encode(ticket) + "&ua=ahzwfw";
                    mHydraWebView.loadUrl(url);
                    return true;
                }else if (webviewUrl.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(webviewUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(CrossActivity.this, "请先安装微信!");
                    }
                    return true;

                } else if (webviewUrl.contains("user/500.html")) {
                    BaseToast.showToastNotRepeat(getApplicationContext(), "您的账号在另一台设备登录，请重新登录", 2000);
                    MyUtils.clearUserInfo();
                    finish();
                    return true;
                }else if (webviewUrl.contains("bsdt-h5/bsdt-details?") && !webviewUrl.contains("http://bz.ahzwfw.gov.cn/bsdt-h5/bsdt-details")){
                    if (MyUtils.isLogin() && isSameHostAsLoaded(webviewUrl)){
                        mHydraWebView.loadUrl(webviewUrl+"&token="+ MyUtils.getToken());
                        return true;
                    }

                }else if (webviewUrl.startsWith("baidumap://")) {
                    // Map-scheme links are handed to an outside app; if none can start, a toast is
                    // shown and the link is still not loaded in the WebView.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(webviewUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(CrossActivity.this, "您尚未安装百度地图");
                        e.printStackTrace();
                    }
                    return true;

                }
                else if (webviewUrl.startsWith("alipays:")||webviewUrl.startsWith("alipay")) {
                    // These schemes open only when the package named here is reported installed;
                    // otherwise a toast is shown, and in both cases the WebView does not load the
                    // link.
                    if(CommUtil.isMobileApp(CrossActivity.this,"com.eg.android.AlipayGphone")){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webviewUrl)));
                    }else{
                        ToastUtil.showToast(CrossActivity.this,"请先安装支付宝!");
                    }
                    return true;

                } else if (webviewUrl.startsWith("ahrcu:")){
                    // Same outside-app handoff for the ahrcu scheme, with a toast when no app can
                    // start.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webviewUrl)));
                    } catch (Exception e) {
                        ToastUtil.showToast(CrossActivity.this,"未安装客户端，请重试");
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Settings are reapplied at each page start. The layout algorithm is set twice;
                // the NARROW_COLUMNS call at the end is the value left in effect.
                super.onPageStarted(view, url, favicon);
                mHydraWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mHydraWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
                mHydraWebView.getSettings().setLoadWithOverviewMode(true);
                // Mixed content, http parts on an https page, is allowed only where the setting
                // exists, API 21 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mHydraWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                DisplayMetrics metrics = new DisplayMetrics();
                CrossActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Default zoom by screen density: 240, DENSITY_XHIGH (320) and DENSITY_TV (213)
                // get FAR, 160 gets MEDIUM, 120 gets CLOSE, and any other density, e.g. 480, falls
                // back to MEDIUM.
                int mDensity = metrics.densityDpi;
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
                // The page is shown again only if no main-frame error was recorded; otherwise the
                // error view from onReceivedError stays up.
                if (!isError) {
                    webviewContainer.setVisibility(View.VISIBLE);
                    error_view.setVisibility(View.GONE);
                }
            }

            // This overload is called only on API 23 and up. loadCode records every error, but
            // only main-frame errors switch to the error view; a failed image alone leaves the
            // page visible unless an earlier main-frame error already set isError.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadCode = error.getErrorCode();
                if (request.isForMainFrame()) {
                    isError = true;
                }
                if (isError) {
                    webviewContainer.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        // Downloads are not handled in-app: the file address is handed to an ACTION_VIEW intent
        // for another app to open.
        mHydraWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mPermissionUtil = new PermissionUtil();
    }

    private boolean isSameHostAsLoaded(String target) {
        String host = Uri.parse(target).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(lastLoadUrl).getHost());
    }

    /**
     * If CommUtil.isExsitMianActivity does not find HomeActivity, starts it with this screen's
     * address, header flag "1", serviceName and isNoticeOpen "1", then closes this screen;
     * otherwise does nothing.
     */
    private void isRunning() {
        if (!CommUtil.isExsitMianActivity(this, HomeActivity.class)) {
            Intent intent=new Intent(this, HomeActivity.class);
            intent.putExtra(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
            intent.putExtra("isAddHeader", "1");
            intent.putExtra("serviceName", getIntent().getStringExtra("serviceName"));
            intent.putExtra("isNoticeOpen", "1");
            startActivity(intent);
            finish();
            return;
        }
    }

    private void initView() {
        crossLayout = (RelativeLayout) findViewById(R.id.cross_layout);
        cross_back = (LinearLayout) findViewById(R.id.cross_back);
        // The title back button walks web history first and closes the screen only when no page is
        // left to go back to.
        cross_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHydraWebView.canGoBack()) {
                    mHydraWebView.goBack();
                } else {
                    finish();
                    ActivityOutAndInUtil.out(CrossActivity.this);
                }
            }
        });

        title_txt = (TextView) findViewById(R.id.cross_title_txt);
        cross_title = (RelativeLayout) findViewById(R.id.cross_title);
        service_share = (RelativeLayout) findViewById(R.id.service_share);
        // Share builds a custom-scheme link whose param is the JSON of the serviceId map,
        // URL-encoded as UTF-8; serviceId "42" gives param=%7B%22serviceId%22%3A%2242%22%7D. The
        // dialog is anchored at the bottom centre of crossLayout.
        service_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "iflytekwst://wst.ahzwfw/jump?param=";
                Map<String, String> params = new HashMap<>();
                params.put("serviceId", serviceId);
                try {
                    String params_url = new Gson().toJson(params);
                    url += URLEncoder.encode(params_url, "utf-8");
                    ServiceShareDialog.create(CrossActivity.this, url).showAtLocation(crossLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        sourceLayout = (LinearLayout)findViewById(R.id.source_layout);
        sourceClose = (RelativeLayout)findViewById(R.id.source_close_layout);
        sourceText = (TextView)findViewById(R.id.source_context);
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

        // A "reload" flag of "1", left by onActivityResult after a picker, is cleared and the rest
        // of this method skipped for this one resume.
        if ("1".equals(ZHDJApplication.oshApplication.getString("reload"))) {
            ZHDJApplication.oshApplication.setString("reload", "");
            return;
        }

        // Checks whether the package named here holds coarse-location permission and stores the
        // result as "map": "0" when granted, "1" when not.
        PackageManager pm = getPackageManager();
        boolean permission = (pm.checkPermission(
                "android.permission.ACCESS_COARSE_LOCATION",
                "com.iflytek.sqzhdj") == PackageManager.PERMISSION_GRANTED);

        if (permission) {
            ZHDJApplication.oshApplication.setString("map", "0");
        } else {
            ZHDJApplication.oshApplication.setString("map", "1");
        }

        // With the permission granted, a page at the fixed address in the first test below is
        // reloaded, and a page whose address carries the payment-return marker closes the screen.
        if ("1".equals(ZHDJApplication.oshApplication.getString("map"))){

        }else{
            if (mHydraWebView != null && mHydraWebView.getUrl() != null
                    && mHydraWebView.getUrl().contains("http://203.0.113.10:8893/")) {
                mHydraWebView.reload();
            }

            if (mHydraWebView != null && mHydraWebView.getUrl() != null
                    && mHydraWebView.getUrl().contains("alipay_exterface_invoke_assign_target")) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
        return false;
    }

    @Override
    public Object onMessage(String action, Object data) {
        String currentUrl = data.toString();
        LogUtil.getInstance().i("加载网页的动作s=" + action + "待加载的url地址=" + currentUrl);
        if ("onReceivedError".equals(action)) {

        } else if ("onPageFinished".equals(action)) {
            currentTitle = ((WebView) mAppView.getView()).getTitle();
            LogUtil.getInstance().i("weview加载h5的标题=" + currentTitle);
            if(currentUrl.contains("showIflytekComTitle=true")) {
                cross_title.setVisibility(View.VISIBLE);
                title_txt.setText(currentTitle);
            } else if (currentUrl.contains("showIflytekComTitle=false")) {
                cross_title.setVisibility(View.GONE);
            } else {

            }
        } else if ("onPageStarted".equals(action)) {

        } else if ("exit".equals(action)) {
        }
        return super.onMessage(action, data);
    }

    @Override
    public void onBackPressed() {
        // Not super.onBackPressed() first: it finished the page before goBack ran, so web back was lost; the else finishes.
        if (mHydraWebView != null && mHydraWebView.canGoBack()) {
            mHydraWebView.goBack();
        } else {
            ActivityOutAndInUtil.out(CrossActivity.this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 passes a chosen photo and 112 a chosen file to the web chrome client; both
        // set the reload flag so the next onResume skips its checks. A cancel also sets the flag,
        // and any result other than OK releases the chrome client's pending callbacks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    ZHDJApplication.oshApplication.setString("reload", "1");
                    if(mHydraWebChromeClient == null) break;
                    mHydraWebChromeClient.choosePhotoCallBack(requestCode,resultCode,data);
                    break;
                case 112:
                    ZHDJApplication.oshApplication.setString("reload", "1");
                    if(mHydraWebChromeClient == null) break;
                    mHydraWebChromeClient.chooseFileCallBack(data);
                    break;
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                ZHDJApplication.oshApplication.setString("reload", "1");
            }
            if(mHydraWebChromeClient != null) {
                mHydraWebChromeClient.recycleCallBackInter();
            }
        }
        // Codes 4129 and 200 call back into the page whatever the result code; for 200 the format
        // string produces javascript:getAuthStatus();.
        if (requestCode == 4129) {
            mHydraWebView.loadUrl(CommUtil.formatCrossJsMethod("callBackFromNative", ""));
        } else if (requestCode == 200) {
            mHydraWebView.loadUrl(String.format("javascript:%s(%s);","getAuthStatus",""));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources resources =super.getResources();
        Configuration newConfig = resources.getConfiguration();

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if(resources != null && newConfig.fontScale != 1) {
            newConfig.fontScale = 1;//1,0.85,1.1,1.2
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                Context configurationContext =createConfigurationContext(newConfig);
                resources = configurationContext.getResources();
                displayMetrics.scaledDensity = displayMetrics.density * newConfig.fontScale;
            } else {
                resources.updateConfiguration(newConfig,displayMetrics);
            }
        }
        return resources;
    }

    //判断定位进行位置功能开启
    public boolean isLocationEnabled() {
        // From API 19 the LOCATION_MODE setting decides, with a missing setting counted as off;
        // earlier versions count location as on when the allowed-providers list is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
