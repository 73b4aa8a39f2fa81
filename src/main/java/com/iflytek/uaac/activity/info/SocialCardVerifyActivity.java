/*
 * A two-step identity check against a social security card runs on one screen. Step one collects
 * name, card number, validity month and phone, and posts them to a check endpoint. A successful
 * reply supplies bizId and switches to step two, where an SMS code is requested (after a slider
 * check whose result arrives over EventBus) and then submitted together with the phone and bizId.
 * The button's current text is the shared state: whether it equals "下一步" decides which step is
 * visible, what back does and what a click sends. Replies return through mHandler to
 * handleMessage, routed by the numeric what code each request passes.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.customview.ChooseTimeDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.SliderVerifyUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.TimeUtil;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社保卡验证界面
 */
public class SocialCardVerifyActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback{
    private RelativeLayout backLayout;
    private LinearLayout nameLayout;
    private EditText inputName;
    private LinearLayout cardLayout;
    private ImageView cardIcon;
    private EditText inputCard;
    private RelativeLayout timeLayout;
    private TextView timeTv;
    private LinearLayout phoneLayout;
    private EditText inputPhone;
    private RelativeLayout reservePhoneLayout;
    private TextView phoneNumber;
    private LinearLayout msgCodeLayout;
    private EditText inputMsgCode;
    private TextView getMsgCode;
    private TextView button;
    private RelativeLayout closeName;
    private RelativeLayout closeCard;
    private RelativeLayout closePhone;
    private RelativeLayout closeMsgCode;
    /**
     * Built in initData with this activity as its callback, so every network reply is delivered to
     * handleMessage on the thread that created it.
     */
    private Handler mHandler;
    /**
     * Request code for the success screen; onActivityResult acts on it whatever result code comes
     * back.
     */
    private static final int GO_VERIFY_SUCCESS = 0x0bba;
    private LoadingDialog mLoadingDialog;
    private Intent intent;
    /**
     * Read from the launching intent and sent with the card check, then forwarded to the success
     * screen; stays null when the intent carries no such extra.
     */
    private String mToken;
    private CountDownTimer mTimer;
    /**
     * Countdown length in seconds for the resend button, 180 by default; a positive value from the
     * code request reply replaces it and is kept for later sends.
     */
    private int msgCodeTime = 180 ;
    /**
     * Only whether this is blank matters; a non-blank value makes the success screen receive
     * "verifyNum" set to "true".
     */
    private String verifyNum;
    /**
     * Set only by a successful card-check reply, in the same branch that switches to step two, and
     * sent back with the SMS code on submit.
     */
    private String bizId;
    private Activity activity;
    private View statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initView because initView already passes it to StatusBarUtils.
        activity = this;
        setContentView(R.layout.activity_social_card);
        initView();
        initData();
    }

    /**
     * Finds every view, routes all clicks to onClick, and attaches the text watchers that drive
     * the button state.
     */
    private void initView(){
        statusView = findViewById(R.id.status_view);
        backLayout = findViewById(R.id.back_layout);
        nameLayout = findViewById(R.id.name_layout);
        inputName = findViewById(R.id.input_name);
        cardLayout = findViewById(R.id.card_layout);
        cardIcon = findViewById(R.id.card_icon);
        inputCard = findViewById(R.id.input_card);
        timeLayout = findViewById(R.id.time_layout);
        timeTv = findViewById(R.id.time);
        phoneLayout = findViewById(R.id.phone_layout);
        inputPhone = findViewById(R.id.input_phone);
        reservePhoneLayout = findViewById(R.id.reserve_phone_layout);
        phoneNumber = findViewById(R.id.phone_number);
        msgCodeLayout = findViewById(R.id.msg_code_layout);
        inputMsgCode = findViewById(R.id.input_msg_code);
        getMsgCode = findViewById(R.id.get_msg_code);
        button = findViewById(R.id.button);
        closeName = findViewById(R.id.close_name);
        closeCard = findViewById(R.id.close_card);
        closePhone = findViewById(R.id.close_phone);
        closeMsgCode = findViewById(R.id.close_msg_code);
        backLayout.setOnClickListener(this);
        cardIcon.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        getMsgCode.setOnClickListener(this);
        button.setOnClickListener(this);
        closeName.setOnClickListener(this);
        closeCard.setOnClickListener(this);
        closePhone.setOnClickListener(this);
        closeMsgCode.setOnClickListener(this);
        StatusBarUtils.statusBarLightMode(activity,true,true);
        setStatusHeight(statusView);
        // The button starts disabled; the watchers and the month dialog enable it once step one is
        // complete.
        button.setClickable(false);
        // The three step-one fields share the "one" rule, which looks at all of them together; the
        // code field gets the "two" rule.
        changeButtonState(inputName,"one");
        changeButtonState(inputCard,"one");
        changeButtonState(inputPhone,"one");
        changeButtonState(inputMsgCode,"two");
        // Applies step visibility from the button text set in the layout, so the screen opens on
        // whichever step that text selects.
        showChangeView();
    }

    /**
     * Must run after initView only for field setup order; nothing here reads the views.
     */
    private void initData(){
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this,"请稍后...");
        // Registration lets getSlidingCode receive slider results; onDestroy unregisters, so the
        // two must stay paired.
        EventBus.getDefault().register(this);
        intent = getIntent();
        // With no intent, or no extras, mToken and verifyNum stay null and the requests go out
        // without a token value.
        if (intent != null){
            mToken = intent.getStringExtra("token");
            verifyNum = intent.getStringExtra("verifyNum");
        }
    }


    /**
     * 改变按钮的状态
     * @param editText
     */
    private void changeButtonState(EditText editText,String page){
        // Each watcher re-reads every relevant field rather than only the one it is attached to,
        // so the result is the same whichever field changed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Step-one rule: each field shows its clear icon only while non-blank, and the
                // button is enabled only when all three are non-blank and a month has replaced the
                // "请选择" placeholder.
                if ("one".equals(page)){
                    if (StringUtils.isNotBlank(inputName.getText().toString())){
                        closeName.setVisibility(View.VISIBLE);
                    }else {
                        closeName.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputCard.getText().toString())){
                        closeCard.setVisibility(View.VISIBLE);
                    }else {
                        closeCard.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputPhone.getText().toString())){
                        closePhone.setVisibility(View.VISIBLE);
                    }else {
                        closePhone.setVisibility(View.GONE);
                    }
                    // The month check is needed here because typing after choosing a month is what
                    // completes the form in that order; the dialog callback covers the case where
                    // the month is chosen last.
                    if (StringUtils.isNotBlank(inputName.getText().toString())
                            && StringUtils.isNotBlank(inputCard.getText().toString())
                            && StringUtils.isNotBlank(inputPhone.getText().toString())
                            && ! "请选择".equals(timeTv.getText().toString())){
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    }else {
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                }else {
                    if (StringUtils.isNotBlank(inputMsgCode.getText().toString())){
                        closeMsgCode.setVisibility(View.VISIBLE);
                    }else {
                        closeMsgCode.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(inputMsgCode.getText().toString())){
                        button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                        button.setTextColor(getResources().getColor(R.color.white));
                        button.setClickable(true);
                    }else {
                        button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                        button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        button.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * 根据按钮不同显示不同的界面
     * 下一步就显示第一个界面
     * 完成则显示第二个界面
     */
    private void showChangeView(){
        // Step one is shown exactly when the button reads "下一步"; any other text, such as the done
        // string, shows the masked phone and the code field instead.
        if ("下一步".equals(button.getText().toString())){
            nameLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            reservePhoneLayout.setVisibility(View.GONE);
            msgCodeLayout.setVisibility(View.GONE);
        }else {
            nameLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            reservePhoneLayout.setVisibility(View.VISIBLE);
            msgCodeLayout.setVisibility(View.VISIBLE);

        }
    }

    //调用后网络请求验证码之后开启定时器
    private void startTimer( int timeInterval){
        // The send button stays disabled for the whole countdown and is re-enabled only in
        // onFinish.
        getMsgCode.setClickable(false);
        // The timer is rebuilt on each call, so its length follows the interval passed in.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer == null){
            // For an interval of 180 the timer runs 180000 ms with a tick each second; the label
            // truncates, so 5500 ms remaining shows as "5s重新发送".
            mTimer = new CountDownTimer(timeInterval * 1000, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    String mString = millisUntilFinished/1000+"s重新发送";
                    getMsgCode.setText(mString);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_gary_bg));
                }

                @Override
                public void onFinish() {
                    getMsgCode.setClickable(true);
                    getMsgCode.setBackground(getResources().getDrawable(R.drawable.msg_code_bg));
                    getMsgCode.setText("重新发送");
                }
            };
        }
        mTimer.start();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // On step one the header back button closes the screen; on step two it restores the
        // next-step text and an enabled button and returns to step one with the entered fields
        // kept.
        if (v.getId() == R.id.back_layout){
            if ("下一步".equals(button.getText().toString())){
                finish();
            }else {
                // Setting this text first is what makes showChangeView pick step one.
                button.setText(R.string.next_step);
                button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                button.setTextColor(getResources().getColor(R.color.white));
                button.setClickable(true);
                showChangeView();
            }
        }else if (v.getId() == R.id.card_icon){
            //弹出提示
            ToastUtil.showCenterToast(activity,"社会保障卡编码：社保卡片上的顺序编号；目前只支持安徽省内的社保卡认证");
        }else if (v.getId() == R.id.time_layout){
            //弹出时间选择器
            showTimeDialog();
        }else if (v.getId() == R.id.close_name){
            inputName.setText("");
        }else if (v.getId() == R.id.close_card){
            inputCard.setText("");
        }else if (v.getId() == R.id.close_phone){
            inputPhone.setText("");
        }else if (v.getId() == R.id.close_msg_code){
            inputMsgCode.setText("");
        }else if (v.getId() == R.id.get_msg_code){
            // The send action goes ahead only when isFastClick returns true; otherwise the click
            // is ignored.
            if (ClickCountUtil.isFastClick()){
                if (StringUtils.isBlank(inputPhone.getText().toString())){
                    ToastUtil.showCenterToast(getApplicationContext(),"请输入手机号");
                    return;
                }
                // The phone is checked before the slider starts, because the slider result later
                // triggers the SMS request with whatever the phone field then holds.
                if (!CommUtil.isMobilePhone(inputPhone.getText().toString())){
                    ToastUtil.showCenterToast(getApplicationContext(),"请输入正确的手机号");
                    return;
                }
                // The class name travels with the slider request and comes back in the event, so
                // getSlidingCode can ignore results meant for other screens.
                SliderVerifyUtil.create(activity).setClassName(SocialCardVerifyActivity.class.getName()).getSliderVerificationCode();
            }
        }else if (v.getId() == R.id.button){
            if (ClickCountUtil.isFastClick()){
                // On step one the fields are checked in order name, card, month, phone presence,
                // phone format; the first failure shows its toast and stops.
                if ("下一步".equals(button.getText().toString())){
                    if (StringUtils.isBlank(inputName.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请输入姓名");
                        return;
                    }
                    if (StringUtils.isBlank(inputCard.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请输入社保卡编号");
                        return;
                    }
                    if ("请选择".equals(timeTv.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请选择有效时间");
                        return;
                    }
                    if (StringUtils.isBlank(inputPhone.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请输入手机号");
                        return;
                    }
                    if (!CommUtil.isMobilePhone(inputPhone.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请输入正确的手机号");
                        return;
                    }
                    // The dialog stores the month as "yyyy-MM", so a value such as "2030-05" is
                    // sent as "203005".
                    socialCardVerify(inputCard.getText().toString(),inputPhone.getText().toString(),inputName.getText().toString(),TimeUtil.getDate(timeTv.getText().toString(),"yyyy-MM","yyyyMM"));
                }else {
                    if (StringUtils.isBlank(inputMsgCode.getText().toString())){
                        ToastUtil.showCenterToast(getApplicationContext(),"请输入验证码");
                        return;
                    }
                    // Step two reuses the phone still held in the hidden step-one field; bizId is
                    // added inside socialCardSubmit.
                    socialCardSubmit(inputPhone.getText().toString(),inputMsgCode.getText().toString());
                }
            }
        }
    }

    private void showTimeDialog(){
        // This inflated copy of the layout is only an anchor for showAtLocation and is never
        // displayed itself.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_social_card,null);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        int year = selectedDate.get(Calendar.YEAR);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from January 1 of the current year Y
        // to December 1 of year Y+50.
        startDate.set(year,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year + 50,11,1);
        ChooseTimeDialog.onCreate(activity)
                .setCancelable(false)
                .setTitleString("请选择有效期") //标题
                .setShowTimeType(true,true,false,false,false,false)  //显示年月
                .setDividerColor(getResources().getColor(R.color.color_f6f6f6),getResources().getColor(R.color.comm_black),getResources().getColor(R.color.color_c3c3c3))
                .setRangDate(startDate,endDate)
                .setWheelTime()
                .setCompleteClick(new ChooseTimeDialog.CompleteClick() {
                    @Override
                    public void onClick(String time) {
                        // The picker returns a full timestamp; only year and month are kept for
                        // display and for the placeholder comparison.
                        if (StringUtils.isNotBlank(time)){
                            String date = TimeUtil.getDate(time,"yyyy-MM-dd HH:mm:ss","yyyy-MM");
                            timeTv.setText(date);
                            // This path only ever enables the button, since picking a month can
                            // complete the form but never empties a field.
                            if (StringUtils.isNotBlank(inputName.getText().toString())
                                    && StringUtils.isNotBlank(inputCard.getText().toString())
                                    && StringUtils.isNotBlank(inputPhone.getText().toString())
                                    && ! "请选择".equals(timeTv.getText().toString())){
                                button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                                button.setTextColor(getResources().getColor(R.color.white));
                                button.setClickable(true);
                            }
                        }
                    }
                })
                .showAtLocation(contentView,Gravity.NO_GRAVITY,0,0);
    }

    /**
     * Requests an SMS code with both slider tokens; the reply comes back as what 16426.
     */
    private void wstGetMsgCode(String phoneNo,String slideToken,String validateToken){
        // The loading dialog is shown only while the activity is alive and not already showing it,
        // so overlapping requests do not stack it.
        if (mLoadingDialog != null && activity != null && ! activity.isFinishing() && ! mLoadingDialog.isShow()){
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo",phoneNo);
        dataMap.put("slideToken",slideToken);
        dataMap.put("validateToken",validateToken);
        dataMap.put("smsType","4");
        WstRestClient.getInstance().getWstMsgCode(dataMap,mHandler,16426);
    }

    /**
     * Posts step-one data for checking; the reply comes back as what 16459 and, on success,
     * carries bizId.
     */
    private void socialCardVerify(String cardNo,String phoneNo,String name,String time){
        if (mLoadingDialog != null && activity != null && ! activity.isFinishing() && ! mLoadingDialog.isShow()){
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("sbkCardNo",cardNo);
        dataMap.put("phoneNo",phoneNo);
        dataMap.put("validDate",time);
        dataMap.put("token",mToken);
        dataMap.put("name",name);
        WstRestClient.getInstance().apiRequest(dataMap,mHandler, HttpMethod.POST_FORM,"/v2/user/sbkCertificateCheck",16459);
    }

    /**
     * Submits the SMS code with the bizId from the check; the reply comes back as what 16474.
     */
    private void socialCardSubmit(String phoneNo,String smsCode){
        if (mLoadingDialog != null && activity != null && ! activity.isFinishing()  && ! mLoadingDialog.isShow()){
            mLoadingDialog.show();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phoneNo",phoneNo);
        dataMap.put("smsCode",smsCode);
        dataMap.put("bizId",bizId);
        WstRestClient.getInstance().apiRequest(dataMap,mHandler, HttpMethod.POST_FORM,"/v2/user/sbkCertificateSubmit",16474);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed first for every reply, so each failure path below leaves the
        // screen usable.
        if (mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        // A null result falls through to the generic failure toast of its case.
        SoapResult result = (SoapResult) msg.obj;
        JsonObject data;
        JsonObject jsonObject;
        switch (msg.what){
            case 16426:
                if (result != null && result.getResultJson() != null){
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()){
                        // errCode is compared as a string, so both a JSON number 200 and the
                        // string "200" count as success.
                        if ("200".equals(data.get("errCode").getAsString())){
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()){
                                try {
                                    // A non-numeric or non-positive value leaves msgCodeTime
                                    // unchanged, and the timer still starts with that previous
                                    // value.
                                    int time = Integer.parseInt(data.get("data").getAsString());
                                    if (time > 0){
                                        msgCodeTime = time ;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            startTimer(msgCodeTime);
                            ToastUtil.showCenterToast(activity,"发送验证码成功");
                            // Returning false lets the Handler's own handleMessage run as well,
                            // which for a plain Handler does nothing.
                            return false;
                        }else {
                            // A failure that carries errMsg shows the server text; without it,
                            // control falls through to the generic toast.
                            if (data.get("errMsg") != null && data.get("errMsg").isJsonPrimitive()){
                                ToastUtil.showCenterToast(activity,data.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity,"发送验证码失败");
                break;
            case 16459:
                if (result != null && result.getResultJson() != null){
                    data = result.getResultJson();
                    if (data.get("errCode") != null && data.get("errCode").isJsonPrimitive()){
                        if ("200".equals(data.get("errCode").getAsString())){
                            // Success without a primitive data field is treated as a failed check,
                            // because step two needs bizId.
                            if (data.get("data") != null && data.get("data").isJsonPrimitive()){
                                bizId = data.get("data").getAsString();
                                // Switching to step two: the done text makes showChangeView hide
                                // step one, and the code field is cleared so an old code is not
                                // resent.
                                button.setText(R.string.done);
                                inputMsgCode.setText("");
                                // The masked phone is built from the step-one field, the same
                                // value later sent on submit.
                                phoneNumber.setText(CommUtil.hideString(inputPhone.getText().toString(),3,4));
                                button.setBackground(getResources().getDrawable(R.drawable.login_gray_button_bg));
                                button.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                                // The button stays disabled until a code is typed, which the "two"
                                // watcher detects.
                                button.setClickable(false);
                                showChangeView();
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity,"核验失败，请输入正确的社保卡信息");
                break;
            case 16474:
                if (result != null && result.getResultJson() != null){
                    jsonObject = result.getResultJson();
                    if (jsonObject.get("errCode") != null && jsonObject.get("errCode").isJsonPrimitive()){
                        if ("200".equals(jsonObject.get("errCode").getAsString())){
                            // On success the success screen is opened for a result, and its return
                            // triggers onActivityResult.
                            intent = new Intent(activity,VerifySuccessActivity.class);
                            intent.putExtra("token",mToken);
                            if (StringUtils.isNotBlank(verifyNum)){
                                intent.putExtra("verifyNum","true");
                            }
                            startActivityForResult(intent,GO_VERIFY_SUCCESS);
                            return false;
                        }else {
                            if (jsonObject.get("errMsg") != null && jsonObject.get("errMsg").isJsonPrimitive()){
                                ToastUtil.showCenterToast(activity,jsonObject.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity,"认证失败");
                break;
        }
        return false;
    }

    /**
     * Delivered on the main thread, so it may read the phone field and show the loading dialog
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSlidingCode(SlidingCodeEvent mSlidingCodeEvent){
        if (mSlidingCodeEvent != null){
            // Both slider tokens must be non-blank and the event must name this class, otherwise
            // nothing is sent.
            if (StringUtils.isNotBlank(mSlidingCodeEvent.getValidateToken()) && StringUtils.isNotBlank(mSlidingCodeEvent.getToken())){
                if (SocialCardVerifyActivity.class.getName().equals(mSlidingCodeEvent.getClassName())){
                    //发验证码
                    wstGetMsgCode(inputPhone.getText().toString(),mSlidingCodeEvent.getToken(),mSlidingCodeEvent.getValidateToken());
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the success screen ends this screen with RESULT_OK and "socialCard" set
        // to "true".
        if (requestCode == GO_VERIFY_SUCCESS){
            Intent intents = new Intent();
            intents.putExtra("socialCard","true");
            setResult(RESULT_OK,intents);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same two-step rule as the header back button; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("下一步".equals(button.getText().toString())){
                finish();
            }else {
                button.setText(R.string.next_step);
                button.setBackground(getResources().getDrawable(R.drawable.login_orange_button_bg));
                button.setTextColor(getResources().getColor(R.color.white));
                button.setClickable(true);
                showChangeView();
            }
            return false;
        }else {
            return super.onKeyDown(keyCode,event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views of a destroyed screen.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        // Pairs with the registration in initData so the bus stops delivering slider events to
        // this instance.
        EventBus.getDefault().unregister(this);
    }
}
