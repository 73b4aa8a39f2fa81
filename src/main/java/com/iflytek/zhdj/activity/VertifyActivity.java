/*
 * Runs an identity verification screen. On creation it fetches any stored verification record; if
 * one comes back, it fills in the name and ID number, shows up to two stored images and locks the
 * form. Otherwise the user types a name and ID number and submits them, and can capture or pick
 * two card images that are uploaded one at a time. Every network call goes through ShieldAsyncApp,
 * whose callbacks hand results to HttpResHandleUtil, which posts them to one Handler;
 * handleMessage then routes each result by its what code. The shared tag field decides which image
 * slot an upload fills, and cameraSavePath must hold the file to upload before message 17 is
 * posted.
 */
package com.iflytek.zhdj.activity;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.iflytek.zhdj.utils.PictureSelectorUtil;
import com.iflytek.uaac.util.TimeUtil;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.permission.PermissionCell;
import com.iflytek.uaac.util.permission.PermissionUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.VertifyBean;
import com.iflytek.zhdj.domain.VertifyInfoBean;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.FileUtil;
import com.iflytek.zhdj.utils.HttpResHandleUtil;
import com.iflytek.zhdj.utils.ImageUtil;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, Handler callback and permission listener. The Handler is built
 * on the main thread in initview, so handleMessage runs there even when a network callback or the
 * photo worker thread posts the message.
 */
public class VertifyActivity extends SkinBaseActivity implements View.OnClickListener, Handler.Callback, PermissionUtil.PermissionActionLisener {


    private RelativeLayout back_layout;
    /**
     * img_idzheng receives uploads made while tag is "0" and img_idfan those made while tag is
     * "1"; both open the source picker until a loaded record makes them unclickable.
     */
    private ImageView img_idzheng, img_idfan;
    private Button mBtn_sub;
    private EditText mEt_id, mEt_name;
    /**
     * Created in initview with this activity as its callback; network callbacks and the photo
     * thread only post messages here and never touch views directly.
     */
    private Handler handler;
    private LoadingDialog mLoadingDialog;//加载中提示
    /**
     * Uri passed to the camera as EXTRA_OUTPUT in takePhoto and read back when the capture
     * returns; it is reset to null before each capture.
     */
    private Uri imageUri;

    //拍照
    private static final int FILE_TAKE_PHOTO_REQUEST_CODE = 111;
    //相册获取
    private static final int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;

