/*
 * Lets a signed-in user edit their name, sex, nation or nationality and attach photos of an
 * identity document, then posts everything to a REST endpoint. onCreate binds the views, reads a
 * token and a JSON user record from the launching Intent, and shows only the rows and photo slots
 * that the record's credential type needs. Dictionary lists and the final submit are requested
 * through WstRestClient; their replies, and the locally posted upload trigger, all arrive in
 * handleMessage on mHandler and are routed by their what code. Photos come from the camera (after
 * a permission grant) or the gallery and pass through cameraSavePath before FileUploadConfig
 * uploads them. The server reference it returns goes to the front or back field chosen by
 * uploadType, so uploadType must be set before an image source is picked.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.DictBean;
import com.iflytek.uaac.bean.UserInfo;
import com.iflytek.uaac.customview.ChooseOtherDialog;
import com.iflytek.uaac.customview.DownShowDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.BaseNoBarActivity;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.FileUploadConfig;
import com.iflytek.uaac.util.FileUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.PictureSelectorUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.TimeUtil;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;
import com.iflytek.uaac.util.permission.PermissionCell;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, Handler callback and permission listener, so every button tap,
 * network reply and camera permission result is dispatched to methods of this one instance.
 */
public class ChangeUserInfoActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback, PermissionUtil.PermissionActionLisener {

    /**
     * Assigned in onCreate before initView runs, so it is non-null for every later use in dialogs,
     * toasts and image loading.
     */
    private Activity activity;
    private Intent intent;
    private View statusView;

    private RelativeLayout backLayout;
    private EditText inputName;
    private RelativeLayout closeName;
    private RelativeLayout sexLayout;
    private TextView sexTv;
    private RelativeLayout nationLayout;
    private TextView nationTv;
    private RelativeLayout nationalityLayout;
    private TextView nationalityTv;
    private RelativeLayout frontLayout;
    private ImageView frontImg;
    private LinearLayout frontHintLayout;
    private TextView frontHintTv;
    private ImageView closeFrontImg;
    private RelativeLayout reverseLayout;
    private ImageView reverseImg;
    private LinearLayout reverseHintLayout;
    private TextView reverseHintTv;
    private ImageView closeReverseImg;
    private EditText inputQuestion;
    private TextView button;

    /**
     * Session token from the "token" extra. It is sent with the submit, and a blank value makes
     * every image upload end in the failure toast without any request.
     */
    private String mToken;
    /**
     * Raw JSON from the "userInfo" extra; changeShowPage parses it once to prefill the form.
     */
    private String userInfo;
    /**
     * Created in intData with this activity as callback on the thread that runs onCreate, so
     * handleMessage runs there even for messages sent from the photo-decoding thread.
     */
    private Handler mHandler;
    /**
     * Path of the image currently being handled. takePhoto sets it to a new file and the gallery
     * branch replaces it with the picked file. The decode thread may overwrite it with
     * bitmapToFile's return, and the upload reads it when its message is handled and again to show
     * the preview on success.
     */
    private String cameraSavePath = "";
    /**
     * Labels for the two image sources. itemClick in showUploadDialog switches on the same literal
     * texts, so changing one here without the other silently disables that option.
     */
    private List<String> downList;
    private LoadingDialog mLoadingDialog;
    /**
     * Dictionary entries filled by handleMessage. An empty list means not loaded yet, and the
     * matching show dialog method then fetches instead of opening the picker.
     */
    private List<DictBean> sexDictList;
    private List<DictBean> nationDictList;
    private List<DictBean> nationalityDictList;
    /**
     * A second inflation of the page layout, separate from the one passed to setContentView; it is
     * used only as the anchor view handed to showAtLocation by the dialogs.
     */
    private View contentView;

