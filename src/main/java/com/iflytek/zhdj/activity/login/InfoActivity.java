/*
 * Shows and edits the signed-in user's profile: avatar, phone, real-name status, sex, nationality
 * and position. Each server call goes through ShieldAsyncApp with a callback that hands the
 * outcome to HttpResHandleUtil under a numeric code. handleMessage runs on the Handler built from
 * this activity, dismisses the loading dialog and switches on that code to update the views.
 * Changing the avatar runs permission checks, then a camera capture or a gallery pick, and both
 * paths end in message 17, which checks the file size and calls uploadHead. Nationality and
 * position lists are fetched on the first tap, cached, shown in a wheel picker, and a pick is
 * committed locally only after the server accepts it.
 */
package com.iflytek.zhdj.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.MultipartFile;
import com.iflytek.uaac.customview.DownShowDialog;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.FileUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.PictureSelectorUtil;
import com.iflytek.uaac.util.StatusBarUtils;
import com.iflytek.uaac.util.permission.PermissionCell;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.CrossActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.domain.NationBean;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ActivityOutAndInUtil;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.zhdj.utils.DateUtils;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.IdCancelManager;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * title:个人信息页面
 */
public class InfoActivity extends SkinBaseActivity implements View.OnClickListener, PermissionUtil.PermissionActionLisener, Handler.Callback {
    /**
     * Row containers are click targets registered in iniView; the TextViews next to them show
     * values filled from the user-info response handled as message 8.
     */
    private RelativeLayout mBackLayout;
    private RelativeLayout mRlHead;
    private RelativeLayout mRlPhone;
    private TextView mTxtName;
    private TextView mTxtPhone;
    private RelativeLayout mRlID;
    private RelativeLayout mRlSex;
    private CircleImageView mUserHead;
    private TextView mNameFace;
    private TextView mIdTv;
    private TextView mTxtSex;

    /**
     * Created in iniView with this activity as its callback, so every network outcome and the
     * local message 17 end up in handleMessage on the thread that built it, the main thread during
     * onCreate.
     */
    private Handler handler;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Request codes told apart in onActivityResult: 111 marks the camera capture started by
     * takePhoto and 112 the gallery picker started by chooseImage.
     */
    private final static int FILE_TAKE_PHOTO_REQUEST_CODE = 111;
    private final static int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;

    /**
     * 113 marks the return from the verification page opened in a CrossActivity and always
     * triggers a profile reload; 114 marks the return from ChangePhoneActivity and closes this
     * screen when the result is RESULT_OK.
     */
    private final static int BACK_FROM_VERTIFY = 113;
    private final static int CHANGE_PHONE = 114;
    /**
     * Last profile parsed in message 8; the same object is also handed to MyUtils.setUserInfo.
     */
    private UserBean userBean;
    /**
     * Shown before each request and dismissed at the top of handleMessage, so one dialog covers
     * whichever request is in flight.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Output URI given to the camera; onActivityResult skips the photo when it is null or its path
     * is empty.
     */
    private Uri imageUri;
    /**
     * Path of the image to upload: set by takePhoto, replaced by the gallery result or by the
     * rotated copy written on the background thread, and read by message 17 before uploadHead.
     */
    private String cameraSavePath = "";
    /**
     * Labels for the avatar menu; itemClick in getPermission matches these exact strings, so a
     * label changed here must be changed in that switch too.
     */
    private List<String> downList;
    /**
     * Labels for the sex menu, matched by exact string in onClick to the codes 01 and 02.
     */
    private List<String> sexList;
    /**
     * Code sent by the last changeSex call; message 18 reads it to choose the label, so it must be
     * assigned before changeSex runs.
     */
    private String sex = "";
    /**
     * activity and mContext both hold this instance and are used where an inner class needs the
     * outer activity.
     */
    private Activity activity;
    private InfoActivity mContext;
    /**
     * Both lists stay empty until their fetch succeeds; a non-empty list is reused on later taps
     * without another request.
     */
    private List<NationBean> nationBeans = new ArrayList<>();
    private List<NationBean> positionBeans = new ArrayList<>();
    /**
     * nationCode is the confirmed code used to preselect the picker; tempNationCode holds a
     * pending pick until message 39314 confirms it, so a failed edit leaves nationCode unchanged,
     * while nationName is set when picking and shown only on success.
     */
    private String nationName = "";
    private String nationCode = "";
    private String tempNationCode = "";
    /**
     * Same split for position; positionCode starts empty and is filled either by the name lookup
     * in message 39316 or by a confirmed edit in message 39315.
     */
    private String positionName = "";
    private String positionCode = "";
    private String tempPositionCode = "";
    private RelativeLayout rl_position;
    private TextView tv_position;
    private TextView tv_nation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdCancelManager.getInstance().addActivity(this);
        StatusBarUtils.statusBarLightMode(this,true,true);
        // The layout must be set before iniView looks up its views, and iniView creates the
        // handler and loading dialog before it calls getUserInfo, so the order of these calls
        // matters.
        setContentView(R.layout.activity_info);
        activity = this;
        mContext = this;
        iniView();
        // initData shows the name and phone cached in the application; they stay on screen until
        // message 8 replaces them with the server's values.
        initData();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    private void iniView() {
        mBackLayout = findViewById(R.id.back_layout);
        mRlHead = findViewById(R.id.head);
        mRlPhone = findViewById(R.id.rl_phone);
        mTxtName = findViewById(R.id.txt_name);
        mTxtPhone = findViewById(R.id.phone_tv);
        mRlID = findViewById(R.id.rl_id);
        mTxtSex = findViewById(R.id.sex_tv);
        mRlSex = findViewById(R.id.rl_sex);
        mUserHead = findViewById(R.id.user_head);
        mNameFace = findViewById(R.id.name_face);
        mIdTv = findViewById(R.id.id_tv);
        tv_nation = findViewById(R.id.tv_nation);
        tv_position = findViewById(R.id.tv_position);
        rl_position = findViewById(R.id.rl_position);

        mBackLayout.setOnClickListener(this);
        mRlHead.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
        mRlID.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        rl_position.setOnClickListener(this);
        findViewById(R.id.rl_nation).setOnClickListener(this);
        // The handler must exist before getUserInfo below, since every request callback posts its
        // outcome through it.
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        getUserInfo();
    }

