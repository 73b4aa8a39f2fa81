/*
 * Shows the signed-in user's profile screen and lets the user change the avatar and open the
 * verification, editing and linked-unit screens. The token from the launching Intent starts a
 * profile request. Its reply comes back through handleMessage, which parses the perUserVo JSON
 * into UserInfo and fills the views in changeShowPage. An avatar change goes from the camera
 * permission to takePhoto, or to the picture selector, then to onActivityResult, which leaves the
 * image path in cameraSavePath and posts message 16464 so that handleMessage starts the upload. An
 * errCode of 403 from the server or from a child screen makes this screen return a logout flag and
 * finish, and leaving after a change returns an isChange flag.
 */
package com.iflytek.uaac.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.uaac.R;
import com.iflytek.uaac.bean.UserInfo;
import com.iflytek.uaac.customview.CommonTwoDialog;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:个人信息界面
 */

public class UserInfoActivity extends BaseNoBarActivity implements View.OnClickListener, Handler.Callback
        , PermissionUtil.PermissionActionLisener {


    // 状态栏
    private View statusView;
    // 标题栏
    private RelativeLayout titleLayout;
    // 返回按钮
    private RelativeLayout backLayout;
    // 头像点击区域
    private RelativeLayout headLayout;
    // 用户头像
    private CircleImageView userHead;
    // 用户名
    private TextView userName;
    // 身份点击区域
    private RelativeLayout identityLayout;
    // 身份等级
    private TextView identityGrade;
    // 身份区域背景
    private RelativeLayout identityBtn;
    // 身份图标
    private ImageView identityIcon;
    // 证件类型
    private TextView cardType;
    // 姓名点击区域
    private RelativeLayout nameLayout;
    // 姓名
    private TextView nameTv;
    // 证件号码
    private TextView numberTv;
    // 性别点击区域
    private RelativeLayout sexLayout;
    // 性别
    private TextView sexTv;
    // 民族点击区域
    private RelativeLayout nationLayout;
    // 民族
    private TextView nationTv;
    // 国籍选择点击区域
    private RelativeLayout nationalityLayout;
    // 国籍
    private TextView nationalityTv;
    // 国籍右侧小图标
    private ImageView nationalityImg;
    // 生日
    private TextView birthTime;
    // 关联法人区域
    private RelativeLayout legalLayout;
    // 关联单位数量
    private TextView legalTv;
    // Token
    private String token;

    /**
     * Holds this activity so that anonymous listeners and utility calls can pass it as the
     * Context; it is set at the start of onCreate.
     */
    private Activity activity;

    // 拍照请求码
    private static final int FILE_TAKE_PHOTO_REQUEST_CODE = 111;
    // 相册选择请求码
    private static final int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;
    // 头像图片保存路径
    private String cameraSavePath = "";
    // 拍照uri
    private Uri imageUri;

    // 请求入口Intent
    private Intent intent;
    // 初始化组件handler
    private Handler mHandler;
    // 等待进度条
    private LoadingDialog mLoadingDialog;
    // 实名认证
    private static final int USER_VERITY = 3001;
    // 修改个人信息
    private static final int CHANGE_USER_INFO = 3010;
    // 关联法人
    private static final int RELEVANCE_LEGAL = 3011;
    // 身份等级
    private String verifyGrade;
    // 是否发生修改
    private boolean isChange = false;
    /**
     * Raw JSON text of the perUserVo object from the profile reply. It stays null until that reply
     * succeeds, which is what the identity click checks, and it is re-serialized from userInfo
     * after a verification upgrade so that child screens get the new level.
     */
    private String userInfoString;
    /**
     * Parsed form of perUserVo; it may stay null if the profile never loads, so the verification
     * result path checks it before updating.
     */
    private UserInfo userInfo;
    /**
     * The acType string from the profile reply; the avatar upload refuses to run while it is blank
     * and maps it to an upload type.
     */
    private String userType;
    /**
     * Labels for the avatar menu; the itemClick switch in onClick compares against these exact
     * strings, so both places must change together.
     */
    private List<String> downList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Stored before initView because initView passes it to StatusBarUtils. initView in turn
        // must run before initData, whose profile request writes into the views found there.
        activity = this;

        // 初始化View
        initView();

        // 初始化数据
        initData();

    }

    /**
     * Binds every view and wires this activity as the single click listener for all tappable rows;
     * the status view is sized by setStatusHeight from the base class.
     */
    private void initView() {
        // 标题栏
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        statusView = findViewById(R.id.status_view);
        // 返回按钮区域
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        // 头像点击区域
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        // 用户头像
        userHead = (CircleImageView) findViewById(R.id.user_head);
        // 用户名
        userName = (TextView) findViewById(R.id.user_name);
        // 身份区域
        identityLayout = (RelativeLayout) findViewById(R.id.identity_layout);
        // 身份等级
        identityGrade = (TextView) findViewById(R.id.identity_grade);
        // 身份区域背景
        identityBtn = (RelativeLayout) findViewById(R.id.identity_btn);
        // 身份图标
        identityIcon = (ImageView) findViewById(R.id.identity_icon);
        // 证件类型
        cardType = (TextView) findViewById(R.id.card_type);
        // 姓名点击区域
        nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
        // 姓名
        nameTv = (TextView) findViewById(R.id.name_tv);
        // 证件号码
        numberTv = (TextView) findViewById(R.id.number_tv);
        // 性别点击区域
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        // 性别
        sexTv = (TextView) findViewById(R.id.sex_tv);
        // 民族区域
        nationLayout = (RelativeLayout) findViewById(R.id.nation_layout);
        // 民族
        nationTv = (TextView) findViewById(R.id.nation_tv);
        // 国籍选择区域
        nationalityLayout = (RelativeLayout) findViewById(R.id.nationality_layout);
        nationalityTv = (TextView) findViewById(R.id.nationality_tv);
        nationalityImg = (ImageView) findViewById(R.id.nationality_arrow);
        // 生日
        birthTime = (TextView) findViewById(R.id.birth_time);
        // 关联法人区域
        legalLayout = (RelativeLayout) findViewById(R.id.legal_layout);
        // 关联单位数量
        legalTv = (TextView) findViewById(R.id.legal_tv);

        // 设置点击事件
        backLayout.setOnClickListener(this);
        // All these rows share onClick, which dispatches on the view id.
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nationLayout.setOnClickListener(this);
        nationalityLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        legalLayout.setOnClickListener(this);

        // 设置状态栏字体为黑色
        StatusBarUtils.statusBarLightMode(activity, true, true);
        // 设置顶部view高度
        setStatusHeight(statusView);
        //隐藏所有的民族、国籍
        nationLayout.setVisibility(View.GONE);
        // Both rows start hidden; changeShowPage shows at most one of them once the credential
        // type is known, so a failed load leaves both hidden.
        nationalityLayout.setVisibility(View.GONE);
    }

    // 初始化数据
    private void initData() {
        // 组件初始化
        mHandler = new Handler(this);

        // 等待进度条
        mLoadingDialog = new LoadingDialog(this, "请稍后...");

        // 获取入口Intent
        intent = getIntent();
        // 解析token
        if (intent != null) {
            // 获取token
            token = intent.getStringExtra("token");
            // 获取用户信息
            if (StringUtils.isNotBlank(token)) {
                // The handler and the loading dialog are created above first because this request
                // shows the dialog and delivers its reply to mHandler. The Handler is built on the
                // main thread, so handleMessage runs there. With a missing or blank token no
                // request is made and the screen keeps its empty defaults.
                getUserInfo(token);
            }
        }

        // 初始化拍照or从相册选择
        downList = new ArrayList<>();
        downList.add("拍照");
        downList.add("从手机相册选择");
    }

    // 点击拍照
    private void chooseTakePhoto() {
        // 申请权限
        PermissionUtil permissionUtil = new PermissionUtil();
        // Action code 2 is passed back to onPermissitionGranted, whose case 2 calls takePhoto; a
        // denial reaches onPermissionDenied, which does nothing.
        permissionUtil.requestPermission(activity, PermissionCell.GROUP_CAMERA, this, 2);
    }

    // 点击相册
    private void chooseImage() {
        // The picked image comes back in onActivityResult under FILE_CHOOSE_PHOTO_REQUEST_CODE,
        // and there only a compressed first item is uploaded.
        PictureSelectorUtil.create().initPictureSelector(activity, 1, 1, null, true, FILE_CHOOSE_PHOTO_REQUEST_CODE);
    }

    // 拍照
    private void takePhoto() {
        // 创建File对象，用于存储拍照后的图片
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        // The path is FileUtil.getImgFilePath(), then a folder named by TimeUtil.getBirthDate(),
        // then a 14-digit yyyyMMddHHmmss timestamp plus .jpg. It is kept in cameraSavePath because
        // the camera result does not carry the path back.
        cameraSavePath = FileUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator + simpleDateFormat.format(curDate) + ".jpg";
        File outputImage = new File(cameraSavePath);
        // Removes any file left at the same path, which has one-second resolution, so the camera
        // writes into a fresh, empty file.
        if (outputImage.exists()) {
            outputImage.delete();
        }

        try {
            // An IOException here is only printed; the camera intent is still launched even if the
            // file could not be created.
            FileUtil.checkFile(cameraSavePath);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        imageUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), outputImage);
            // setFlags replaces any existing flags and addFlags then adds write access, so the
            // camera app gets both read and write permission on the Uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // With EXTRA_OUTPUT the camera writes the full image to imageUri and the returned Intent
        // may carry no data, so onActivityResult works from the saved file rather than from that
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each branch acts only when ClickCountUtil.isFastClick() returns true. The back-row
        // branch follows the same rule as onKeyDown, so keep the two in step.
        if (view.getId() == R.id.back_layout) {
            if (ClickCountUtil.isFastClick()) {
                if (isChange) {
                    Intent intent = new Intent();
                    intent.putExtra("isChange", "" + isChange);
                    // isChange is sent as the string "true", and no result is set when nothing
                    // changed.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        } else if (view.getId() == R.id.head_layout) {
            if (ClickCountUtil.isFastClick()) {
                // A fresh copy of this screen's layout is inflated only to serve as the anchor
                // view passed to showAtLocation.
                View contentView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.activity_user_info, null);
                DownShowDialog.onCreate(activity).setList(downList).setCancelButton("取消").setClickListener(new DownShowDialog.ClickListener() {
                    @Override
                    public void itemClick(int position, String content) {
                        if (ClickCountUtil.isFastClick()) {
                            // Matches by label text, not by position, so the cases must equal the
                            // strings added to downList in initData.
                            switch (content) {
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
                }).showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
            }
        } else if (view.getId() == R.id.identity_layout) {
            // 点击实名认证
            if (ClickCountUtil.isFastClick()) {
                // userInfoString is non-blank only after a successful profile load, so
                // verification cannot open before its data has arrived; the result returns under
                // USER_VERITY.
                if (StringUtils.isNotBlank(userInfoString)) {
                    Intent intent = new Intent(activity, UserVerifyActivity.class);
                    intent.putExtra("userInfo", userInfoString);
                    intent.putExtra("token", token);
                    startActivityForResult(intent, USER_VERITY);
                } else {
                    ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                }
            }

        } else if (view.getId() == R.id.name_layout || view.getId() == R.id.sex_layout || view.getId() == R.id.nation_layout || view.getId() == R.id.nationality_layout) {
            // 修改用户信息
            if (ClickCountUtil.isFastClick()) {
                // The name, sex, nation and nationality rows all go through the same server check,
                // and the edit screen opens only from the dialog that the 16468 reply shows.
                checkAuthWait();
            }

        } else if (view.getId() == R.id.legal_layout) {
            // 关联法人
            if (ClickCountUtil.isFastClick()) {
                // The result comes back under RELEVANCE_LEGAL, where only a 403 errCode is acted
                // on.
                Intent intent = new Intent(activity, RelevanceLegalActivity.class);
                intent.putExtra("token", token);
                startActivityForResult(intent, RELEVANCE_LEGAL);
            }

        }
    }

    /**
     * Fills every field from one UserInfo. Blank values clear most text views, but the nation and
     * nationality texts are written only when non-blank, and the identity area is left untouched
     * when the certification level is blank.
     */
    private void changeShowPage(UserInfo userInfo) {
        // 设置头像
        if (StringUtils.isNotBlank(userInfo.getHeadImgUrl())) {
            ImageUtil.displayImage(activity, userInfo.getHeadImgUrl(), R.drawable.def_head, userHead);
        } else {
            ImageUtil.displayImage(activity, "", R.drawable.def_head, userHead);
        }
        // 设置用户名
        if (StringUtils.isNotBlank(userInfo.getAccount())) {
            userName.setText(userInfo.getAccount());
        } else {
            userName.setText("");
        }

        // 设置身份等级
        if (StringUtils.isNotBlank(userInfo.getCertificationLevel())) {
            String certificationLevelName = "";
            if (StringUtils.isNotBlank(userInfo.getCertificationLevelName())) {
                certificationLevelName = userInfo.getCertificationLevelName();
            }
            // verifyGrade keeps the level last shown so that the USER_VERITY result can tell
            // whether it has changed to level "2".
            verifyGrade = userInfo.getCertificationLevel();
            // Levels "1" and "2" each get their own icon and color resource; any other non-blank
            // value, for example "3", falls to the last branch.
            if ("1".equals(userInfo.getCertificationLevel())) {
                identityIcon.setImageResource(R.drawable.identity_icon);
                identityGrade.setText(certificationLevelName);
                setBackground(identityBtn, identityGrade, getResources().getColor(R.color.color_ff5000));
            } else if ("2".equals(userInfo.getCertificationLevel())) {
                identityIcon.setImageResource(R.drawable.identity_middle);
                identityGrade.setText(certificationLevelName);
                setBackground(identityBtn, identityGrade, getResources().getColor(R.color.color_3abcec));
            } else {
                identityIcon.setImageResource(R.drawable.identity_haiwai);
                identityGrade.setText(certificationLevelName);
                setBackground(identityBtn, identityGrade, getResources().getColor(R.color.color_47c732));
            }
        }

        // 设置证件类型
        if (StringUtils.isNotBlank(userInfo.getCredentTypeName())) {
            cardType.setText(userInfo.getCredentTypeName());
        } else {
            cardType.setText("");
        }

        // 区分大陆地区还是非大陆地区
        if ("0".equals(userInfo.getCredentType())) {
            nationLayout.setVisibility(View.VISIBLE);
            nationalityLayout.setVisibility(View.GONE);
            // 设置民族
            if (StringUtils.isNotBlank(userInfo.getNationName())) {
                nationTv.setText(userInfo.getNationName());
            }
        } else if ("1".equals(userInfo.getCredentType())) {
            nationalityLayout.setVisibility(View.VISIBLE);
            nationLayout.setVisibility(View.GONE);
            // Clickable and the arrow are set explicitly here because the fallback branch below
            // turns them off.
            nationalityLayout.setClickable(true);
            nationalityImg.setVisibility(View.VISIBLE);
            // 设置国籍
            if (StringUtils.isNotBlank(userInfo.getNationalityName())) {
                nationalityTv.setText(userInfo.getNationalityName());
            }
        } else if ("2".equals(userInfo.getCredentType()) || "3".equals(userInfo.getCredentType())) {
            nationalityLayout.setVisibility(View.GONE);
            nationLayout.setVisibility(View.GONE);
        } else {
            nationalityLayout.setVisibility(View.VISIBLE);
            nationLayout.setVisibility(View.GONE);
            // With clicks disabled, onClick never receives the nationality id for this credential
            // type.
            nationalityLayout.setClickable(false);
            nationalityImg.setVisibility(View.GONE);
            // 设置国籍
            if (StringUtils.isNotBlank(userInfo.getNationalityName())) {
                nationalityTv.setText(userInfo.getNationalityName());
            }
        }

        // 设置用户姓名
        if (StringUtils.isNotBlank(userInfo.getName())) {
            // The name and the credential number are both passed through CommUtil.hideString
            // before display.
            nameTv.setText(CommUtil.hideString(userInfo.getName()));
        } else {
            nameTv.setText("");
        }

        // 设置用户证件号码
        if (StringUtils.isNotBlank(userInfo.getCredentNo())) {
            numberTv.setText(CommUtil.hideString(userInfo.getCredentNo(), 1, 1));
        } else {
            numberTv.setText("");
        }

        // 设置用户性别
        if (StringUtils.isNotBlank(userInfo.getSexName())) {
            sexTv.setText(userInfo.getSexName());
        } else {
            sexTv.setText("");
        }

        // 设置出生年月
        if (StringUtils.isNotBlank(userInfo.getBirthDat())) {
            // The birth date arrives as yyyyMMdd and is reformatted to yyyy-MM-dd by
            // TimeUtil.getDate.
            birthTime.setText(TimeUtil.getDate(userInfo.getBirthDat(), "yyyyMMdd", "yyyy-MM-dd"));
        } else {
            birthTime.setText("");
        }


        if (StringUtils.isNotBlank(userInfo.getLegalSize())) {
            // The count string is shown as received with the unit suffix appended; it is never
            // parsed as a number.
            legalTv.setText(userInfo.getLegalSize() + "家单位");
        } else {
            legalTv.setText("");
        }


    }

    /**
     * Gives the identity badge a white rounded background whose outline and text share the level
     * color. The stroke width and corner radius are in pixels, not dp, so they do not scale with
     * screen density.
     */
    private void setBackground(RelativeLayout identitylayout, TextView textLayout, @ColorInt int iconColor) {
        int strokeWidth = 2; // 边框宽度
        int roundRadius = 100; // 圆角半径
        textLayout.setTextColor(iconColor);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(getResources().getColor(R.color.white));
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, iconColor);
        identitylayout.setBackgroundDrawable(gd);
    }

    // 从服务器获取用户信息
    private void getUserInfo(String token) {
        // The dialog is shown only when the activity is not finishing and the dialog is not
        // already up, so overlapping requests share one dialog; handleMessage dismisses it on any
        // reply.
        if (mLoadingDialog != null && activity != null
                && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        // 获取用户信息
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", token);
        // The tag 16456 is the value handleMessage switches on to recognise this reply; the
        // request is a form POST that carries only the token.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/getLoginUser", 16456);
    }

    // 实名认证，获取待审核
    private void checkAuthWait() {
        if (mLoadingDialog != null && activity != null
                && !activity.isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", token);
        // Tagged 16468 for handleMessage, where the reply's errCode decides between the notice
        // dialog, logout and a toast.
        WstRestClient.getInstance().apiRequest(dataMap, mHandler, HttpMethod.POST_FORM, "/v2/user/checkHasAuditInWait", 16468);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including the locally posted upload message 16464, so any reply
        // closes the dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // msg.obj is null for message 16464; that case never reads mResult.
        SoapResult mResult = (SoapResult) msg.obj;
        switch (msg.what) {
            // 获取用户信息
            case 16456:
                if (mResult != null && mResult.getResultJson() != null) {
                    JsonObject rsJsonObject = mResult.getResultJson();
                    // The success path needs flag true, a data object and a primitive acType. A
                    // failure at any step drops to the generic toast below, except for the acType
                    // "2" and 403 exits.
                    if (rsJsonObject.get("flag") != null && rsJsonObject.get("flag").getAsBoolean()) {
                        if (rsJsonObject.get("data") != null
                                && rsJsonObject.get("data").isJsonObject()) {
                            JsonObject dataJsonObject = rsJsonObject.get("data").getAsJsonObject();

                            if (dataJsonObject.get("acType") != null
                                    && dataJsonObject.get("acType").isJsonPrimitive() ) {
                                // userType is stored before the acType check so that it is set
                                // even when the profile is not shown.
                                userType = dataJsonObject.get("acType").getAsString();

                                // For acType "2" the switch exits silently: no profile is shown
                                // and no toast appears, so the screen keeps its empty state.
                                if("2".equals(dataJsonObject.get("acType").getAsString())){
                                    break;
                                }

                                if (dataJsonObject.get("perUserVo") != null) {
                                    // The raw perUserVo text is kept alongside the parsed object
                                    // because child screens receive it as an Intent extra.
                                    userInfoString = dataJsonObject.get("perUserVo").toString();
                                    userInfo = new Gson().fromJson(dataJsonObject.get("perUserVo").toString(), UserInfo.class);
                                    changeShowPage(userInfo);
                                    break;
                                }
                            }


                        }

                    } else if (rsJsonObject.get("errCode") != null && rsJsonObject.get("errCode").isJsonPrimitive()
                            && "403".equals(rsJsonObject.get("errCode").getAsString())) {
                        // A 403 with a false flag returns logout="true" to the caller and closes
                        // the screen; the same pattern is used for the other request and for the
                        // child results.
                        Intent intent = new Intent();
                        intent.putExtra("logout", "true");
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }


                }

                // Reached by every 16456 path that did not break above, such as a missing
                // perUserVo, a false flag without a 403, or a null result.
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");


                break;
            // 检查是否有待审核的实名信息
            case 16468:
                if (mResult != null && mResult.getResultJson() != null) {
                    JsonObject rsJsonObject = mResult.getResultJson();
                    if (rsJsonObject.get("errCode") != null && rsJsonObject.get("errCode").isJsonPrimitive()) {
                        // errCode "200" shows the notice dialog instead of opening the editor
                        // directly; only the dialog's button starts ChangeUserInfoActivity. The
                        // finishing check keeps the dialog off a closing window.
                        if ("200".equals(rsJsonObject.get("errCode").getAsString())) {
                            // 待审核
                            if (activity != null && !activity.isFinishing()) {
                                CommonTwoDialog.create(activity)
                                        .setCancelAble(false)
                                        .setHaveClose(true)
                                        .setTitleString("温馨提示")
                                        .setOneContentString("2个法定工作日内审核结果将以短信发送到账号绑定的手机中")
                                        .setTwoContentString(false,
                                                "1.若实名认证发生变更，请按页面提示提交修改信息 ",
                                                "2.无法变更为他人信息，建议重新注册账户并认证",
                                                "3.修改实名信息后，原已通过的支付宝认证、社保卡认证等需重新认证")
                                        .setOneButtonClick("去修改", new CommonTwoDialog.OneButtonClick() {
                                            @Override
                                            public void onClick(View v) {
                                                // The result comes back under CHANGE_USER_INFO,
                                                // where only a 403 errCode is handled.
                                                Intent intent = new Intent(activity, ChangeUserInfoActivity.class);
                                                intent.putExtra("token", token);
                                                intent.putExtra("userInfo", userInfoString);
                                                startActivityForResult(intent, CHANGE_USER_INFO);
                                            }
                                        }).show();
                            }
                            break;
                        } else if ("403".equals(rsJsonObject.get("errCode").getAsString())) {
                            Intent intent = new Intent();
                            intent.putExtra("logout", "true");
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        } else {
                            // A server message is shown when present; without one, control falls
                            // through to the generic toast below.
                            if (rsJsonObject.get("errMsg") != null && rsJsonObject.get("errMsg").isJsonPrimitive()) {
                                ToastUtil.showCenterToast(activity, rsJsonObject.get("errMsg").getAsString());
                                break;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(activity, "网络异常，请稍后再试");
                break;
            // 上传头像
            case 16464:
                // The upload needs both the acType from the profile reply and the token; if the
                // profile never loaded, userType is still null and the upload is refused.
                if (StringUtils.isBlank(userType) || StringUtils.isBlank(token)) {
                    ToastUtil.showCenterToast(activity, "头像上传失败");
                } else {

                    String uploadType = userType;
                    // Maps acType to the upload type: "1" becomes "0", "2" becomes "1", and any
                    // other value is sent unchanged, so "3" stays "3".
                    if ("1".equals(userType)){
                        uploadType = "0";
                    }else if("2".equals(userType)){
                        uploadType = "1";
                    }

                    FileUploadConfig.create(activity).setUploadCallBack(new FileUploadConfig.UploadCallBack() {
                        @Override
                        public void onFailed() {
                            ToastUtil.showCenterToast(activity, "头像上传失败");
                        }

                        @Override
                        public void onSuccess(String resultString) {
                            // The reply is double-encoded. The outer object's result field is a
                            // string that itself parses to an object, and that object's non-blank
                            // data string is the new avatar path.
                            try {
                                if (StringUtils.isNotBlank(resultString) && new JsonParser().parse(resultString).isJsonObject()) {
                                    JsonObject jsonObject = new JsonParser().parse(resultString).getAsJsonObject();
                                    if (jsonObject.get("result") != null && jsonObject.get("result").isJsonPrimitive() && new JsonParser().parse(jsonObject.get("result").getAsString()).isJsonObject()) {

                                        JsonObject dataObject = new JsonParser().parse(jsonObject.get("result").getAsString()).getAsJsonObject();

                                        if (dataObject.get("data") != null && dataObject.get("data").isJsonPrimitive() && StringUtils.isNotBlank(dataObject.get("data").getAsString())) {
                                            // Setting isChange makes leaving the screen report the
                                            // change to the caller. The image shown is the data
                                            // path appended to what HostSettings.get returns for
                                            // the sso key.
                                            isChange = true;
                                            ImageUtil.displayImage(activity, com.iflytek.zhdj.utils.HostSettings.get("sso", "https://sso.example/") + dataObject.get("data").getAsString(), R.drawable.def_head, userHead);
                                            return;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached on any parse failure or missing field, so every outcome
                            // other than a displayed avatar ends in this failure toast.
                            ToastUtil.showCenterToast(activity, "头像上传失败");
                        }
                    }).startUpLoadHead(cameraSavePath, token,uploadType);

                }
                break;
        }

        // Returning false has no effect here because the Handler was built with this callback and
        // has no handleMessage override of its own.
        return false;
    }

    @Override
    public void onPermissitionGranted(int action) {
        // Action 2 is the code passed in chooseTakePhoto; other codes are ignored.
        switch (action) {
            // 拍照
            case 2:
                takePhoto();
                break;
        }
    }

    /**
     * Nothing happens on denial, so the user gets no message.
     */
    @Override
    public void onPermissionDenied(int action) {
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks, camera sessions and child screens
        // do nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_TAKE_PHOTO_REQUEST_CODE:
                    if (imageUri == null || StringUtils.isEmpty(imageUri.getPath())) {
                        return;
                    }

                    // 在子线程中旋转并保存拍摄的图片，再通知上传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Decoding, rotating and writing the bitmap run off the main thread.
                            // The orientation is read from the saved file path, while the pixels
                            // are decoded through the Uri.
                            Uri uri = imageUri;
                            Bitmap bm = null;
                            try {
                                // The rotation read from the photo file is applied so that a
                                // sideways shot is uploaded upright.
                                int degree = ImageUtil.getBitmapDegree(cameraSavePath);
                                Bitmap imgBitmap = ImageUtil.getBitmapFormUri(activity, uri, 2048);
                                bm = ImageUtil.rotateBitmapByDegree(imgBitmap, degree);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If decoding or rotation failed, the thread ends with no upload and
                            // no message to the user.
                            if (bm == null || bm.getByteCount() <= 0) {
                                return;
                            }

                            ImageUtil imageUtil = new ImageUtil();
                            // bitmapToFile returns the path it actually wrote, which replaces
                            // cameraSavePath so that the upload sends the rotated image.
                            cameraSavePath = imageUtil.bitmapToFile(bm, cameraSavePath);
                            if (!bm.isRecycled()) {
                                bm.recycle();
                            }
                            Message message = new Message();
                            message.what = 16464;
                            // Posting 16464 moves the upload back to the main thread, where
                            // mHandler was created and handleMessage starts it.
                            mHandler.sendMessage(message);
                        }
                    }).start();
                    break;
                case FILE_CHOOSE_PHOTO_REQUEST_CODE:
                    if (data != null) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        int selectListSize = selectList.size();
                        if (selectListSize > 0) {
                            // Only the first selection is used, and only if the selector marked it
                            // compressed; an uncompressed pick returns without uploading.
                            if (selectList.get(0).isCompressed()) {
                                if (selectList.get(0).getCompressPath() != null) {
                                    cameraSavePath = selectList.get(0).getCompressPath();
                                } else {
                                    cameraSavePath = selectList.get(0).getPath();
                                }
                            } else {
                                return;
                            }


                            // Sent through the handler so that the selected path in cameraSavePath
                            // is uploaded by the same code as a camera shot.
                            Message message = new Message();
                            message.what = 16464;
                            mHandler.sendMessage(message);
                        }
                    }
                    break;
                case USER_VERITY:
                    if (data != null) {
                        // Updates the display only on a move to level "2" from any other level; a
                        // returned level equal to the current one, or any level other than "2",
                        // changes nothing.
                        if (!"2".equals(verifyGrade) && "2".equals(data.getStringExtra("verifyGrade"))) {
                            if (!isChange) {
                                isChange = true;
                            }
                            // 设置图片，显示为中级认证
                            identityIcon.setImageResource(R.drawable.identity_middle);
                            identityGrade.setText("中级认证");

                            // 更新本地userinfo
                            if (userInfo != null) {
                                try {
                                    userInfo.setCertificationLevelName("中级认证");
                                    userInfo.setCertificationLevel("2");

                                    // Re-serializing keeps userInfoString in step with userInfo,
                                    // so the next verification or edit screen receives level "2".
                                    userInfoString = new Gson().toJson(userInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            setBackground(identityBtn, identityGrade, getResources().getColor(R.color.color_3abcec));
                        }
                    }
                    break;
                case CHANGE_USER_INFO:
                    // Only a 403 errCode from the edit screen matters here; it passes logout on to
                    // this screen's caller.
                    if (data != null && "403".equals(data.getStringExtra("errCode"))) {
                        Intent intent = new Intent();
                        intent.putExtra("logout", "true");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case RELEVANCE_LEGAL:
                    // Same 403 handling as for the edit screen; any other result from the
                    // linked-unit screen is ignored.
                    if (data != null && "403".equals(data.getStringExtra("errCode"))) {
                        Intent intent = new Intent();
                        intent.putExtra("logout", "true");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back row in onClick but without the fast-click check; the change flag is set
        // before finish so that the caller receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                Intent intent = new Intent();
                intent.putExtra("isChange", "" + isChange);
                setResult(RESULT_OK, intent);
            }
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }
}
