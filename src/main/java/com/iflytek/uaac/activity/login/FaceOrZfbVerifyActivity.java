/*
 * Runs a real-name check by face scan or by Alipay, and hands the resulting token back to the
 * activity that started it. A tap starts a form POST through WstRestClient, and each reply comes
 * back to handleMessage through mHandler under its request code. Replies start the next step: for
 * face, the SDK scan, then a flag upload, then a state query; for Alipay, an external URL, then a
 * state query. The fields authId, authType and bizNo are filled by the first reply, so the later
 * requests depend on that reply arriving first. When a business type of "5" is passed, both flows
 * use the BindPhone state queries instead.
 */
package com.iflytek.uaac.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.handler.FaceVerifyInterFace;
import com.iflytek.uaac.handler.InterfaceInstanceConfig;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.AESUtil;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:实名认证页面(人脸，支付宝)
 */
public class FaceOrZfbVerifyActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback{
    
    private RelativeLayout backLayout;
    private RelativeLayout faceLayout;
    private RelativeLayout zfbLayout;
    /**
     * Holds this same activity, so dialogs, toasts and SDK calls started from handler callbacks
     * can use it as their Context.
     */
    private Activity activity;
    
    /**
     * One shared dialog: each request method shows it only when it is not already showing, and
     * handleMessage dismisses it as the first step for every reply.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Built in initData with this activity as its Callback, so every WstRestClient reply is
     * delivered to handleMessage.
     */
    private Handler mHandler;
    
    private Intent intent;
    //用户id
    private String bizId;
    //用户token
    private String mToken = "";
    /**
     * Compared with "5" to choose between the normal state queries and the BindPhone variants,
     * which send fewer parameters and expect a token pair back.
     */
    private String businessType;
    //是否需要回传result
    private String haveBackResult;
    
    //唯一请求标识
    private String bizNo;
    //认证Id
    private String authId;
    //认证类型
    private String authType;
    
    /**
     * Request code for the Alipay page opened from the 16449 reply; onActivityResult matches on it
     * to start the Alipay state query.
     */
    private static final int ALIPAY_CALL_BACK = 24534;
    
    //人脸interface
    private FaceVerifyInterFace faceVerifyInterFace;
    
    private View statusView;
    
    /**
     * initView attaches the click listeners and initData builds the handler and dialog; both run
     * before any tap can arrive, so the request methods never see a null mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = this;
        
        setContentView(R.layout.activtiy_face_or_zfb_verify);
        
        initView();
        initData();
    }
    
    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        faceLayout = (RelativeLayout) findViewById(R.id.face_layout);
        zfbLayout = (RelativeLayout) findViewById(R.id.zfb_layout);
        
        // 返回
        backLayout.setOnClickListener(this);
        // 人脸
        faceLayout.setOnClickListener(this);
        // 支付宝
        zfbLayout.setOnClickListener(this);
    }
    
    private void initData(){
        
        mHandler = new Handler(this);
        
        mLoadingDialog = new LoadingDialog(FaceOrZfbVerifyActivity.this, "请稍后...");
        
        // getStringExtra returns null for a missing extra, so mToken keeps its empty default only
        // when there is no intent at all; otherwise an absent token becomes null and is sent as
        // such.
        intent = getIntent();
        
        if(intent != null){
            bizId = intent.getStringExtra("bizId");
            businessType = intent.getStringExtra("businessType");
            mToken = intent.getStringExtra("token");
            haveBackResult = intent.getStringExtra("haveBackResult");
        }
        
        // May be null if nothing was registered; the 16451 reply then falls through to the failure
        // toast instead of starting the scan.
        faceVerifyInterFace = InterfaceInstanceConfig.getInstance().getFaceVerifyInterFace();
    }
    
    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }
    
    /**
     * Back finishes the activity, with RESULT_OK only when the caller passed haveBackResult
     * "true"; otherwise the platform's default RESULT_CANCELED is returned. The other two taps
     * each start their first request.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_layout){
            if("true".equals(haveBackResult)){
                setResult(RESULT_OK);
            }
            finish();
        }else if(v.getId() == R.id.face_layout){//点击人脸
            
            // The request is sent only when ClickCountUtil.isFastClick returns true, so a tap it
            // rejects does nothing.
            if (ClickCountUtil.isFastClick()) {
                getFaceVerify();
            }
            
        }else if(v.getId() == R.id.zfb_layout){//点击支付宝
            if (ClickCountUtil.isFastClick()) {
                // Checks for the Alipay package before asking for an authorisation URL, because
                // the URL is opened with an external VIEW intent and needs that app to handle it.
                boolean isZfbAvaiable = CommUtil.isMobileApp(activity, "com.eg.android.AlipayGphone");
                
                if(isZfbAvaiable){
                    getZfbVerify();
                }else{
                    ToastUtil.showCenterToast(activity, "请先安装支付宝");
                }
            }
        }
    }
    
    /**
     * @Title: getFaceVerify
     * @Description: 人脸-获取认证码
     * @return: void
     */
    private void getFaceVerify(){
        // First face step: asks the server for an authorisation record, answered under 16451 with
        // authId, authType and the encrypted name and ID number.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", businessType);
        dataMap.put("bizId", bizId);
        
        // The last argument is the message code the reply is posted under, and it selects the
        // matching case in handleMessage.
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/user/wstFaceCertificate", 16451);
    }
    