    /**
     * Path of the image the next message 17 uploads. takePhoto sets it to a new file, the photo
     * thread replaces it with the file written from the rotated bitmap, and a gallery pick sets it
     * to the chosen file.
     */
    private String cameraSavePath = "";
    private String cameraSavePathfan = "";
    /**
     * The two picker labels; itemClick switches on these exact strings, so the labels and the case
     * strings must change together.
     */
    private List<String> downList;
    /**
     * Set to "0" or "1" when a picker option is tapped, before the capture or pick begins; case 6
     * reads it when the upload returns to choose the target view and bean.
     */
    private String tag = "";
    /**
     * bean1 and bean2 hold the first JSON element of the upload response for slot "0" and slot
     * "1"; vertifyID1 serializes them together.
     */
    private VertifyBean bean1;
    private VertifyBean bean2;
    /**
     * vertifyID1 appends bean1 and bean2 before serializing and never clears the list, so each
     * call adds another pair to what is sent.
     */
    private List<VertifyBean> mList;
    private VertifyInfoBean infoBean;
    /**
     * Shared ImageLoader instance, configured with default settings in initview.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initview, because initview looks up the views with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify);
        initview();

    }

    /**
     * Binds the views and their listeners, builds the Handler, loading dialog and picker labels,
     * and only then starts getVertifyInfo, so the response always has a Handler and dialog to use.
     */
    private void initview() {
        back_layout = findViewById(R.id.back_layout);
        img_idzheng = findViewById(R.id.img_idzheng);
        img_idfan = findViewById(R.id.img_idfan);
        mBtn_sub = findViewById(R.id.btn_submit);
        mEt_id = findViewById(R.id.et_vertifyId);
        mEt_name = findViewById(R.id.et_vertifyName);
        back_layout.setOnClickListener(this);
        img_idfan.setOnClickListener(this);
        img_idzheng.setOnClickListener(this);
        mBtn_sub.setOnClickListener(this);
        handler = new Handler(this);
        mLoadingDialog = new LoadingDialog(this, "请稍后...");
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        downList = new ArrayList<>();
        downList.add("拍照");
        downList.add("从手机相册选择");
        mList = new ArrayList<>();
        getVertifyInfo();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.btn_submit:
                emptyCheck();
                break;
            case R.id.img_idfan:
                // The picker opens only when ClickCountUtil.isFastClick returns true, and the item
                // callback checks it again before acting.
                if (ClickCountUtil.isFastClick()) {

                    // The inflated view serves only as the anchor for showAtLocation, which places
                    // the picker with NO_GRAVITY at offset 0,0.
                    View view = LayoutInflater.from(VertifyActivity.this).inflate(R.layout.activity_user_info, null);
                    DownShowDialog.onCreate(VertifyActivity.this).setList(downList).setCancelButton("取消").setClickListener(new DownShowDialog.ClickListener() {
                        @Override
                        public void itemClick(int position, String itemContent) {
                            if (ClickCountUtil.isFastClick()) {
                                // Slot "1" is chosen before the camera or gallery starts, so the
                                // later upload result in case 6 goes to img_idfan and bean2.
                                tag = "1";
                                // "拍照" goes through the camera permission request before taking a
                                // photo; "从手机相册选择" opens the gallery picker.
                                switch (itemContent) {
                                    case "拍照":
                                        VertifyActivity.this.chooseTakePhoto();
                                        break;
                                    case "从手机相册选择":
                                        VertifyActivity.this.chooseImage();
                                        break;
                                }

                            }
                        }

                        @Override
                        public void cancelClick(View v) {

                        }
                    }).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
                break;
            case R.id.img_idzheng:
                if (ClickCountUtil.isFastClick()) {
                    View view = LayoutInflater.from(VertifyActivity.this).inflate(R.layout.activity_user_info, null);
                    DownShowDialog.onCreate(VertifyActivity.this).setList(downList).setCancelButton("取消").setClickListener(new DownShowDialog.ClickListener() {
                        @Override
                        public void itemClick(int position, String itemContent) {
                            if (ClickCountUtil.isFastClick()) {
                                // Slot "0" routes the later upload result to img_idzheng and
                                // bean1.
                                tag = "0";
                                switch (itemContent) {
                                    case "拍照":
                                        VertifyActivity.this.chooseTakePhoto();
                                        break;
                                    case "从手机相册选择":
                                        VertifyActivity.this.chooseImage();
                                        break;
                                }

                            }
                        }

                        @Override
                        public void cancelClick(View v) {

                        }
                    }).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
                break;
        }
    }

    /**
     * Checks run in order: name not blank, ID number not blank, then CommUtil.checkIdcard on the
     * ID number. The first failing check shows a toast and stops, so vertifyID runs only when all
     * three pass.
     */
    private void emptyCheck() {

        if (StringUtils.isBlank(mEt_name.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入姓名");
            return;
        }
        if (StringUtils.isBlank(mEt_id.getText().toString())) {
            ToastUtil.showCenterToast(this, "请输入身份证号");
            return;
        }
        if (!CommUtil.checkIdcard(mEt_id.getText().toString())) {
            ToastUtil.showToast(this, "请输入正确的身份证号");
            return;
        }
        vertifyID(mEt_name.getText().toString(), mEt_id.getText().toString());
    }

    /**
     * Sends the token, name and ID number. Success, failure and exception all post what 7, so case
     * 7 in handleMessage decides what the user sees after the shared HttpResHandleUtil checks.
     */
    private void vertifyID(String name, String id) {
        // The loading dialog is shown only if it exists, the activity is not finishing and the
        // dialog is not already showing; the same guard recurs before every request.
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        ShieldAsyncApp.getInstance().userAuthenticate(MyUtils.getToken(), name, id, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 7, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 7, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 7, e);
            }
        }, null);
    }

    /**
     * Serializes the accumulated upload beans into a JSON array and sends it with the name, ID
     * number and token; results share what 7 with vertifyID.
     */
    private void vertifyID1() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        mList.add(bean1);
        mList.add(bean2);
        Gson gs = new Gson();
        String pics = gs.toJson(mList);
        ShieldAsyncApp.getInstance().vertifyID(mEt_name.getText().toString(), mEt_id.getText().toString(), MyUtils.getToken(), pics, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 7, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 7, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 7, e);
            }
        }, null);
    }

    /**
     * Sends the name and ID number without a token; the results come back as what 262.
     */
    private void confirmID() {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        ShieldAsyncApp.getInstance().confirm(mEt_name.getText().toString(), mEt_id.getText().toString(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 262, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 262, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 262, e);
            }
        }, null);
    }

    //获取实名认证信息
    private void getVertifyInfo() {
        // Loads the stored verification record with the current token; the results come back as
        // what 16. It is called once, at the end of initview.
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        ShieldAsyncApp.getInstance().getVertifyInfo(MyUtils.getToken(), new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 16, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 16, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 16, e);
            }
        }, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed first, so every outcome, including early returns, hides the
        // loading indicator.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // HttpResHandleUtil gets the message first, then the ApiResult; if either check returns
        // true, the switch is skipped. Message 17 has no obj, so it passes both checks with a null
        // result before reaching its case.
        if (HttpResHandleUtil.dealHttpResponse(this, msg)) {
            return false;
        }

        ApiResult apiResult = (ApiResult) msg.obj;
        if (HttpResHandleUtil.dealResult(this, apiResult)) {
            return false;
        }
        switch (msg.what) {
            // An upload succeeded when data is non-blank and the flag is set. Data is a JSON
            // array, and only element 0 is read: its url field is appended to
            // MyUtils.getImageHost(), so host H and url U give H followed by U. The tag picks the
            // view and bean, and both views use the same placeholder drawable.
            case 6:
                if (apiResult != null) {
                    if (!StringUtils.isBlank(apiResult.getData()) && apiResult.isFlag()) {
                        JsonArray j = new JsonParser().parse(apiResult.getData()).getAsJsonArray();
                        JsonObject jo = new JsonParser().parse(String.valueOf(j.get(0))).getAsJsonObject();
                        String urlHalf = jo.get("url").getAsString();
                        String url = MyUtils.getImageHost() + urlHalf;
                        if (tag.equals("0")) {
                            ImageUtil.displayImage(this, url, R.drawable.idcard_zheng, img_idzheng);
                            bean1 = new Gson().fromJson(jo, VertifyBean.class);
                        } else {
                            ImageUtil.displayImage(this, url, R.drawable.idcard_zheng, img_idfan);
                            bean2 = new Gson().fromJson(jo, VertifyBean.class);
                        }
                        BaseToast.showToastNotRepeat(this, "上传成功", 2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "上传失败，请重试", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "上传失败，请重试", 2000);
                }
                break;
            // For a verification result with data and the flag set, errCode "403" only shows
            // errMsg. Any other errCode stores "1" under "renzheng" and opens VertifyDialog with
            // tag "0". Blank data, a false flag or a null result store "0" and open it with tag
            // "1". Request code 4 is used so that onActivityResult can close this screen.
            case 7:
                if (apiResult != null) {
                    if (!StringUtils.isBlank(apiResult.getData()) && apiResult.isFlag()) {
                        JsonObject jo = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                        String errCode = jo.get("errCode").getAsString();
                        String errMsg = jo.get("errMsg").getAsString();
                        if (errCode.equals("403")) {
                            BaseToast.showToastNotRepeat(this, errMsg, 2000);
                        } else {
                            ZHDJApplication.oshApplication.setString("renzheng", "1");//是否已经认证过:0未认证，1已认证
                            Intent intent = new Intent(this, VertifyDialog.class);
                            intent.putExtra("tag", "0");
                            startActivityForResult(intent, 4);
                        }
                    } else {
                        ZHDJApplication.oshApplication.setString("renzheng", "0");//是否已经认证过:0未认证，1已认证
                        Intent intent = new Intent(this, VertifyDialog.class);
                        intent.putExtra("tag", "1");
                        startActivityForResult(intent, 4);
                    }
                } else {
                    ZHDJApplication.oshApplication.setString("renzheng", "0");//是否已经认证过:0未认证，1已认证
                    Intent intent = new Intent(this, VertifyDialog.class);
                    intent.putExtra("tag", "1");
                    startActivityForResult(intent, 4);
                }
                break;
            // For a confirm result, errCode "403" shows errMsg and a non-cancelable two-button
            // dialog whose confirm button calls vertifyID; any other errCode calls vertifyID at
            // once. Those calls then report back through case 7.
            case 262:
                if (apiResult != null) {
                    if ((apiResult.getData() != "") && apiResult.isFlag()) {
                        JsonObject jo = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                        String errCode = jo.get("errCode").getAsString();
                        String errMsg = jo.get("errMsg").getAsString();
                        if (errCode.equals("403")) {
                            BaseToast.showToastNotRepeat(this, errMsg, 2000);
                            CommonThreeDialog.create(this).setCancelAble(false).setContentText(errMsg).setButtonTwoText("取消", "确认").setButtonTwoListener(new CommonThreeDialog.ButtonTwoListener() {
                                @Override
                                public void onCancelClick(View cancelView) {

                                }

                                @Override
                                public void onOkClick(View okView) {
                                    vertifyID("", "");
                                }
                            }).build();
                        } else {
                            vertifyID("", "");
                        }

                    } else {
                        ZHDJApplication.oshApplication.setString("renzheng", "0");//是否已经认证过:0未认证，1已认证
                        Intent intent = new Intent(this, VertifyDialog.class);
                        intent.putExtra("tag", "1");
                        startActivityForResult(intent, 4);
                    }
                } else {
                    ZHDJApplication.oshApplication.setString("renzheng", "0");//是否已经认证过:0未认证，1已认证
                    Intent intent = new Intent(this, VertifyDialog.class);
                    intent.putExtra("tag", "1");
                    startActivityForResult(intent, 4);
                }
                break;
            // The record is applied only when data is non-null, the flag is set and errCode is not
            // "403". The name and ID number are filled in from VertifyInfoBean, the images are
            // shown, and the form is locked.
            case 16:
                if (apiResult != null && apiResult.getData() != null) {
                    if (apiResult.isFlag()) {
                        // Unlike cases 7 and 262, errCode and errMsg are read from the ApiResult
                        // itself, not from the parsed data object.
                        String errCode = apiResult.getErrCode();
                        String errMsg = apiResult.getErrMsg();
                        if (errCode.equals("403")) {
                            BaseToast.showToastNotRepeat(this, errMsg, 2000);
                        } else {
                            JsonObject jo = new JsonParser().parse(apiResult.getData()).getAsJsonObject();
                            infoBean = new Gson().fromJson(jo, VertifyInfoBean.class);
                            mEt_name.setText(infoBean.getUserName());
                            mEt_id.setText(infoBean.getAuthZjhm());
                            String url1 = "";
                            String url2 = "";
                            // With one file only url1 is set; with two or more, the first two
                            // paths are used and any further ones are ignored; with none, both
                            // URLs stay empty strings when passed to displayImage.
                            if (infoBean.getFiles().size() > 0 && infoBean.getFiles().size() < 2) {
                                url1 = MyUtils.getImageHost() + infoBean.getFiles().get(0).getPath();
                            } else if (infoBean.getFiles().size() > 1) {
                                url1 = MyUtils.getImageHost() + infoBean.getFiles().get(0).getPath();
                                url2 = MyUtils.getImageHost() + infoBean.getFiles().get(1).getPath();
                            }
                            ImageUtil.displayImage(this, url1, R.drawable.idcard_zheng, img_idzheng);
                            ImageUtil.displayImage(this, url2, R.drawable.idcard_zheng, img_idfan);
                            // The button text changes and the fields, images and submit button are
                            // disabled or made unclickable, so onClick no longer starts edits,
                            // picks or submissions for a loaded record.
                            mBtn_sub.setText("暂不支持更改实名认证信息");
                            mEt_name.setEnabled(false);
                            mEt_id.setEnabled(false);
                            img_idzheng.setClickable(false);
                            img_idfan.setClickable(false);
                            mBtn_sub.setClickable(false);
                        }
                    }

                }
                break;
            // Posted after a capture is written or a gallery image is chosen; it uploads whatever
            // cameraSavePath holds at that moment. A failure while building the request is only
            // printed, and the loading dialog may stay up.
            case 17:
                try {
                    submitImg(cameraSavePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    //拍照
    private void chooseTakePhoto() {
        // Requests the camera permission group under id 2; onPermissitionGranted starts takePhoto
        // only for that same id, and a denial does nothing.
        PermissionUtil permissionUtil = new PermissionUtil();
        permissionUtil.requestPermission(this, PermissionCell.GROUP_CAMERA, this, 2);
    }

    /**
     * Wraps the file at the given path in a MultipartFile and uploads it with the token; all three
     * outcomes post what 6.
     */
    private void submitImg(String url) throws Exception {
        if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
        MultipartFile file = new MultipartFile(new File(url));

        ShieldAsyncApp.getInstance().submitImg(MyUtils.getToken(), file, new ApiCallback<ApiResult>() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {

            }

            @Override
            public void onHttpDone() {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse, ApiResult apiResult) {
                HttpResHandleUtil.successResponse(handler, 6, apiResult);
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                HttpResHandleUtil.failResponse(handler, 6, apiResponse);
            }

            @Override
            public void onException(Exception e) {
                HttpResHandleUtil.exceptionResponse(handler, 6, e);
            }
        }, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture, pick or dialog leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_TAKE_PHOTO_REQUEST_CODE://拍照返回时压缩照片

                    // Decoding, rotating and rewriting the photo run on a worker thread. The
                    // rotation is read from the saved file, the Uri is decoded with 2048 as the
                    // size argument, and the bitmap is rotated by that angle.
                    if (imageUri != null && !StringUtils.isEmpty(imageUri.getPath())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Uri uriFirst = VertifyActivity.this.imageUri;
                                Bitmap bitmap = null;
                                try {
                                    int degree = ImageUtil.getBitmapDegree(cameraSavePath);
                                    // 将图片按照指定的大小压缩
                                    Bitmap imgBitmp = ImageUtil.getBitmapFormUri(VertifyActivity.this, uriFirst, 2048);
                                    // 对图片进行旋转操作
                                    bitmap = ImageUtil.rotateBitmapByDegree(imgBitmp, degree);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If any step threw, the bitmap stays null; then nothing is
                                // written, no message is sent and no upload happens.
                                if (bitmap != null && bitmap.getByteCount() > 0) {
                                    ImageUtil iu = new ImageUtil();
                                    // 将bitmap写入指定的文件中去
                                    cameraSavePath = iu.bitmapToFile(bitmap, cameraSavePath);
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
                    break;
                case FILE_CHOOSE_PHOTO_REQUEST_CODE:
                    if (data != null) {
                        // Only the first selected item is used, and only if the picker marked it
                        // compressed. Its compressed path is preferred, with the original path as
                        // fallback. An uncompressed selection is ignored without feedback.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        int size = selectList.size();
                        if (size > 0) {
                            LocalMedia currentLocalMedia = selectList.get(0);
                            if (currentLocalMedia.isCompressed()) {
                                if (currentLocalMedia.getCompressPath() != null) {
                                    cameraSavePath = currentLocalMedia.getCompressPath();
                                } else {
                                    cameraSavePath = currentLocalMedia.getPath();
                                }
                                Message message = new Message();
                                message.what = 17;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    break;
                // VertifyDialog returned OK, so this screen passes RESULT_OK to its caller and
                // closes.
                case 4:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    }


    /**
     * @Des:请求权限回调
     **/
    @Override
    public void onPermissitionGranted(int group_id) {
        // Group 2 matches the id used in chooseTakePhoto; other groups are ignored.
        if (group_id == 2) {//拍照
            takePhoto();
        }
    }

    /**
     * @param group_id
     * @Des:请求权限回调
     **/
    @Override
    public void onPermissionDenied(int group_id) {

    }

    /**
     * 图库获取
     */
    private void chooseImage() {
        // Opens the gallery picker through PictureSelectorUtil; the selection returns to
        // onActivityResult under FILE_CHOOSE_PHOTO_REQUEST_CODE.
        PictureSelectorUtil.create().initPictureSelector(this, 1, 1, null, true, FILE_CHOOSE_PHOTO_REQUEST_CODE);
    }

    /**
     * 进行拍照
     */
    private void takePhoto() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // The path is built from the image directory, the TimeUtil.getBirthDate() subfolder and a
        // 14-digit timestamp from the pattern, then ".jpg". A file left from an earlier capture in
        // the same second is deleted first.
        cameraSavePath = FileUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator + sdf.format(date) + ".jpg";
        File outputImage = new File(cameraSavePath);
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            // FileUtil.checkFile is called before createNewFile. An IOException is only printed,
            // and the camera is still launched.
            FileUtil.checkFile(cameraSavePath);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Cleared so that a failure below cannot leave an earlier capture's Uri in place.
        imageUri=null;
        // From API 24, handing a file Uri to another app throws FileUriExposedException, so a
        // FileProvider Uri is used, with the package name as authority. The grant flags let the
        // camera app write to it.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName(), outputImage);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            imageUri = Uri.fromFile(outputImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still on screen is dismissed so that it does not outlive the activity's
        // window.
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShow()) {
            this.mLoadingDialog.dismiss();
        }
    }
}