    /**
     * The two FILE codes are startActivityForResult request codes matched in onActivityResult.
     * CAMERA_CODE tags the permission request, and CameraUpLoad_WhatCode is a Message what value
     * that must stay distinct from the dictionary and submit codes handled in the same switch.
     */
    private static final int FILE_TAKE_PHOTO_REQUEST_CODE = 111;        //拍照
    private static final int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;       //选择照片
    private static final int CAMERA_CODE = 2;                           // 相机权限请求码
    private static final int CameraUpLoad_WhatCode = 0x4050;            // 上传图片
    /**
     * Output URI handed to the camera. It is reset to null at the start of each takePhoto, and
     * onActivityResult ignores a camera result while it is null.
     */
    private Uri imageUri;
    /**
     * Chooses both the layout variant and the submit checks. Values "0" to "4" have branches, and
     * any other value keeps the default layout, where only name and sex are checked.
     */
    private String credentType;
    /**
     * These hold dictionary values, not display text. They are seeded from the user record and
     * replaced by the value of the picker entry the user chooses; whatever is present, null
     * included, is sent on submit.
     */
    private String sexType;
    private String nationType;
    private String nationalityType;
    /**
     * Masked form of the original name as first shown in the field; unEncryptName keeps the
     * unmasked original so updateUserInfo can send it when the field is left unchanged.
     */
    private String encryptName;
    private String unEncryptName;
    /**
     * Either "front" or "reverse", set by the tapped photo slot before the source dialog opens,
     * and read in the upload success callback to decide which field and preview receive the
     * result.
     */
    private String uploadType;
    /**
     * Server references taken from the upload response, not local paths. They stay null until an
     * upload succeeds and are reset by the close buttons, and onClick requires them per credential
     * type before submitting.
     */
    private String cardPositivePicture;
    private String cardNegativePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
        activity = ChangeUserInfoActivity.this;
        // initView must run before intData, because intData's changeShowPage writes into the bound
        // views and overrides the visibility defaults that initView sets.
        initView();
        intData();
    }

    private void initView() {
        statusView = findViewById(R.id.status_view);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        inputName = (EditText) findViewById(R.id.input_name);
        closeName = (RelativeLayout) findViewById(R.id.close_name);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        nationLayout = (RelativeLayout) findViewById(R.id.nation_layout);
        nationTv = (TextView) findViewById(R.id.nation_tv);
        nationalityLayout = (RelativeLayout) findViewById(R.id.nationality_layout);
        nationalityTv = (TextView) findViewById(R.id.nationality_tv);
        frontLayout = (RelativeLayout) findViewById(R.id.front_layout);
        frontImg = (ImageView) findViewById(R.id.front_img);
        frontHintLayout = (LinearLayout) findViewById(R.id.front_hint_layout);
        frontHintTv = (TextView) findViewById(R.id.front_hint_tv);
        closeFrontImg = (ImageView) findViewById(R.id.close_front_img);
        reverseLayout = (RelativeLayout) findViewById(R.id.reverse_layout);
        reverseImg = (ImageView) findViewById(R.id.reverse_img);
        reverseHintLayout = (LinearLayout) findViewById(R.id.reverse_hint_layout);
        reverseHintTv = (TextView) findViewById(R.id.reverse_hint_tv);
        closeReverseImg = (ImageView) findViewById(R.id.close_reverse_img);
        inputQuestion = (EditText) findViewById(R.id.input_question);
        button = (TextView) findViewById(R.id.button);

        backLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nationLayout.setOnClickListener(this);
        nationalityLayout.setOnClickListener(this);
        frontLayout.setOnClickListener(this);
        closeFrontImg.setOnClickListener(this);
        reverseLayout.setOnClickListener(this);
        closeReverseImg.setOnClickListener(this);
        button.setOnClickListener(this);
        closeName.setOnClickListener(this);

        StatusBarUtils.statusBarLightMode(activity, true, true);
        setStatusHeight(statusView);

        // Baseline layout before any user record is applied: the remove buttons, the nation and
        // nationality rows and both hint layouts are hidden while the back photo slot is shown;
        // changeShowPage then reveals what the credential type needs.
        closeFrontImg.setVisibility(View.GONE);
        closeReverseImg.setVisibility(View.GONE);
        nationLayout.setVisibility(View.GONE);
        nationalityLayout.setVisibility(View.GONE);
        frontHintLayout.setVisibility(View.GONE);
        reverseHintLayout.setVisibility(View.GONE);
        reverseLayout.setVisibility(View.VISIBLE);
    }

    private void intData() {
        mHandler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        // This inflated view is never attached to the window; it only serves as the dialog anchor.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_change_user_info, null);
        sexDictList = new ArrayList<>();
        nationDictList = new ArrayList<>();
        nationalityDictList = new ArrayList<>();

        intent = getIntent();
        // When no userInfo extra is present, changeShowPage sees a blank string and changes
        // nothing, leaving the default layout and every field null.
        if (intent != null){
            mToken = intent.getStringExtra("token");
            userInfo = intent.getStringExtra("userInfo");
            changeShowPage(userInfo);
        }

        downList = new ArrayList<>();
        downList.add("拍照");
        downList.add("从手机相册选择");

        // The watcher is added after changeShowPage has already set the prefilled name, which is
        // why changeShowPage sets the clear button's visibility itself.
        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank means empty or whitespace only, so a name of just spaces also hides the
                // clear button.
                if (StringUtils.isNotBlank(inputName.getText().toString())){
                    closeName.setVisibility(View.VISIBLE);
                }else {
                    closeName.setVisibility(View.GONE);
                }
            }
        });

        // The sex list is requested eagerly for every credential type, while the nation or
        // nationality list is requested by changeShowPage only for types "0" and "1". The replies
        // may arrive in any order because each carries its own what code.
        getDictInfo("sex",SexDict_WhatCode);
    }

    private void changeShowPage(String userInfo) {
        if (StringUtils.isNotBlank(userInfo)){
            try {
                // Any parse error, or an exception thrown while filling the form, lands in the
                // catch below. The form then stays as far as it got, and with no record at all a
                // submit stops at the empty-name check.
                UserInfo userInfoBean = new Gson().fromJson(userInfo,UserInfo.class);
                if (userInfoBean != null){
                    if (StringUtils.isNotBlank(userInfoBean.getName())){
                        // The field shows the masked name. Example: if hideString turns the stored
                        // name into a masked string M, encryptName is M, unEncryptName is the real
                        // name, and an untouched field on submit sends the real name.
                        encryptName = CommUtil.hideString(userInfoBean.getName());
                        unEncryptName = userInfoBean.getName();
                        inputName.setText(CommUtil.hideString(userInfoBean.getName()));
                        if (StringUtils.isNotBlank(inputName.getText().toString())){
                            closeName.setVisibility(View.VISIBLE);
                        }else {
                            closeName.setVisibility(View.GONE);
                        }
                    }
                    if (StringUtils.isNotBlank(userInfoBean.getSexName())){
                        sexTv.setText(userInfoBean.getSexName());
                    }
                    if (StringUtils.isNotBlank(userInfoBean.getSex())){
                        sexType = userInfoBean.getSex();
                    }
                    if (StringUtils.isNotBlank(userInfoBean.getNation())){
                        nationType = userInfoBean.getNation();
                    }
                    if (StringUtils.isNotBlank(userInfoBean.getNationality())){
                        nationalityType = userInfoBean.getNationality();
                    }
                    // Copied even when blank or null; a null credentType matches no branch below
                    // and no type-specific check in onClick.
                    credentType = userInfoBean.getCredentType();
                    // Type "0" shows the nation row and hints on both photo slots, and loads the
                    // nation dictionary for the picker.
                    if ("0".equals(userInfoBean.getCredentType())){  // 身份证
                        if (StringUtils.isNotBlank(userInfoBean.getNationName())){
                            nationTv.setText(userInfoBean.getNationName());
                        }
                        nationLayout.setVisibility(View.VISIBLE);
                        frontHintLayout.setVisibility(View.VISIBLE);
                        frontHintTv.setText(R.string.front_hint_text);
                        reverseHintLayout.setVisibility(View.VISIBLE);
                        reverseHintTv.setText(R.string.reverse_hint_text);

                        getDictInfo("nation",NationDict_WhatCode);
                    }else if ("1".equals(userInfoBean.getCredentType())){     // 护照
                        if (StringUtils.isNotBlank(userInfoBean.getNationalityName())){
                            nationalityTv.setText(userInfoBean.getNationalityName());
                        }
                        nationalityLayout.setVisibility(View.VISIBLE);
                        frontHintLayout.setVisibility(View.VISIBLE);
                        frontHintTv.setText(R.string.hz_hint_text);
                        reverseLayout.setVisibility(View.GONE);

                        getDictInfo("nationality",NationalityDict_WhatCode);
                    }else if ("2".equals(userInfoBean.getCredentType()) || "3".equals(userInfoBean.getCredentType())){  // 通行证
                        frontHintLayout.setVisibility(View.VISIBLE);
                        frontHintTv.setText(R.string.txz_front_hint_text);
                        reverseHintLayout.setVisibility(View.VISIBLE);
                        reverseHintTv.setText(R.string.txz_reverse_hint_text);
                    }else if ("4".equals(userInfoBean.getCredentType())){  // 居留证
                        frontHintLayout.setVisibility(View.VISIBLE);
                        frontHintTv.setText(R.string.jlz_front_hint_text);
                        reverseHintLayout.setVisibility(View.VISIBLE);
                        reverseHintTv.setText(R.string.jlz_reverse_hint_text);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every action except back and clearing the name runs only when
        // ClickCountUtil.isFastClick() returns true, which gates repeated taps.
        if (v.getId() == R.id.back_layout){    // 返回
            finish();
        }
        else if (v.getId() == R.id.close_name){    // 清除姓名
            inputName.setText("");
        }
        else if (v.getId() == R.id.sex_layout){    // 性别
            if (ClickCountUtil.isFastClick()){
                showSexDialog();
            }
        }
        else if (v.getId() == R.id.nation_layout){    // 民族
            if (ClickCountUtil.isFastClick()){
                showNationDialog();
            }
        }
        else if (v.getId() == R.id.nationality_layout){    // 国籍
            if (ClickCountUtil.isFastClick()){
                showNationalityDialog();
            }
        }
        else if (v.getId() == R.id.front_layout){    // 身份证正面
            if (ClickCountUtil.isFastClick()){
                uploadType = "front";
                showUploadDialog();
            }
        }
        else if (v.getId() == R.id.close_front_img){    // 清除身份证正面
            if (ClickCountUtil.isFastClick()){
                frontHintLayout.setVisibility(View.VISIBLE);
                // This restores the placeholder and hint and clears the uploaded reference in
                // cardPositivePicture.
                cardPositivePicture = null;
                ImageUtil.displayImage(activity,"",R.drawable.upload_image_bg,frontImg);
                closeFrontImg.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.reverse_layout){    // 身份证反面
            if (ClickCountUtil.isFastClick()){
                uploadType = "reverse";
                showUploadDialog();
            }
        }
        else if (v.getId() == R.id.close_reverse_img){    // 清除身份证反面
            if (ClickCountUtil.isFastClick()){
                reverseHintLayout.setVisibility(View.VISIBLE);
                cardNegativePicture = null;
                ImageUtil.displayImage(activity,"",R.drawable.upload_image_bg,reverseImg);
                closeReverseImg.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.button){    // 提交
            if (ClickCountUtil.isFastClick()){
                // The checks run in order (name, sex, then the rules for the credential type), and
                // the first failure shows its toast and returns, so one tap reports at most one
                // problem. Example: type "1" with a nationality chosen but no upload stops at the
                // passport toast.
                if (StringUtils.isBlank(inputName.getText().toString())){
                    ToastUtil.showCenterToast(activity,"请输入姓名");
                    return;
                }
                if (StringUtils.isBlank(sexType)){
                    ToastUtil.showCenterToast(activity,"请选择性别");
                    return;
                }
                if ("0".equals(credentType)){
                    if (StringUtils.isBlank(nationType)){
                        ToastUtil.showCenterToast(activity,"请选择民族");
                        return;
                    }
                    if (StringUtils.isBlank(cardPositivePicture)){
                        ToastUtil.showCenterToast(activity,"请上传身份证头像面");
                        return;
                    }
                    if (StringUtils.isBlank(cardNegativePicture)){
                        ToastUtil.showCenterToast(activity,"请上传身份证国徽面");
                        return;
                    }
                }else if ("1".equals(credentType)){
                    if (StringUtils.isBlank(nationalityType)){
                        ToastUtil.showCenterToast(activity,"请选择国籍");
                        return;
                    }
                    if (StringUtils.isBlank(cardPositivePicture)){
                        ToastUtil.showCenterToast(activity,"请上传护照");
                        return;
                    }
                }else if ("2".equals(credentType) || "3".equals(credentType)){
                    if (StringUtils.isBlank(cardPositivePicture)){
                        ToastUtil.showCenterToast(activity,"请上传通行证正面");
                        return;
                    }
                    if (StringUtils.isBlank(cardNegativePicture)){
                        ToastUtil.showCenterToast(activity,"请上传通行证反面");
                        return;
                    }
                }else if ("4".equals(credentType)){
                    if (StringUtils.isBlank(cardPositivePicture)){
                        ToastUtil.showCenterToast(activity,"请上传居留证正面");
                        return;
                    }
                    if (StringUtils.isBlank(cardNegativePicture)){
                        ToastUtil.showCenterToast(activity,"请上传居留证反面");
                        return;
                    }
                }
                // Reached only when every check for the current credential type has passed.
                updateUserInfo();
            }
        }
    }

    /**
     * When the list is loaded the picker opens at once. Otherwise the spinner shows and a fetch
     * starts, and because handleMessage only fills the list and dismisses the spinner, the user
     * must tap the row again to get the picker.
     */
    private void showSexDialog() {
        if (sexDictList != null && sexDictList.size() > 0){
            ChooseOtherDialog.create(activity)
                    .setCancelable(false)
                    .setTitleString("请选择性别")
                    .setDividerColor(getResources().getColor(R.color.color_f6f6f6),
                            getResources().getColor(R.color.comm_black),getResources().getColor(R.color.color_c3c3c3))
                    .setPicker(sexDictList,null,null)
                    .setCompleteClick(new ChooseOtherDialog.CompleteClick() {
                        @Override
                        public void onClick(int options1, int options2, int options3) {
                            if (sexDictList != null && sexDictList.size() >= options1){
                                sexTv.setText(sexDictList.get(options1).getText());
                                // The label shows the entry's text while sexType keeps its value
                                // code, which is what gets submitted.
                                sexType = sexDictList.get(options1).getValue();
                            }
                        }
                    })
                    .showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }else {
            // 加载框
            if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
            getDictInfo("sex",SexDict_WhatCode);
        }
    }
    /**
     * Same load-or-fetch flow as showSexDialog, for the nation list; the chosen value goes into
     * nationType.
     */
    private void showNationDialog() {
        if (nationDictList != null && nationDictList.size() > 0){
            ChooseOtherDialog.create(activity)
                    .setCancelable(false)
                    .setTitleString("请选择民族")
                    .setDividerColor(getResources().getColor(R.color.color_f6f6f6),
                            getResources().getColor(R.color.comm_black),getResources().getColor(R.color.color_c3c3c3))
                    .setPicker(nationDictList,null,null)
                    .setCompleteClick(new ChooseOtherDialog.CompleteClick() {
                        @Override
                        public void onClick(int options1, int options2, int options3) {
                            if (nationDictList != null && nationDictList.size() >= options1){
                                nationTv.setText(nationDictList.get(options1).getText());
                                nationType = nationDictList.get(options1).getValue();
                            }
                        }
                    })
                    .showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }else {
            // 加载框
            if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
            getDictInfo("nation",NationDict_WhatCode);
        }
    }
    /**
     * Same load-or-fetch flow as showSexDialog, for the nationality list; the chosen value goes
     * into nationalityType.
     */
    private void showNationalityDialog() {
        if (nationalityDictList != null && nationalityDictList.size() > 0){
            ChooseOtherDialog.create(activity)
                    .setCancelable(false)
                    .setTitleString("请选择国籍")
                    .setDividerColor(getResources().getColor(R.color.color_f6f6f6),
                            getResources().getColor(R.color.comm_black),getResources().getColor(R.color.color_c3c3c3))
                    .setPicker(nationalityDictList,null,null)
                    .setCompleteClick(new ChooseOtherDialog.CompleteClick() {
                        @Override
                        public void onClick(int options1, int options2, int options3) {
                            if (nationalityDictList != null && nationalityDictList.size() >= options1){
                                nationalityTv.setText(nationalityDictList.get(options1).getText());
                                nationalityType = nationalityDictList.get(options1).getValue();
                            }
                        }
                    })
                    .showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }else {
            // 加载框
            if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
                mLoadingDialog.show();
            }
            getDictInfo("nationality",NationalityDict_WhatCode);
        }
    }

    /**
     * Opens the image-source sheet for whichever slot set uploadType just before; cancelling
     * simply closes it and leaves uploadType as set.
     */
    private void showUploadDialog() {
        DownShowDialog.onCreate(activity)
                .setList(downList)
                .setCancelButton("取消")
                .setClickListener(new DownShowDialog.ClickListener() {
                    @Override
                    public void itemClick(int position, String itemContent) {
                        if (ClickCountUtil.isFastClick()) {

                            // Dispatch compares the tapped label text, not the position, so it
                            // depends on downList holding exactly these strings.
                            switch (itemContent) {
                                case "拍照":
                                    chooseTakePhoto();
                                    break;

                                case "从手机相册选择":
                                    chooseImage();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void cancelClick(View v) {

                    }
                })
                .showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);

    }

    /**
     * 拍照
     */
    private void chooseTakePhoto() {
        // The camera opens only after the permission result: onPermissitionGranted with
        // CAMERA_CODE calls takePhoto, and a denial does nothing.
        new PermissionUtil().requestPermission(activity, PermissionCell.GROUP_CAMERA, this,CAMERA_CODE);
    }

    /**
     * 从手机相册选择
     */
    private void chooseImage() {
        // The pick comes back through onActivityResult under FILE_CHOOSE_PHOTO_REQUEST_CODE; the
        // other arguments go to PictureSelectorUtil unchanged.
        PictureSelectorUtil.create().initPictureSelector(activity,1,1,null
                ,true,FILE_CHOOSE_PHOTO_REQUEST_CODE);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date(System.currentTimeMillis());
        // The path is the app image folder, then a subfolder named by TimeUtil.getBirthDate(),
        // then a 14-digit timestamp with second resolution plus ".jpg". Two captures in the same
        // second therefore share a name, and the delete above removes the earlier file.
        cameraSavePath = FileUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator + sdf.format(d) + ".jpg";
        File outputImage = new File(cameraSavePath);
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            // checkFile runs before createNewFile. An IOException here is only logged and the
            // camera is still launched with this path.
            FileUtil.checkFile(cameraSavePath);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = null;
        // From Android N a file URI passed to another app triggers FileUriExposedException, so a
        // FileProvider URI is used. Its authority is the package name, which must match the
        // provider declared for this app, and the grant flags let the camera app write to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), outputImage);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // The camera writes the full image to this URI; the returned Intent data is not read for
        // the camera case.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * These what codes route each dictionary reply to its own list in handleMessage.
     */
    private static final int NationDict_WhatCode = 0x4052;
    private static final int NationalityDict_WhatCode = 0x4053;
    private static final int SexDict_WhatCode = 0x4051;

    /**
     * 获取字典下拉数据
     * @param lxjp
     */
    private void getDictInfo(String lxjp,int what){
        // The lxjp field picks the dictionary ("sex", "nation" or "nationality"). The reply is
        // delivered to handleMessage under the given what code, which must match the list being
        // loaded.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("lxjp", lxjp);
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/commboDict.do",
                what);
    }

    private static final int UpdateUserInfo_WhatCode = 0x4055;

    /**
     * 提交修改的用户信息
     */
    private void updateUserInfo(){
        // 加载框
        if (mLoadingDialog != null && activity != null && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        // The spinner shown above is dismissed by handleMessage when the reply arrives, since
        // every message dismisses it first.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", mToken);
        // The unmasked name is sent only when the field still equals the masked text exactly; any
        // edit, even retyping the same characters differently, sends what was typed.
        if (encryptName != null && encryptName.equals(inputName.getText().toString())){
            dataMap.put("name", unEncryptName);
        }else {
            dataMap.put("name", inputName.getText().toString());
        }
        // Fields that were never set go in as null values. For example, a passport submit carries
        // a null nation and cardNegativePicture.
        dataMap.put("sex", sexType);
        dataMap.put("credentType", credentType);
        dataMap.put("cardPositivePicture", cardPositivePicture);
        dataMap.put("cardNegativePicture", cardNegativePicture);
        dataMap.put("nation", nationType);
        dataMap.put("nationality", nationalityType);
        dataMap.put("problemDesc", inputQuestion.getText().toString());
        // The reply comes back to handleMessage under UpdateUserInfo_WhatCode.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/updatePerInfoAppCommit",
                UpdateUserInfo_WhatCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, whatever its code, dismisses the spinner first, covering the dictionary
        // fetches, the submit and the upload trigger alike.
        if (mLoadingDialog != null && mLoadingDialog.isShow()){
            mLoadingDialog.dismiss();
        }
        // Upload trigger messages carry no obj, so result is null there; it is read only by the
        // dictionary and submit cases.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case CameraUpLoad_WhatCode:            // 上传图片
                if (StringUtils.isBlank(mToken)){
                    ToastUtil.showCenterToast(activity,"上传失败");
                }else {
                    // The upload sends the file now at cameraSavePath together with the token, and
                    // its outcome arrives through this callback rather than through mHandler.
                    FileUploadConfig.create(activity).setUploadCallBack(new FileUploadConfig.UploadCallBack() {
                        @Override
                        public void onFailed() {
                            ToastUtil.showCenterToast(activity,"上传失败");
                        }
                        @Override
                        public void onSuccess(String result) {
                            // Expects an outer JSON object whose "result" is a string holding
                            // another JSON object. Example: {"result":"{\"data\":\"ref1\"}"}
                            // yields "ref1". Any other shape, a blank "data", or a parse exception
                            // falls through to the failure toast.
                            try {
                                if (StringUtils.isNotBlank(result)
                                        && new JsonParser().parse(result).isJsonObject()) {
                                    JsonObject resultObject = new JsonParser().parse(result).getAsJsonObject();
                                    if (resultObject.get("result") != null
                                            && resultObject.get("result").isJsonPrimitive()
                                            && new JsonParser().parse(resultObject.get("result").getAsString()).isJsonObject()){
                                        JsonObject dataObject = new JsonParser().parse(resultObject.get("result").getAsString()).getAsJsonObject();
                                        if (dataObject.get("data") != null && dataObject.get("data").isJsonPrimitive()
                                                && StringUtils.isNotBlank(dataObject.get("data").getAsString())){

                                            // If uploadType is neither "front" nor "reverse", the
                                            // reference is dropped and the return still skips the
                                            // failure toast.
                                            if ("front".equals(uploadType)){
                                                cardPositivePicture = dataObject.get("data").getAsString();
                                                frontHintLayout.setVisibility(View.GONE);
                                                closeFrontImg.setVisibility(View.VISIBLE);
                                                // The preview loads the local file at
                                                // cameraSavePath, while the stored field keeps the
                                                // server reference that will be submitted.
                                                ImageUtil.displayImage(activity, cameraSavePath, R.drawable.upload_image_bg, frontImg);
                                            }else if ("reverse".equals(uploadType)){
                                                cardNegativePicture = dataObject.get("data").getAsString();
                                                reverseHintLayout.setVisibility(View.GONE);
                                                closeReverseImg.setVisibility(View.VISIBLE);
                                                ImageUtil.displayImage(activity, cameraSavePath, R.drawable.upload_image_bg, reverseImg);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ToastUtil.showCenterToast(activity,"上传失败");
                        }
                    }).startUpLoadFile(cameraSavePath,mToken,"");
                }
                break;

            /**
             * 获取性别下拉
             */
            case SexDict_WhatCode:
                if (result != null && result.resultArray != null){
                    try {
                        // The list is cleared before parsing, so a failed parse leaves it empty
                        // and the next tap on the row fetches it again.
                        sexDictList.clear();
                        // resultArray holds the JSON array of entries, which is converted to a
                        // string and parsed into DictBean objects.
                        ArrayList<DictBean> sexDictBeans = new Gson().fromJson(result.resultArray.toString(),
                                new TypeToken<List<DictBean>>() {
                                }.getType());
                        sexDictList.addAll(sexDictBeans);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            /**
             * 获取民族下拉
             */
            case NationDict_WhatCode:
                if (result != null && result.resultArray != null){
                    try {
                        nationDictList.clear();
                        ArrayList<DictBean> nationDictBeans = new Gson().fromJson(result.resultArray.toString(),
                                new TypeToken<List<DictBean>>() {
                                }.getType());
                        nationDictList.addAll(nationDictBeans);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            /**
             * 获取国籍下拉
             */
            case NationalityDict_WhatCode:
                if (result != null && result.resultArray != null){
                    try {
                        nationalityDictList.clear();
                        ArrayList<DictBean> nationalityDictBeans = new Gson().fromJson(result.resultArray.toString(),
                                new TypeToken<List<DictBean>>() {
                                }.getType());
                        nationalityDictList.addAll(nationalityDictBeans);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

                case UpdateUserInfo_WhatCode:
                // Falls to the generic failure toast when the reply, its JSON or a primitive
                // errCode is missing.
                if (result != null && result.getResultJson() !=null){
                    JsonObject resultJson = result.getResultJson();
                    if (resultJson.get("errCode") != null
                            && resultJson.get("errCode").isJsonPrimitive()){
                        // On "200" the success toast shows and the page closes. The break leaves
                        // the switch, skipping the failure toast below.
                        if ("200".equals(resultJson.get("errCode").getAsString())){
                            ToastUtil.showCenterToast(activity,"提交成功");
                            finish();
                            break;
                        }else if("403".equals(resultJson.get("errCode").getAsString())){
                            Intent intent = new Intent();
                            intent.putExtra("errCode","403");
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        }else {
                            // Other codes show the server's errMsg when present, and the return
                            // skips the generic failure toast.
                            if (resultJson.get("errMsg") != null
                                    && resultJson.get("errMsg").isJsonPrimitive()){
                                ToastUtil.showCenterToast(activity,resultJson.get("errMsg").getAsString());
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity,"提交失败");
                break;
        }
        return false;
    }

    @Override
    public void onPermissitionGranted(int requestCode) {
        // Only the camera request is handled; other request codes are ignored.
        if (requestCode == CAMERA_CODE) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so no upload starts and uploadType stays as
        // set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_TAKE_PHOTO_REQUEST_CODE:         //拍照
                    if (imageUri != null && !StringUtils.isEmpty(imageUri.getPath())) {
                        // Decoding and rewriting the photo run off the main thread, and the result
                        // returns to the UI through mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                Uri uri = imageUri;
                                try {
                                    // The rotation is read from the saved file before decoding, so
                                    // the bitmap can be turned upright before being written back.
                                    // An exception here is only logged and leaves bitmap null or
                                    // unrotated.
                                    int degree = ImageUtil.getBitmapDegree(cameraSavePath);
                                    bitmap = ImageUtil.getBitmapFormUri(activity, uri, 2048);
                                    bitmap = ImageUtil.rotateBitmapByDegree(bitmap, degree);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A null or empty bitmap sends no message, so nothing is uploaded
                                // and the user sees no error.
                                if (bitmap != null && bitmap.getByteCount() > 0) {
                                    // cameraSavePath is updated on this thread before the message
                                    // is sent, so the handler uploads the rewritten file.
                                    cameraSavePath = new ImageUtil().bitmapToFile(bitmap, cameraSavePath);
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    Message message = new Message();
                                    message.what = CameraUpLoad_WhatCode;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;

                case FILE_CHOOSE_PHOTO_REQUEST_CODE:        // 选择图片
                    if (data !=null) {
                        // Only the first selected item is used, and only when it is marked
                        // compressed; an uncompressed pick does nothing.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        int size = selectList.size();
                        String path = "";
                        if (size > 0 && selectList.get(0).isCompressed()) {
                            if (selectList.get(0).getCompressPath() != null) {
                                path = selectList.get(0).getCompressPath();
                            } else {
                                path = selectList.get(0).getPath();
                            }
                            // The picked file is uploaded as is through the same
                            // CameraUpLoad_WhatCode path as a camera photo.
                            cameraSavePath = path;
                            Message message = new Message();
                            message.what = CameraUpLoad_WhatCode;
                            mHandler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    }
}