    /**
     * @Title: faceResultRequest
     * @Description: 人脸-结果回传
     * @param resultFlag
     * @return: void
     */
    private void faceResultRequest(String resultFlag){
        
        // Reports whether the SDK scan finished, using the authId and authType saved from the
        // 16451 reply; no dialog is shown, and its 16453 reply only starts the state query.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("authId", authId);
        dataMap.put("authType", authType);
        dataMap.put("flag", resultFlag);// 0 未完成  1 完成
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/user/authCallback", 16453);
    }
    
    /**
     * @Title: faceVerifyResult
     * @Description: 人脸-获取认证结果
     * @return: void
     */
    private void faceVerifyResult(){
        // Normal face state query, answered under 16452; on success the reply's data is a plain
        // string token.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", businessType);
        dataMap.put("bizId", bizId);
        dataMap.put("authId", authId);
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/user/getFaceCertificateState", 16452);
    }
    
    /**
     * @Title: faceVerifyResult5
     * @Description: 人脸-获取认证结果
     * @return: void
     */
    private void faceVerifyResult5(){
        // Face state query for business type "5", sending only bizId and authId; the 16476 reply
        // must carry both a token and a wstLongToken.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("bizId", bizId);
        dataMap.put("authId", authId);
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/getFaceCertificateStateBindPhone", 16476);
    }
    
    /**
     * @Title: getZfbVerify
     * @Description: 支付宝认证-获取认证码
     * @return: void
     */
    private void getZfbVerify(){
        // First Alipay step: asks for a bizNo and an authorisation URL, answered under 16449.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", businessType);
        dataMap.put("bizId", bizId);
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/user/alipayCertificate", 16449);
    }
    
    /**
     * @Title: zfbVerifyResult
     * @Description: 支付宝认证-获取认证结果
     * @return: void
     */
    private void zfbVerifyResult(){
        // Sends the bizNo saved from the 16449 reply; if that reply had no bizNo, the field is
        // still null here.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", mToken);
        dataMap.put("businessType", businessType);
        dataMap.put("bizId", bizId);
        dataMap.put("bizNo", bizNo);
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/user/getAlipayCertificateState", 16450);
    }    
    
