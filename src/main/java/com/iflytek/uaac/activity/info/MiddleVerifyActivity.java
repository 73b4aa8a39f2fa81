/*
 * Shows a screen for choosing an intermediate identity verification method (face, Alipay, bank
 * card, social security card or offline) and returns the resulting grade to the caller. On
 * creation it posts the launch token to the verified-methods list endpoint; handleMessage turns
 * the response types into five boolean flags, and initVerifyData repaints each row from them.
 * Every network call goes through WstRestClient with mHandler and a numeric code, and
 * handleMessage dispatches on that code. Face and Alipay each take several steps: start request,
 * external app or SDK, callback or status query, then VerifySuccessActivity. clickBack counts the
 * flags to choose "middleVerify" or "primaryVerify" and finishes.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.CommonShowDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.handler.FaceVerifyInterFace;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.AESUtil;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 中级认证方式选择界面
 */
public class MiddleVerifyActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Holds this activity; used as the Context for dialogs, toasts, intents and the face SDK call.
     */
    private Activity activity;
    private RelativeLayout backLayout;
    private RelativeLayout faceLayout;
    private RelativeLayout zfbLayout;
    private RelativeLayout yhLayout;
    private RelativeLayout sbLayout;
    private RelativeLayout offLineLayout;
    /**
     * Each method has a status TextView and an arrow ImageView that showVerify toggles; the
     * offline row uses verifyTv and arrowIcon.
     */
    private TextView faceVerifyTv;
    private TextView zfbVerifyTv;
    private TextView yhVerifyTv;
    private TextView sbVerifyTv;
    private TextView verifyTv;
    private ImageView faceArrowIcon;
    private ImageView zfbArrowIcon;
    private ImageView yhArrowIcon;
    private ImageView sbArrowIcon;
    private ImageView arrowIcon;

    /**
     * Starts as the launch intent so initData can read the token, then onClick reuses it for the
     * bank card and social card child screens.
     */
    private Intent intent;
    /**
     * Created lazily on the first offline click and reused afterwards.
     */
    private CommonShowDialog commonShowDialog;

    private View statusView;
    private String userName;
    private String userCard;
    /**
     * Token from the launch extras; sent with every request except the auth callback, and
     * forwarded to the bank and social card screens.
     */
    private String mToken;
    private String bizId;
    /**
     * authId and authType are filled from the face start response (16451) and later sent by
     * faceResultRequest; faceVerifyResult also sends authId.
     */
    private String authId;
    private String authType;
    /**
     * Filled from the Alipay start response so that zfbVerifyResult can query that same
     * transaction.
     */
    private String bizNo;
    private LoadingDialog mLoadingDialog;
    /**
     * Receives every WstRestClient response; msg.what carries the code passed with each request.
     */
    private Handler mHandler;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on these and on the
     * literal 10000 used for the face SDK.
     */
    private static final int ALIPAY_CALL_BACK = 24534;
    private static final int GO_VERIFY_SUCCESS = 3002;
    private static final int GO_BAND_SOCIAL = 3003;
    /**
     * Becomes true when the list has more than one entry or showVerify paints any verified row,
     * and nothing here sets it back to false; while it is false, child screens get
     * "verifyNum"="true".
     */
    private boolean verifyTowFlag = false;//二级认证
    /**
     * These flags are set from the list response types and from successful results. They drive the
     * row display, block clicks on rows already verified, and feed the grade in clickBack.
     */
    private boolean faceFlag = false;//人脸识别
    private boolean zfbFlag = false;//支付宝认证
    private boolean yhFlag = false;//银行卡认证
    private boolean sbFlag = false;//社保卡认证
    private boolean offLineFlag = false;// 线下认证

    /**
     * May be null; the face flow then stops at the 16451 check and shows the failure toast.
     */
    private FaceVerifyInterFace faceVerifyInterFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_middle_verify);
        // Views must be bound before initData, because the list response calls initVerifyData,
        // which writes to them.
        initView();
        initData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = findViewById(R.id.back_layout);
        faceLayout = findViewById(R.id.face_layout);
        faceVerifyTv = findViewById(R.id.face_verify_tv);
        faceArrowIcon = findViewById(R.id.face_arrow_icon);
        zfbLayout = findViewById(R.id.zfb_layout);
        zfbVerifyTv = findViewById(R.id.zfb_verify_tv);
        zfbArrowIcon = findViewById(R.id.zfb_arrow_icon);
        yhLayout = findViewById(R.id.yh_layout);
        yhVerifyTv = findViewById(R.id.yh_verify_tv);
        yhArrowIcon = findViewById(R.id.yh_arrow_icon);
        sbLayout = findViewById(R.id.sb_layout);
        sbVerifyTv = findViewById(R.id.sb_verify_tv);
        sbArrowIcon = findViewById(R.id.sb_arrow_icon);
        offLineLayout = findViewById(R.id.offline_layout);
        verifyTv = findViewById(R.id.verify_tv);
        arrowIcon = findViewById(R.id.arrow_icon);

        backLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        yhLayout.setOnClickListener(this);
        sbLayout.setOnClickListener(this);
        offLineLayout.setOnClickListener(this);
        // Light status bar mode, plus padding of the status placeholder view to the bar height.
        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);
    }

    private void initData() {
        // The handler must exist before getUserVerifyList, because that call passes it to
        // WstRestClient.
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(MiddleVerifyActivity.this, "请稍后...");
        faceVerifyInterFace = InterfaceInstanceConfig.getInstance().getFaceVerifyInterFace();

        intent = getIntent();
        // The list request is sent only when a launch intent exists; otherwise the rows keep their
        // layout defaults.
        if (intent != null) {
            mToken = intent.getStringExtra("token");
            getUserVerifyList(mToken);
        }
    }

    /**
     * 初始化认证信息
     */
    private void initVerifyData() {
        // Repaints all five rows from the current flags; this runs after the list loads and after
        // each success.
        showVerify(faceVerifyTv, faceArrowIcon, faceFlag);
        showVerify(zfbVerifyTv, zfbArrowIcon, zfbFlag);
        showVerify(yhVerifyTv, yhArrowIcon, yhFlag);
        showVerify(sbVerifyTv, sbArrowIcon, sbFlag);
        showVerify(verifyTv, arrowIcon, offLineFlag);
    }

    /**
     * A verified row shows gray "已认证" and hides its arrow; any other row shows orange "去认证" and
     * its arrow. Painting a verified row also sets verifyTowFlag.
     */
    private void showVerify(TextView textView, ImageView imageView, boolean flag) {
        if (flag) {
            verifyTowFlag = true;
            textView.setText("已认证");
            textView.setTextColor(getResources().getColor(R.color.comm_gray));
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText("去认证");
            textView.setTextColor(getResources().getColor(R.color.color_ff5000));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every action except back runs only when ClickCountUtil.isFastClick() returns true and
        // that method's flag is still false.
        if (v.getId() == R.id.back_layout) { // 返回
            clickBack();
        } else if (v.getId() == R.id.face_layout) { // 人脸识别
            if (ClickCountUtil.isFastClick() && !faceFlag) {
                getFaceVerify();
            }
        } else if (v.getId() == R.id.zfb_layout) { // 支付宝
            if (ClickCountUtil.isFastClick() && !zfbFlag) {
                // The Alipay package must be installed before the certificate URL is requested,
                // since the URL is later opened with ACTION_VIEW.
                if (CommUtil.isMobileApp(activity,"com.eg.android.AlipayGphone")) {
                    getZfbVerify();
                } else {
                    ToastUtil.showCenterToast(activity, "请先安装支付宝");
                }
            }
        } else if (v.getId() == R.id.yh_layout) { // 银行卡认证
            if (ClickCountUtil.isFastClick() && !yhFlag) {
                // Bank and social card both use GO_BAND_SOCIAL; onActivityResult tells them apart
                // by the "bandCard" and "socialCard" extras.
                intent = new Intent(activity, BankCardVerifyActivity.class);
                intent.putExtra("token", mToken);
                if (!verifyTowFlag) {
                    intent.putExtra("verifyNum", "true");
                }
                startActivityForResult(intent, GO_BAND_SOCIAL);
            }
        } else if (v.getId() == R.id.sb_layout) { // 社保卡认证
            if (ClickCountUtil.isFastClick() && !sbFlag) {
                intent = new Intent(activity, SocialCardVerifyActivity.class);
                intent.putExtra("token", mToken);
                if (!verifyTowFlag) {
                    intent.putExtra("verifyNum", "true");
                }
                startActivityForResult(intent, GO_BAND_SOCIAL);
            }
        } else if (v.getId() == R.id.offline_layout) { // 线下认证
            if (ClickCountUtil.isFastClick() && !offLineFlag) {
                if (commonShowDialog == null) {
                    commonShowDialog = CommonShowDialog.create(activity);
                }
                // Not cancelable, so only the single button closes it; offline verification makes
                // no request and changes no flag here.
                commonShowDialog.setCancelable(false);
                commonShowDialog.setTitleText("温馨提示")
                        .setContentText("请持本人有效身份证件前往线下网点进行认证，拨打12345咨询")
                        .setButtonOneText("好的")
                        .setButtonOneListener(new CommonShowDialog.ButtonOneListener() {
                            @Override
                            public void onButtonClick(View view) {
                                commonShowDialog.dismiss();
                            }
                        })
                        .build();
            }
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }


    /**
     * 返回按钮事件
     */
    private void clickBack() {
        // Counts the online methods. For example, face plus bank card gives i=2 and
        // "middleVerify", while Alipay alone gives i=1 and "primaryVerify".
        Intent intent = new Intent();
        int i = 0;
        if (faceFlag) {
            i++;
        } if (zfbFlag) {
            i++;
        } if (yhFlag) {
            i++;
        } if (sbFlag) {
            i++;
        }
        // Offline verification alone is enough for "middleVerify" whatever the count is.
        if (i >= 2 || offLineFlag) {
            intent.putExtra("verifyGrade","middleVerify");// 认证等级
        } else {
            intent.putExtra("verifyGrade", "primaryVerify");// 认证等级
        }
        // The result is always RESULT_OK; the caller reads the grade from the "verifyGrade" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     * 获取用户已通过的实名认证列表
     * @param token
     */
    private void getUserVerifyList(String token) {
        // The loading dialog is shown only while the activity is alive and the dialog is not
        // already up; handleMessage dismisses it on any response.
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("token",token);
        // The reply arrives as what=16457 and sets the flags in handleMessage.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/perCertificationList",16457);
    }
    /***
     * 人脸认证接口
     *
     */
    private void getFaceVerify() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }

        // The reply (16451) should carry authId, authType and the encrypted name and certificate
        // number that the face SDK needs.
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("token",mToken);
        dataMap.put("businessType","1");
        dataMap.put("bizId", bizId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/wstFaceCertificate",16451);
    }

    /***
     * 人脸认证  回调认证结果
     *
     */
    private void faceResultRequest(String resultFlag) {
        // No loading dialog here; the 16453 reply triggers faceVerifyResult without looking at its
        // content.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("authId",authId);
        dataMap.put("authType",authType);
        dataMap.put("flag",resultFlag);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/user/authCallback", 16453);
    }

    /***
     * 获取人脸认证结果
     *
     */
    private void faceVerifyResult() {
        if (mLoadingDialog != null && activity!= null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }

        // Its status reply (16452) marks face as verified when errCode is "200".
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("token",mToken);
        dataMap.put("businessType","1");
        dataMap.put("bizId", bizId);
        dataMap.put("authId",authId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getFaceCertificateState",16452);
    }
    /***
     * 支付宝认证接口
     *
     */
    private void getZfbVerify() {
        if (mLoadingDialog != null && activity!= null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // The reply (16449) should carry bizNo and the URL that is opened in the Alipay app.
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("token",mToken);
        dataMap.put("businessType","1");
        dataMap.put("bizId", bizId);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/alipayCertificate",16449);
    }
    /***
     * 支付宝认证结果
     *
     */
    private void zfbVerifyResult() {
        if (mLoadingDialog != null && activity != null && !activity.isFinishing()) {
            if (!mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
        }
        // Uses the bizNo saved from the 16449 reply; the reply arrives as 16450.
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("token",mToken);
        dataMap.put("businessType","1");
        dataMap.put("bizId", bizId);
        dataMap.put("bizNo",bizNo);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getAlipayCertificateState",16450);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismissed first, so that every response, success or failure, ends the loading state.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // May be null; each case checks it before reading JSON.
        SoapResult result = (SoapResult) msg.obj;
        JsonObject retJsonOutside = null;
        JsonObject dataJsonObject = null;
        JsonObject retJson = null;
        // In each case a success leaves through an early return; any failed check falls through to
        // a toast after the nested ifs.
        switch (msg.what) {
            case 16449:// 支付宝认证接口
                if (result != null && result.getResultJson() != null) {
                    retJsonOutside = result.getResultJson();
                    if (retJsonOutside.get("errCode") != null && retJsonOutside.get("errCode").isJsonPrimitive()) {
                        // errCode is compared as a string, so both a numeric 200 and a string
                        // "200" match.
                        if ("200".equals(retJsonOutside.get("errCode").getAsString())) {
                            if (retJsonOutside.get("data") != null && retJsonOutside.get("data").isJsonObject()) {
                                dataJsonObject = retJsonOutside.get("data").getAsJsonObject();
                                // bizNo is saved before the URL is opened, so that the status
                                // query after the user returns can use it.
                                if (dataJsonObject.get("bizNo") != null && dataJsonObject.get("bizNo").isJsonPrimitive()) {
                                    bizNo = dataJsonObject.get("bizNo").getAsString();
                                }
                                if (dataJsonObject.get("alipayUrl") != null && dataJsonObject.get("alipayUrl").isJsonPrimitive()) {
                                    Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataJsonObject.get("alipayUrl").getAsString()));
                                    // When the user comes back from the external app, the
                                    // ALIPAY_CALL_BACK branch in onActivityResult starts the
                                    // status query.
                                    startActivityForResult(alipayIntent, ALIPAY_CALL_BACK);
                                    return false;
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16450:// 支付宝认证结果
                if (result != null && result.getResultJson() != null) {
                    retJson = result.getResultJson();
                    if (retJson.get("errCode") != null && retJson.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(retJson.get("errCode").getAsString())) {
                            // The flag is set before VerifySuccessActivity opens; its
                            // GO_VERIFY_SUCCESS result repaints the rows so Alipay shows as
                            // verified.
                            zfbFlag = true;
                            Intent intent = new Intent(activity, VerifySuccessActivity.class);
                            if (!verifyTowFlag) {
                                intent.putExtra("verifyNum", "true");
                            }
                            startActivityForResult(intent, GO_VERIFY_SUCCESS);
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16451://人脸识别接口
                if (result != null && result.getResultJson() != null) {
                    retJsonOutside = result.getResultJson();
                    if (retJsonOutside.get("errCode") != null && retJsonOutside.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(retJsonOutside.get("errCode").getAsString())) {
                            // Both start out empty, so a missing or undecryptable field fails the
                            // isNotBlank check and ends in the failure toast.
                            String name = "";
                            String certId = "";
                            if (retJsonOutside.get("data") != null && retJsonOutside.get("data").isJsonObject()) {
                                dataJsonObject = retJsonOutside.get("data").getAsJsonObject();
                                if (dataJsonObject.get("authId") != null && dataJsonObject.get("authId").isJsonPrimitive()) {
                                    authId = dataJsonObject.get("authId").getAsString();
                                }
                                if (dataJsonObject.get("authType") != null && dataJsonObject.get("authType").isJsonPrimitive()) {
                                    authType = dataJsonObject.get("authType").getAsString();
                                }
                                if (dataJsonObject.get("name") != null && dataJsonObject.get("name").isJsonPrimitive()) {
                                    // Name and certificate number arrive encrypted and are
                                    // decrypted with AESUtil before being handed to the face
                                    // interface.
                                    name = AESUtil.decryptAES(dataJsonObject.get("name").getAsString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                                }

                                if (dataJsonObject.get("cno") != null && dataJsonObject.get("cno").isJsonPrimitive()) {
                                    certId = AESUtil.decryptAES(dataJsonObject.get("cno").getAsString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                                }

                                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(certId) && faceVerifyInterFace != null) {
                                    // Request code 10000 matches the face branch in
                                    // onActivityResult, which reads "resultStatus" from the
                                    // returned data.
                                    faceVerifyInterFace.startFace(activity, name, certId, 10000);
                                    return false;
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16452:
                if (result != null && result.getResultJson() != null) {
                    retJsonOutside = result.getResultJson();
                    if (retJsonOutside.get("errCode") != null && retJsonOutside.get("errCode").isJsonPrimitive()) {
                        if ("200".equals(retJsonOutside.get("errCode").getAsString())) {
                            faceFlag = true;
                            Intent intent = new Intent(activity, VerifySuccessActivity.class);
                            if (!verifyTowFlag) {
                                intent.putExtra("verifyNum", "true");
                            }
                            startActivityForResult(intent, GO_VERIFY_SUCCESS);
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            // The callback reply is not inspected; the final face state comes from the follow-up
            // query.
            case 16453:
                faceVerifyResult();
                break;
            case 16457:
                if (result != null && result.getResultJson() != null) {
                    retJsonOutside = result.getResultJson();
                    JsonArray outsideJSonArray = null;
                    if (retJsonOutside.get("errCode") != null && retJsonOutside.get("errCode").isJsonPrimitive()) {
                        String errCode = retJsonOutside.get("errCode").getAsString();
                        if ("200".equals(errCode)) {
                            // On a 200 reply, data must be a JSON array; otherwise the code
                            // reaches the network error toast.
                            if (retJsonOutside.get("data") != null && retJsonOutside.get("data").isJsonArray()) {
                                outsideJSonArray = retJsonOutside.get("data").getAsJsonArray();
                                JsonObject jsonObject = null;
                                int length = outsideJSonArray.size();
                                // An empty array changes no flag and skips initVerifyData, yet
                                // still returns without a toast.
                                if (length > 0) {
                                    if (length > 1) {
                                        verifyTowFlag = true;
                                    }
                                    for (int i = 0; i < length; i++) {
                                        if (outsideJSonArray.get(i).isJsonObject()) {
                                            jsonObject = outsideJSonArray.get(i).getAsJsonObject();
                                            if (jsonObject.get("type") != null && jsonObject.get("type").isJsonPrimitive()) {
                                                // Maps type codes to flags, and unlisted types are
                                                // ignored. For example, [{"type":"16"},{"type":"9"}]
                                                // sets faceFlag, yhFlag and verifyTowFlag, and
                                                // clickBack would then return "middleVerify".
                                                if ("16".equals(jsonObject.get("type").getAsString())) {
                                                    faceFlag = true;
                                                } else if ("4".equals(jsonObject.get("type").getAsString())) {
                                                    zfbFlag = true;
                                                } else if ("9".equals(jsonObject.get("type").getAsString())) {
                                                    yhFlag = true;
                                                } else if ("13".equals(jsonObject.get("type").getAsString())) {
                                                    sbFlag = true;
                                                } else if ("7".equals(jsonObject.get("type").getAsString())) {
                                                    offLineFlag = true;
                                                }
                                            }
                                        }
                                    }
                                    initVerifyData();
                                }
                                return false;
                            }
                        } else if (retJsonOutside.get("errMsg") != null && retJsonOutside.get("errMsg").isJsonPrimitive()) {
                            ToastUtil.showCenterToast(activity, retJsonOutside.get("errMsg").getAsString());
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status is queried whatever resultCode the external app returns.
        if (requestCode == ALIPAY_CALL_BACK) {// 支付宝审核结果查询
            zfbVerifyResult();// 查询审核结果
        } else if (requestCode == 10000) {
            // Without data or "resultStatus" nothing is sent, and the face flow ends with no
            // message.
            if (data != null && data.getStringExtra("resultStatus") != null) {
                // Only "9000" reports flag "1"; any other status reports "0".
                if ("9000".equals(data.getStringExtra("resultStatus"))) {
                    faceResultRequest("1");// 调用wst接口，回调人脸认证结果
                } else {
                    faceResultRequest("0");// 调用wst接口，回调人脸认证结果
                }
            }
        } else if (requestCode == GO_VERIFY_SUCCESS) {
            // The success screen has closed; the flag set in handleMessage is now painted.
            initVerifyData();// 重新刷新页面数据
        } else if (requestCode == GO_BAND_SOCIAL) {
            // Only the extra that reads "true" sets its flag; a returned intent with neither extra
            // leaves every row unchanged.
            if (data != null) {
                // 绑定银行卡认证成功
                if ("true".equals(data.getStringExtra("bandCard"))) {
                    yhFlag = true;
                    initVerifyData();// 重新刷新页面数据
                } else if ("true".equals(data.getStringExtra("socialCard"))) {// 绑定社保卡认证成功
                    sbFlag = true;
                    initVerifyData();// 重新刷新页面数据
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through clickBack too, so the caller gets a grade either way;
        // super is skipped because clickBack already finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed if a request is still pending when the activity is
        // destroyed.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

}