    private void initData() {
        downList = new ArrayList<>();
        downList.add("拍照");
        downList.add("从手机相册选择");
        sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        mTxtName.setText(ZHDJApplication.oshApplication.getString("name"));
        mTxtPhone.setText(ZHDJApplication.oshApplication.getString("phone"));
    }


    @Override
    public void onClick(View v) {
        // The id, phone and sex rows act only when CommUtil.isFastClick returns true; the head row
        // applies ClickCountUtil.isFastClick later, inside the permission callback, and the nation
        // and position rows have no such check.
        switch (v.getId()) {
            case R.id.back_layout:  //返回按钮
                finish();
                break;
            case R.id.head:
                getCameraStoragePermission();
                break;
            case R.id.rl_id:
                if (CommUtil.isFastClick()){
                    Intent intent=new Intent(this, CrossActivity.class);
                    intent.putExtra("extra_url",SkipUrl.authentication);
                    // Started for a result so that returning from verification reaches
                    // BACK_FROM_VERTIFY in onActivityResult, which reloads the profile whatever
                    // the result code.
                    startActivityForResult(intent,BACK_FROM_VERTIFY);
                    ActivityOutAndInUtil.in(this);
                }
                break;
            case R.id.rl_phone:
                if (CommUtil.isFastClick()){
                    Intent intent=new Intent(this,ChangePhoneActivity.class);
                    // A RESULT_OK return under CHANGE_PHONE finishes this screen instead of
                    // refreshing it.
                    startActivityForResult(intent,CHANGE_PHONE);
                    ActivityOutAndInUtil.in(this);
                }
                break;
            case R.id.rl_sex:
                if (CommUtil.isFastClick()) {
                    // The inflated layout only serves as the anchor view for showAtLocation; it is
                    // never attached to this screen.
                    View parent = LayoutInflater.from(this).inflate(R.layout.activity_user_info, null);//填充布局
                    DownShowDialog.onCreate(this).setList(sexList)
                            .setCancelButton("取消")
                            .setClickListener(new DownShowDialog.ClickListener() {
                                @Override
                                public void itemClick(int position, String itemContent) {
                                    if (ClickCountUtil.isFastClick()) {
                                        // 男 becomes code 01 and 女 becomes 02; the code is stored
                                        // in sex before changeSex so that message 18 can show the
                                        // matching label after the server replies.
                                        switch (itemContent) {
                                            case "男":
                                                sex = "01";
                                                changeSex(sex);
                                                break;
                                            case "女":
                                                sex = "02";
                                                changeSex(sex);
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void cancelClick(View v) {
                                }
                            }).showAtLocation(parent, 0, 0, 0);
                }
                break;
            case R.id.rl_nation:
                // An empty list, whether never loaded or loaded empty, triggers a fetch whose
                // response opens the picker; otherwise the cached list is shown at once.
                if (nationBeans == null || nationBeans.size() <= 0) {
                    getNationData();
                } else {
                    showNataionDialog();
                }
                break;
            case R.id.rl_position:
                // Same pattern for positions: fetch on first use, after which message 39316 opens
                // the picker, or show the cached list directly.
                if (positionBeans == null || positionBeans.size() <= 0) {
                    getPositionData();
                } else {
                    showPositionDialog();
                }
                break;
            default:
                break;
        }
    }

    private void getCameraStoragePermission(){
        // When all three permissions are already granted, getPermission runs straight away and
        // shows the avatar menu through its success callback.
        if (ZHDJApplication.oshApplication.isHaveThisPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getPermission();
        } else {
            // If both the camera check and the storage check fail, a reminder dialog explains the
            // request first and its button calls getPermission; if only one group is missing,
            // getPermission is called directly without the reminder.
            if (!ZHDJApplication.oshApplication.isHaveThisPermission(this, Manifest.permission.CAMERA) && !ZHDJApplication.oshApplication.isHaveThisPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                PermissionRemindDialog.create(this)
                        .setRemindTitleString("智慧党建想访问您的相机权限和读写权限")
                        .setShowContent(false, true, false)
                        .setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
                            @Override
                            public void onClick(View view) {
                                getPermission();
                            }
                        })
                        .show();
            }else {
                getPermission();
            }
        }
    }

    private void getPermission(){
        // PermissionJudgeUtil asks for camera and both storage permissions with its own
        // explanatory dialog; only the success callback opens the photo menu, and the empty
        // failure callback means a denial simply does nothing.
        PermissionJudgeUtil.create(mContext).setShowDialog(true)
                .setDialogTitle("打开相机、读写权限开关")
                .setDialogContent("智慧党建需要打开您的相机权限和读写权限")
                .requestPermission(new PermissionJudgeUtil.Success() {
                    @Override
                    public void onSuccess() {
                        if (ClickCountUtil.isFastClick()) {
                            View parent = LayoutInflater.from(InfoActivity.this).inflate(R.layout.activity_user_info, null);//填充布局
                            // The menu offers the two downList labels; picking one launches the
                            // camera or the gallery, and both results come back through
                            // onActivityResult.
                            DownShowDialog.onCreate(activity).setList(downList)
                                    .setCancelButton("取消")
                                    .setClickListener(new DownShowDialog.ClickListener() {
                                        @Override
                                        public void itemClick(int position, String itemContent) {
                                            if (ClickCountUtil.isFastClick()) {
                                                switch (itemContent) {
                                                    case "拍照":
                                                        takePhoto();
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
                                    }).showAtLocation(parent, 0, 0, 0);
                        }
                    }
                }, new PermissionJudgeUtil.Failed() {
                    @Override
                    public void onFailed() {

                    }
                }, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /*
    * 获取民族
    * */
    private void getNationData() {
        // The loading dialog is shown only when the activity is not finishing and no dialog is
        // already visible, so overlapping requests share one dialog; every request method below
        // uses the same guard.
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // The nation list needs no token; its outcome is routed under code 39313, where
        // handleMessage parses the mz array and opens the picker.
        ShieldAsyncApp.getInstance().getNationList(new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 39313, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 39313, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39313, exception);
            }
        }, null);
    }

    /*
    * 获取职位
    * */
    private void getPositionData() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Unlike the nation list this call sends the session token; code 39316 parses the yh_rank
        // array, resolves positionCode by name and then opens the picker.
        ShieldAsyncApp.getInstance().getPositionList(MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 39316, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 39316, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39316, exception);
            }
        }, null);
    }

    private void showNataionDialog() { // 只显示民族
        if (nationBeans == null || nationBeans.size() <= 0) {
            BaseToast.showToastNotRepeat(this, "数据为空", 2000);
            return;
        }
        final String items[] = new String[nationBeans.size()];
        for (int i = 0; i < nationBeans.size(); i++) {
            items[i] = nationBeans.get(i).getName();
        }
        // Preselects the entry whose code equals the confirmed nationCode: for codes 01, 02, 03
        // and nationCode 03 the default is index 2, while an empty code or no match keeps index 0.
        int postion = 0;
        if (!TextUtils.isEmpty(nationCode)) {
            for (int i = 0; i < nationBeans.size(); i++) {
                if (!TextUtils.isEmpty(nationBeans.get(i).getCode()) && nationBeans.get(i).getCode().equals(nationCode)) {
                    postion = i;
                    break;
                }
            }
        }

        final int tempPosition = postion;
        OptionPicker picker = new OptionPicker(this);
        // The picker receives the NationBean list itself, so onOptionPicked gets a bean back and
        // the instanceof check guards the cast.
        picker.setData(nationBeans);
        picker.setOnOptionPickedListener(new OnOptionPickedListener() {
            @Override
            public void onOptionPicked(int position, Object item) {
                if (item instanceof NationBean) {
                    // The code stays pending in tempNationCode while the name is stored at once;
                    // modifyNationData sends the code and message 39314 commits it.
                    tempNationCode = ((NationBean) item).getCode();
                    nationName = ((NationBean) item).getName();
                    modifyNationData();
                }
            }
        });
        picker.getCancelView().setTextColor(getResources().getColor(R.color.themecolor));
        picker.getOkView().setTextColor(getResources().getColor(R.color.themecolor));
        picker.getWheelView().setSelectedTextColor(getResources().getColor(R.color.themecolor));
        picker.setDefaultPosition(tempPosition);
        picker.show();
    }

    private void showPositionDialog() { // 只显示职位
        if (positionBeans == null || positionBeans.size() <= 0) {
            BaseToast.showToastNotRepeat(this, "数据为空", 2000);
            return;
        }
        final String items[] = new String[positionBeans.size()];
        for (int i = 0; i < positionBeans.size(); i++) {
            items[i] = positionBeans.get(i).getName();
        }
        // positionCode is empty until message 39316 has matched positionName in the list, and in
        // that case the default stays at index 0.
        int postion = 0;
        if (!TextUtils.isEmpty(positionCode)) {
            for (int i = 0; i < positionBeans.size(); i++) {
                if (!TextUtils.isEmpty(positionBeans.get(i).getCode()) && positionBeans.get(i).getCode().equals(positionCode)) {
                    postion = i;
                    break;
                }
            }
        }

        final int tempPosition = postion;
        OptionPicker picker = new OptionPicker(this);
        picker.setData(positionBeans);
        picker.setOnOptionPickedListener(new OnOptionPickedListener() {
            @Override
            public void onOptionPicked(int position, Object item) {
                // Position entries are parsed into NationBean as well, so the same type check and
                // cast apply.
                if (item instanceof NationBean) {
                    tempPositionCode = ((NationBean) item).getCode();
                    positionName = ((NationBean) item).getName();
                    modifyPositionData();
                }
            }
        });
        picker.getCancelView().setTextColor(getResources().getColor(R.color.themecolor));
        picker.getOkView().setTextColor(getResources().getColor(R.color.themecolor));
        picker.getWheelView().setSelectedTextColor(getResources().getColor(R.color.themecolor));
        picker.setDefaultPosition(tempPosition);
        picker.show();
    }

    /*
     * 编辑民族
     * */
    private void modifyNationData() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Sends the pending tempNationCode with the token; message 39314 copies it into nationCode
        // and shows nationName only when the response has data and its flag set.
        ShieldAsyncApp.getInstance().editNation(MyUtils.getToken(), tempNationCode, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 39314, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 39314, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39314, exception);
            }
        }, null);
    }

    /*
     * 编辑职位
     * */
    private void modifyPositionData() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Sends the pending tempPositionCode; message 39315 commits it into positionCode and shows
        // positionName only on a flagged response with data.
        ShieldAsyncApp.getInstance().editPosition(MyUtils.getToken(), tempPositionCode, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 39315, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 39315, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 39315, exception);
            }
        }, null);
    }

    private void chooseTakePhoto() {
        //检查拍照权限，没有则获取并打开相机
        new PermissionUtil().requestPermission(activity, PermissionCell.GROUP_CAMERA, this, 2);
    }

    private void chooseImage() {
        // The selector result arrives in onActivityResult under FILE_CHOOSE_PHOTO_REQUEST_CODE,
        // where only a compressed first selection goes on to upload.
        PictureSelectorUtil.create().initPictureSelector(activity, 1, 1, null, true, FILE_CHOOSE_PHOTO_REQUEST_CODE);
    }

    private void alipyAuth(Map<String, String> result) {
        Message msg = new Message();
        msg.what = SDK_AUTH_FLAG;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onPermissitionGranted(int requestCode) {
        // Code 2 is the request code passed to PermissionUtil for the camera group in
        // chooseTakePhoto; a grant under it opens the camera, and other codes are ignored.
        if (requestCode == 2) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // The file name is the capture time as a 14-digit yyyyMMddHHmmss string inside a folder
        // from DateUtils.getBirthDate under the app image directory, so two captures in the same
        // second share a path and the older file is deleted first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        cameraSavePath = FileUtil.getImgFilePath() + DateUtils.getBirthDate() + File.separator + formatter.format(date) + ".jpg";
        File outputImage = new File(cameraSavePath);
        if (outputImage.exists()) {
            outputImage.delete();
        }
        // An IOException here is only printed, and the camera is still launched with the prepared
        // path.
        try {
            FileUtil.checkFile(cameraSavePath);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = null;
        // From API 24 a file URI may not be passed to another app, so a FileProvider content URI
        // is built with the package name as its authority and read and write grants are added for
        // the camera; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), outputImage);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // With EXTRA_OUTPUT the camera writes the full image to imageUri rather than returning a
        // thumbnail, which is why onActivityResult reads the saved file instead of the returned
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
    }

    /*
    *获取用户信息
    * */
    private void getUserInfo() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // The outcome is routed under code 8, which fills every row, sets the sex row's
        // clickability and seeds the nation and position values.
        ShieldAsyncApp.getInstance().getUserInfo(MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 8, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 8, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 8, exception);
            }
        }, null);
    }

    /*
    *上传头像
    * */
    private void uploadHead(String path) {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // Wraps the file at path as a multipart part; code 9 parses the returned URL. This method
        // is reached only through message 17, after the 20 MB check.
        MultipartFile file = new MultipartFile(new File(path));
        ShieldAsyncApp.getInstance().uploadHead(MyUtils.getToken(), file, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 9, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 9, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 9, exception);
            }
        }, null);
    }

    /**
     * 修改性别(01: 男 02: 女)
     */
    private void changeSex(String sex) {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // The code 01 or 02 goes to the server with the token; code 18 reports the outcome and
        // shows the label for the value kept in the sex field.
        ShieldAsyncApp.getInstance().changeSex(MyUtils.getToken(), sex, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress progress) {
            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse response, ApiResult result) {
                HttpResHandleUtil.successResponse(handler, 18, result);
            }

            @Override
            public void onFailed(ApiResponse failedResponse) {
                HttpResHandleUtil.failResponse(handler, 18, failedResponse);
            }

            @Override
            public void onException(Exception exception) {
                HttpResHandleUtil.exceptionResponse(handler, 18, exception);
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_CHOOSE_PHOTO_REQUEST_CODE:
                // Only the first selection is used, and only when isCompressed is true; the
                // compressed path is preferred and the original path is the fallback when none is
                // set.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    int resultSize = selectList.size();
                    if (resultSize > 0 && selectList.get(0).isCompressed()) {
                        if (selectList.get(0).getCompressPath() != null) {
                            cameraSavePath = selectList.get(0).getCompressPath();
                        } else {
                            cameraSavePath = selectList.get(0).getPath();
                        }
                        // Message 17 goes through the handler rather than calling uploadHead
                        // directly, so the gallery and camera flows share one size check and
                        // upload path.
                        Message message = new Message();
                        message.what = 17;
                        handler.sendMessage(message);
                    }
                }
                break;
            case FILE_TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null && !StringUtils.isEmpty(imageUri.getPath())) {
                        // Decoding, rotating and rewriting the photo run on a new thread to keep
                        // that work off the main thread; the result reaches the main thread only
                        // through message 17.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                Uri uriFirst = imageUri;
                                try {
                                    // The rotation angle is read from the saved file, the URI is
                                    // decoded with 2048 as the size argument, and the bitmap is
                                    // rotated by that angle; any exception leaves bitmap null, so
                                    // nothing is uploaded.
                                    int degree = ImageUtil.getBitmapDegree(cameraSavePath);
                                    Bitmap imgBitmp = ImageUtil.getBitmapFormUri(activity, uriFirst, 2048);
                                    bitmap = ImageUtil.rotateBitmapByDegree(imgBitmp, degree);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null && bitmap.getByteCount() > 0) {
                                    //将图片保存至本地
                                    cameraSavePath = new ImageUtil().bitmapToFile(bitmap, cameraSavePath);
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    Message message = new Message();
                                    message.what = 17;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                }
                break;
            case BACK_FROM_VERTIFY:
                //实名认证返回
                getUserInfo();
                break;
            case CHANGE_PHONE:
                if (resultCode == Activity.RESULT_OK){
                    //手机号改变完成
                    finish();
                }
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Each message first dismisses the loading dialog, including message 17, which carries no
        // response.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // When either HttpResHandleUtil check returns true, handling stops before the switch;
        // otherwise msg.obj is treated as the ApiResult posted by the callbacks.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }
        ApiResult result = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(this, result)) {
            return false;
        }
        switch (msg.what) {
            case 8:  //获取个人信息
                if (result != null) {
                    // Only a response with data and its flag set is parsed; an error code of 403
                    // inside it is shown as a toast and ends handling.
                    if (result.getData() != null && result.isFlag()) {
                        String code = result.getErrCode();
                        String msg1 = result.getErrMsg();
                        if (code.equals("403")) {
                            BaseToast.showToastNotRepeat(this, msg1, 2000);
                            return false;
                        }
                        // The data string is parsed as a JSON object, mapped onto UserBean, and
                        // the bean is stored through MyUtils.setUserInfo before the rows are
                        // filled.
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        userBean = new Gson().fromJson(jo, UserBean.class);
                        if (userBean != null) {
                            MyUtils.setUserInfo(userBean);
                            //设置界面信息
                            mTxtName.setText(userBean.getYhXm());
                            mTxtPhone.setText(userBean.getYhSjhm());
                            // The raw sex code is set first and replaced by its label below: 02
                            // shows 女, 01 shows 男, and anything else or null shows 未知.
                            mTxtSex.setText(userBean.getYhSex());
                            mNameFace.setText(userBean.getRoleName());
                            String imgUrl = "";
                            // The first attached file, if any, gives the avatar path prefixed with
                            // the image host; with no files an empty URL is passed together with
                            // def_head as the placeholder.
                            if (userBean.getFiles().size() > 0) {
                                imgUrl = MyUtils.getImageHost() + userBean.getFiles().get(0).getPath();
                            }
                            ImageUtil.displayImage(this, imgUrl, R.drawable.def_head, mUserHead);
                            if (userBean.getYhSex() != null) {
                                if (userBean.getYhSex().equals("02")) {
                                    mTxtSex.setText("女");
                                } else if (userBean.getYhSex().equals("01")) {
                                    mTxtSex.setText("男");
                                } else {
                                    mTxtSex.setText("未知");
                                }
                            } else {
                                mTxtSex.setText("未知");
                            }
                            // A real-name status of 1 shows 已认证, any other value shows 未实名; the
                            // same value controls whether the sex row stays clickable.
                            if (userBean.getYhRzzt().equals("1")) {
                                mIdTv.setText("已认证");
                            } else {
                                mIdTv.setText("未实名");
                            }
                            if (userBean.getYhRzzt().equals("1")) { //已实名的用户不能修改性别
                                mRlSex.setClickable(false);
                            } else {
                                mRlSex.setClickable(true);
                            }
                            // The profile's nationality code seeds the nation picker's default,
                            // while the position arrives only as a name, so positionCode waits for
                            // the lookup in message 39316.
                            nationName = userBean.getNationalityTxt();
                            nationCode = userBean.getNationality();
                            if (nationName != null){
                                tv_nation.setText(nationName);
                            }
                            positionName = userBean.getYhRank();
                            if (positionName != null){
                                tv_position.setText(positionName);
                            }
                        }
                    } else if (result.getErrMsg().equals("没有此操作权限")) {
                        BaseToast.showToastNotRepeat(InfoActivity.this, "您好，您还未登录或登录状态失效，请重新登录", 2000);
                        MyUtils.clearUserInfo();
                        finish();
                    }
                }
                break;
            case 9: //头像上传
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        String code = result.getErrCode();
                        String msg1 = result.getErrMsg();
                        if (code.equals("403")) {
                            BaseToast.showToastNotRepeat(this, msg1, 2000);
                            return false;
                        }
                        JsonElement je = new JsonParser().parse(result.getData());
                        JsonObject json = je.getAsJsonObject();
                        // The avatar URL is read from result.uploadFileVoList[0].url inside the
                        // data object, prefixed with the image host, cached under head_img and
                        // displayed at once.
                        JsonArray ja = json.get("result").getAsJsonObject().get("uploadFileVoList").getAsJsonArray();
                        JsonElement jeArray = new JsonParser().parse(String.valueOf(ja.get(0)));
                        JsonObject joo = jeArray.getAsJsonObject();
                        String url = MyUtils.getImageHost() + joo.get("url").getAsString();
                        ZHDJApplication.oshApplication.setString("head_img", url);
                        ImageUtil.displayImage(this, url, R.drawable.def_head, mUserHead);
                        BaseToast.showToastNotRepeat(this, "上传成功", 2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "上传失败，请重试", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "上传失败，请重试", 2000);
                }
                break;
            case 17:
                File file = new File(cameraSavePath);
                // The limit is 1024 * 1024 * 20 = 20,971,520 bytes: a 25 MB file is refused with a
                // toast and a 3 MB file goes to uploadHead; a missing file has length 0 and passes
                // the check.
                if (file.length() > 1024 * 1024 * 20) {
                    BaseToast.showToastNotRepeat(this, "上传图片大小限制20M", 2000);
                } else {
                    uploadHead(cameraSavePath);
                }
                break;
            case 18:  //修改性别信息
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        String code = result.getErrCode();
                        String msg1 = result.getErrMsg();
                        if (code.equals("403")) {
                            BaseToast.showToastNotRepeat(this, msg1, 2000);
                            return false;
                        }
                        BaseToast.showToastNotRepeat(this, "修改成功", 2000);
                        // The label comes from the sex field set in the menu click, since the
                        // response itself is only checked for success.
                        if (sex.equals("02")) {
                            mTxtSex.setText("女");
                        } else if (sex.equals("01")) {
                            mTxtSex.setText("男");
                        } else {
                            mTxtSex.setText("未知");
                        }
                    } else {
                        BaseToast.showToastNotRepeat(this, "修改失败", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "修改失败", 2000);
                }
                break;
            case 39313:
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        // The list sits under the mz key of the data object; it replaces
                        // nationBeans and the picker opens right away, finding entries unless mz
                        // was empty.
                        nationBeans = new Gson().fromJson(jo.get("mz").toString(), new TypeToken<List<NationBean>>() {
                        }.getType());
                        showNataionDialog();
                    } else {
                        BaseToast.showToastNotRepeat(this, result.getErrMsg(), 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "获取数据失败", 2000);
                }
                break;
            case 39314:
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        // Only here does the pending code become the confirmed one used as the
                        // picker default; on failure nationCode keeps its old value and the row
                        // keeps its old text.
                        nationCode = tempNationCode;
                        tv_nation.setText(nationName);
                    } else {
                        BaseToast.showToastNotRepeat(this, result.getErrMsg(), 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "获取数据失败", 2000);
                }
                break;
            case 39315:
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        // Same commit for position: positionCode takes the pending code and the
                        // row shows the picked name only after the server accepts it.
                        positionCode = tempPositionCode;
                        tv_position.setText(positionName);
                    } else {
                        BaseToast.showToastNotRepeat(this, result.getErrMsg(), 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "获取数据失败", 2000);
                }
                break;
            case 39316:
                if (result != null) {
                    if (result.getData() != null && result.isFlag()) {
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        // The yh_rank array replaces positionBeans before the code lookup below
                        // and the picker call.
                        positionBeans = new Gson().fromJson(jo.get("yh_rank").toString(), new TypeToken<List<NationBean>>() {
                        }.getType());
                        // The user info carries only the position name, so the saved code is
                        // looked up by name to seed the picker default.
                        if (TextUtils.isEmpty(positionCode) && positionName != null && positionBeans != null) {
                            for (NationBean bean : positionBeans) {
                                if (positionName.equals(bean.getName())) {
                                    positionCode = bean.getCode();
                                    break;
                                }
                            }
                        }
                        showPositionDialog();
                    } else {
                        BaseToast.showToastNotRepeat(this, result.getErrMsg(), 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "获取数据失败", 2000);
                }
                break;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-visible loading dialog stops its window from outliving the activity
        // when a response never arrived.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and returns false, so super.onKeyDown is
        // skipped for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