    /**
     * @Title: zfbVerifyResult5
     * @Description: 支付宝认证-获取认证结果
     * @return: void
     */
    private void zfbVerifyResult5(){
        // Alipay state query for business type "5", answered under 16475 with the same token pair
        // as the face variant.
        if(mLoadingDialog != null && activity != null && !activity.isFinishing()){
            if(!mLoadingDialog.isShow()){
                mLoadingDialog.show();
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("bizId", bizId);
        dataMap.put("bizNo", bizNo);
        
        WstRestClient.getInstance().apiRequest(dataMap, this.mHandler, HttpMethod.POST_FORM, "/v2/getAliCertificateStateBindPhone", 16475);
    }
    
    /**
     * Runs each step's reply on the thread that owns mHandler. A success either starts the next
     * step or sets the result and finishes. Every path that fails validation drops out of its case
     * to a single "认证失败" toast. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj may be null; each case except 16453 checks the result before reading its JSON.
        SoapResult result = (SoapResult) msg.obj;
        
        // Dismissed before the switch, so a step that sends another request shows the dialog again
        // from inside its request method.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        
        switch (msg.what) {
            case 16451:
                // 获取人脸认证信息
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    // The reply counts as successful only if errCode is a primitive whose string
                    // form is "200"; a number 200 also passes, because getAsString on it gives
                    // "200".
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonObject()) {
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            if (dataJson != null) {
                                // authId and authType are optional here; if either is absent the
                                // old value stays and is sent later by faceResultRequest.
                                if (dataJson.get("authId") != null && dataJson.get("authId").isJsonPrimitive()) {
                                    authId = dataJson.get("authId").getAsString();
                                }
                                if (dataJson.get("authType") != null && dataJson.get("authType").isJsonPrimitive()) {
                                    authType = dataJson.get("authType").getAsString();
                                }
                                
                                String nameStr = "";
                                if (dataJson.get("name") != null && dataJson.get("name").isJsonPrimitive()) {
                                    nameStr = dataJson.get("name").getAsString();
                                    // Name and ID number arrive AES-encrypted and are decrypted
                                    // with the fixed key and IV before being passed to the scan
                                    // SDK.
                                    nameStr = AESUtil.decryptAES(nameStr, "YOUR_AES_KEY", "YOUR_AES_IV");
                                }
                                
                                String idCardStr = "";
                                if (dataJson.get("cno") != null && dataJson.get("cno").isJsonPrimitive()) {
                                    idCardStr = dataJson.get("cno").getAsString();
                                    idCardStr = AESUtil.decryptAES(idCardStr, "YOUR_AES_KEY", "YOUR_AES_IV");
                                }
                                
                                // Both decrypted values must be non-blank and the SDK interface
                                // present; otherwise the case ends with the failure toast.
                                if(StringUtils.isNotBlank(nameStr) && StringUtils.isNotBlank(idCardStr)){
                                    if(faceVerifyInterFace != null){
                                        // Request code 10000 is the value onActivityResult matches
                                        // to pick up the scan outcome.
                                        faceVerifyInterFace.startFace(activity, nameStr, idCardStr, 10000);
                                        // Returning here skips the failure toast below, which runs
                                        // only when some check above failed.
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            // Does not inspect the flag upload's reply; any reply, even a failed or null one, goes
            // straight on to the state query.
            case 16453:
                // 请求获取人脸认证结果
                if ("5".equals(businessType)) {
                    faceVerifyResult5();
                } else {
                    faceVerifyResult();
                }
                break;
            case 16452:
                // 获取人脸认证结果
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        // Here data must be a primitive, not an object; its string is returned to
                        // the caller as the token extra.
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonPrimitive()) {
                            Intent intent = new Intent();
                            intent.putExtra("token", jsonObject.get("data").getAsString());
                            setResult(RESULT_OK, intent);
                            finish();
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16476:
                // 请求获取人脸认证结果
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonObject()) {
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            // Both token and wstLongToken must be primitives; if either is
                            // missing, nothing is returned and the failure toast is shown.
                            if (dataJson != null && dataJson.get("token") != null && dataJson.get("token").isJsonPrimitive()
                                    && dataJson.get("wstLongToken") != null && dataJson.get("wstLongToken").isJsonPrimitive()) {
                                
                                Intent intent = new Intent();
                                intent.putExtra("token", dataJson.get("token").getAsString());
                                intent.putExtra("wstLongToken", dataJson.get("wstLongToken").getAsString());
                                
                                setResult(RESULT_OK, intent);
                                finish();
                                return false;
                                
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16475:
                // 请求获取支付宝认证结果
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonObject()) {
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            // Same token-pair check as the face BindPhone reply; one missing field
                            // sends the flow to the toast.
                            if (dataJson != null && dataJson.get("token") != null && dataJson.get("token").isJsonPrimitive()
                                    && dataJson.get("wstLongToken") != null && dataJson.get("wstLongToken").isJsonPrimitive()) {
                                
                                Intent intent = new Intent();
                                intent.putExtra("token", dataJson.get("token").getAsString());
                                intent.putExtra("wstLongToken", dataJson.get("wstLongToken").getAsString());
                                
                                setResult(RESULT_OK, intent);
                                finish();
                                return false;
                                
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16449:
                // 获取认证地址
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonObject()) {
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            if (dataJson != null) {
                                // bizNo is stored before the URL check, so it is set for the later
                                // state query even if the reply has no URL.
                                if (dataJson.get("bizNo") != null && dataJson.get("bizNo").isJsonPrimitive()) {
                                    bizNo = dataJson.get("bizNo").getAsString();
                                }
                                
                                if (dataJson.get("alipayUrl") != null && dataJson.get("alipayUrl").isJsonPrimitive()) {
                                    // Opens the URL with ACTION_VIEW, so whichever app handles it
                                    // runs the authorisation, and its return comes back under
                                    // ALIPAY_CALL_BACK.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataJson.get("alipayUrl").getAsString()));
                                    startActivityForResult(intent, ALIPAY_CALL_BACK);
                                    return false;
                                }
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            case 16450:
                // 请求获取支付宝认证结果
                if (result != null && result.getResultJson() != null) {
                    JsonObject jsonObject = result.getResultJson();
                    
                    if ((jsonObject.get("errCode") != null) && jsonObject.get("errCode").isJsonPrimitive() && "200".equals(jsonObject.get("errCode").getAsString())) {
                        // As in the face case, a primitive data string becomes the token extra.
                        // The break here leaves the switch and returns false, the same as the
                        // return used in the other cases.
                        if ((jsonObject.get("data") != null) && jsonObject.get("data").isJsonPrimitive()) {
                            Intent intent = new Intent();
                            intent.putExtra("token", jsonObject.get("data").getAsString());
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "认证失败");
                break;
            default:
                break;
        }
        
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Ignores resultCode, so returning from Alipay by any route, including a cancel, still
        // triggers a state query.
        switch (requestCode) {
            // 点击支付宝认证 回传页面
            case ALIPAY_CALL_BACK:
                // 请求获取支付宝认证结果
                if ("5".equals(businessType)) {
                    zfbVerifyResult5();
                } else {
                    zfbVerifyResult();
                }
                break;
            // 点击人脸认证 回传页面
            case 10000:
                // Without data or a resultStatus extra, nothing is sent and the flow stops
                // silently. A status of "9000" sends flag "1", and any other value sends "0".
                if (data != null && data.getStringExtra("resultStatus") != null) {
                    if ("9000".equals(data.getStringExtra("resultStatus"))) {
                        faceResultRequest("1");
                    } else {
                        faceResultRequest("0");
                    }
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if("true".equals(haveBackResult)){
                setResult(RESULT_OK);
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if a request is still pending when the activity is destroyed, so it
        // is not left attached to a finished activity's window.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}
