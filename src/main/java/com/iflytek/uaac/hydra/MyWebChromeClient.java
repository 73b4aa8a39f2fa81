/*
 * Connects a WebView page's file inputs to Android's gallery, camera, video recorder and file
 * picker, and hands the chosen Uri back to the page. The page's pending callback is kept in one of
 * two fields: a single-Uri one for the openFileChooser entry points and a Uri-array one for
 * onShowFileChooser. A dialog then lets the user pick the source, and camera or video capture
 * first goes through a runtime permission request. Activity results reach the page through the
 * public callback methods, each of which answers the stored callback and clears it. Static helpers
 * also hide WebView zoom controls by reflection and hand downloads to the system DownloadManager,
 * with a receiver that opens the finished file.
 */
package com.iflytek.uaac.hydra;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.uaac.R;
import com.iflytek.zhdj.inter.PermissionsResultCallback;
import com.iflytek.zhdj.hydra.HydraBaseFragment;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.uaac.util.BitmapUtils;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.FileUtil;
import com.iflytek.uaac.util.PermissionUtils;
import com.iflytek.uaac.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host is given this object as its permission callback, so permission results come back
 * through permissionCallBack and then onPermissionGranted or onPermissionFailed.
 */
public class MyWebChromeClient extends WebChromeClient implements PermissionsResultCallback, PermissionUtils.PermissionGrant {
    /**
     * Pending callback from the openFileChooser overloads. Wherever both fields are checked, this
     * one takes precedence over uploadMessageMore. It is set to null once answered, so one page
     * request gets one answer.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a Uri array or null.
     */
    private ValueCallback<Uri[]> uploadMessageMore;
    /**
     * Request codes used both by startActivityForResult and by the permission requests; photo and
     * video capture reuse their code for both steps, and onActivityResultAboveL accepts only
     * FILE_CHOOSE_PHOTO_REQUEST_CODE.
     */
    public static final int FILE_TAKE_PHOTO_REQUEST_CODE = 111;
    public static final int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;
    public static final int FILE_CHOOSE_FILE_REQUEST_CODE = 113;
    public static final int FILE_VIDEO_CAMERA_REQUEST_CODE = 114;
    private Activity activity;
    /**
     * Becomes true after the first granted camera or video permission, and the shown code never
     * resets it. Until then a grant only shows a toast and answers the page with null, so the user
     * has to pick the source again to reach the camera.
     */
    private boolean firstOne = false;
    private Handler mHandler;
    /**
     * Static, so the latest capture path is shared by all instances; toCamera sets it before
     * launching the camera and takePhoto reads it back when the result arrives.
     */
    private static String CAMERA_IMAGE_SAVE_PATH;
    /**
     * Output Uri handed to the camera; takePhoto decodes the captured image through it.
     */
    private Uri imageUri;
    private MyRunnable myRunnable;
    private final ProgressDialog progressDialog;
    /**
     * Null when built from an activity, in which case every launch goes through activity instead.
     */
    private Fragment fragment;


    /**
     * Reads fragment.getActivity() once. Later launches go through the fragment, so their results
     * come back to the fragment's onActivityResult.
     */
    public MyWebChromeClient(HydraBaseFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        mHandler = new Handler();
        if (fragment instanceof HydraBaseFragment) {
            // Routes this fragment's permission results to permissionCallBack.
            fragment.setPermissionCallBack(this);
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("图片压缩中...");
        progressDialog.setCancelable(true);
    }


    /**
     * Leaves fragment null, so the results of every launch come to this activity.
     */
    public MyWebChromeClient(HydraBaseWebActivity activity) {
        this.activity = activity;
        mHandler = new Handler();
        if (activity instanceof HydraBaseWebActivity) {
            activity.setPermissionCallBack(this);
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("图片压缩中...");
        progressDialog.setCancelable(true);
    }

    /**
     * The three openFileChooser overloads are not overrides of the public WebChromeClient API.
     * Each stores the single-Uri callback, ignores acceptType and capture, and shows the same
     * source dialog.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uploadMessage = uploadFile;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback uploadFile, String acceptType) {
        uploadMessage = uploadFile;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadMessage = uploadFile;
        openImageChooserActivity();
    }

    /**
     * Returning true tells WebView the callback will be answered later, with a result or with
     * null.
     */
    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageMore = uploadFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0 && "video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
            // 适配拍摄视频
            int[] perCode = new int[]{6, 9, 3};
            // Recording starts only after onPermissionGranted sees FILE_VIDEO_CAMERA_REQUEST_CODE.
            PermissionUtils.requestMultiPermissions(activity, perCode, this, FILE_VIDEO_CAMERA_REQUEST_CODE);
            return true;
        }
        openImageChooserActivity();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * Picks the dialog for whichever callback is pending, uploadMessage first; with neither set,
     * nothing is shown.
     */
    private void openImageChooserActivity() {
        if (null != uploadMessage) {
            gotoChoose(uploadMessage);
        } else if (null != uploadMessageMore) {
            gotoChooseMore(uploadMessageMore);
        }
    }

    /**
     * Returns without answering valueCallback when the activity is gone or finishing.
     */
    private void gotoChoose(final ValueCallback<Uri> valueCallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Backing out of the dialog answers the page with null, so the file input is released.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                valueCallback.onReceiveValue(null);
                uploadMessage = null;
            }
        });

        alertDialog.setTitle(R.string.options_choose);
        // Item 0 opens the gallery, item 1 the camera through a permission request, and any other
        // index a picker for any openable file; the labels come from R.array.options.
        alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        // With a fragment, the fragment starts the activity, so the result goes to
                        // the fragment rather than to the host activity.
                        if (null != fragment && null != activity) {
                            fragment.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                        } else if (null != activity) {
                            activity.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                        }
                    } catch (Exception e) {
                        // A launch failure, such as no app handling the intent, answers the page
                        // with null at once.
                        valueCallback.onReceiveValue(null);
                        uploadMessage = null;
                    }

                } else if (which == 1) {
                    //判断请求的权限是不是都已经通过
                    int[] perCode = new int[]{6, 9, 3};
                    // The camera is opened only from onPermissionGranted, and the callback stays
                    // pending until then.
                    PermissionUtils.requestMultiPermissions(activity, perCode, MyWebChromeClient.this, FILE_TAKE_PHOTO_REQUEST_CODE);

                } else {
                    Intent intentChoose = new Intent(Intent.ACTION_GET_CONTENT);
                    intentChoose.setType("*/*");//表示选择所有类型文件
                    intentChoose.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        if (null != fragment && null != activity) {
                            // The catch below answers null and shows a toast for 2000 ms if the
                            // chooser cannot be started.
                            fragment.startActivityForResult(Intent.createChooser(intentChoose, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                        } else if (null != activity) {
                            activity.startActivityForResult(Intent.createChooser(intentChoose, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                        }
                    } catch (Exception e) {
                        valueCallback.onReceiveValue(null);
                        uploadMessage = null;
                        BaseToast.showToastNotRepeat(activity, "请安装文件管理器", 2000);
                    }
                }
            }
        });
        alertDialog.show();
        return;
    }

    /**
     * Prepares an empty output file and starts the camera writing into it; takePhoto later reads
     * the result through imageUri and CAMERA_IMAGE_SAVE_PATH.
     */
    private void toCamera() {
        if (null == uploadMessage) {
            return;
        }
        //用于保存照片的文件夹路径
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取系统时间
        Date date = new Date(System.currentTimeMillis());

        // The path is the image directory, then TimeUtil.getBirthDate() as a subdirectory, then a
        // 14-digit yyyyMMddHHmmss stamp with .jpg. Two captures within the same second therefore
        // share a name, and the older file is deleted below.
        CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator + simple.format(date) + ".jpg";
        File outputImage = new File(CAMERA_IMAGE_SAVE_PATH);

        //将原来的照片删除
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            // An IOException here is only printed; the camera is still launched with the same Uri.
            FileUtil.checkFile(CAMERA_IMAGE_SAVE_PATH);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android7.0 使用共享文件的形式
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), outputImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            if (null != fragment && null != activity) {
                fragment.startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
            } else if (null != activity) {
                activity.startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception e) {
            // Answers the page with null if no camera app can be started.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * Same dialog as gotoChoose, for the Uri-array callback. It returns true once the dialog is
     * shown, and false without showing it or answering when the activity is gone.
     */
    private boolean gotoChooseMore(final ValueCallback<Uri[]> valueCallback) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                valueCallback.onReceiveValue(null);
                uploadMessageMore = null;
            }
        });

        alertDialog.setTitle(R.string.options_choose);
        alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        if (null != fragment && null != activity) {
                            fragment.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                        } else if (null != activity) {
                            activity.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                        }
                    } catch (Exception e) {
                        valueCallback.onReceiveValue(null);
                        uploadMessageMore = null;
                    }

                } else if (which == 1) {
                    //判断请求的权限是不是都已经通过
                    int[] perCode = new int[]{6, 9, 3};
                    // The camera opens later through onPermissionGranted, which calls toCameraMore
                    // because uploadMessage is null on this path.
                    PermissionUtils.requestMultiPermissions(activity, perCode, MyWebChromeClient.this, FILE_TAKE_PHOTO_REQUEST_CODE);

                } else {
                    Intent intentChoose = new Intent(Intent.ACTION_GET_CONTENT);
                    intentChoose.setType("*/*");//表示选择所有类型文件
                    intentChoose.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        if (null != fragment && null != activity) {
                            fragment.startActivityForResult(Intent.createChooser(intentChoose, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                        } else if (null != activity) {
                            activity.startActivityForResult(Intent.createChooser(intentChoose, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                        }
                    } catch (Exception e) {
                        valueCallback.onReceiveValue(null);
                        uploadMessageMore = null;
                        BaseToast.showToastNotRepeat(activity, "请安装文件管理器", 2000);
                    }
                }
            }
        });
        alertDialog.show();
        return true;
    }

    /**
     * Same file preparation and launch as toCamera, but guarded by and answering the Uri-array
     * callback.
     */
    private void toCameraMore() {
        if (null == uploadMessageMore) {
            return;
        }

        //用于保存照片的文件夹路径
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取系统时间
        Date date = new Date(System.currentTimeMillis());

        CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator + simple.format(date) + ".jpg";
        File outputImage = new File(CAMERA_IMAGE_SAVE_PATH);

        //将原来的照片删除
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            FileUtil.checkFile(CAMERA_IMAGE_SAVE_PATH);
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android7.0 使用共享文件的形式
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), outputImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            if (null != fragment && null != activity) {
                fragment.startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
            } else if (null != activity) {
                activity.startActivityForResult(intent, FILE_TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception e) {
            uploadMessageMore.onReceiveValue(null);
            uploadMessageMore = null;
        }
    }

    /**
     * Decoding, rotating and rewriting the photo run on a new thread. The bitmap is held in a
     * local of that thread and released there; the page is answered on the UI thread.
     */
    private void takePhoto() {
        // imageUri and the save path were set by toCamera. The rotation is read from the saved
        // file before decoding, and the bitmap is turned by that angle.
        final Uri uriFirst = imageUri;
        // These copies are taken before the thread starts, so a later capture that rewrites the
        // static path or imageUri does not change what this thread processes.
        final String savePath = CAMERA_IMAGE_SAVE_PATH;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int degree = BitmapUtils.getBitmapDegree(savePath);
                    Bitmap img = BitmapUtils.getBitmapFormUri(activity, uriFirst);
                    bitmap = BitmapUtils.rotateBitmapByDegree(img, degree);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null bitmap, whether from an exception or a failed decode, or one with zero
                // bytes, makes the page get null instead.
                if (null != bitmap && bitmap.getByteCount() > 0) {
                    // The path returned by bitmapToFile is used from here on, so the Uri sent to
                    // the page points at the rewritten file.
                    final String path = BitmapUtils.bitmapToFile(bitmap, savePath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    final Uri uri = Uri.fromFile(new File(path));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Records the rewritten file's path in the shared static.
                            CAMERA_IMAGE_SAVE_PATH = path;
                            // The field is read again on the UI thread, so a callback already
                            // answered and cleared in the meantime is not answered twice.
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(uri);
                                uploadMessage = null;
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Same decode, rotate and rewrite as takePhoto on its own thread, answering uploadMessageMore
     * with a one-element array or null.
     */
    private void takePhotoMore() {
        final Uri uriFirst = imageUri;
        final String savePath = CAMERA_IMAGE_SAVE_PATH;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int degree = BitmapUtils.getBitmapDegree(savePath);
                    Bitmap img = BitmapUtils.getBitmapFormUri(activity, uriFirst);
                    bitmap = BitmapUtils.rotateBitmapByDegree(img, degree);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != bitmap && bitmap.getByteCount() > 0) {
                    final String path = BitmapUtils.bitmapToFile(bitmap, savePath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    final Uri uri = Uri.fromFile(new File(path));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CAMERA_IMAGE_SAVE_PATH = path;
                            if (uploadMessageMore != null && uri != null) {
                                uploadMessageMore.onReceiveValue(new Uri[]{uri});
                                uploadMessageMore = null;
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadMessageMore != null) {
                                uploadMessageMore.onReceiveValue(null);
                                uploadMessageMore = null;
                            }
                        }
                    });
                }
            }
        });
        thread.start();

    }

    /**
     * Answers the single-Uri callback with the picked Uri, or with null when there is no data or
     * the local file is too large.
     */
    private void fileChoose(Intent data) {
        if (null == data || null == data.getData()) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        Uri result = data.getData();
        // The Uri's path is read as a file path, so the size check applies only when that path
        // names an existing local file; other content Uris skip the check and are passed through.
        File f = new File(result.getPath());
        if (f.exists()) {
            long l = f.length();

            //超过10m提示用户限制选择大小的文件
            LogUtil.getInstance().i("选择的文件大小==" + l);
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of 10,485,761 bytes is
            // refused with a toast, while one of exactly 10,485,760 passes.
            if (l > 10 * 1024 * 1024) {
                BaseToast.showToastNotRepeat(activity, "请上传小于10MB的文件", 2000);
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                return;
            }
        }
        LogUtil.getInstance().i("选择的文件的uri==" + result.getPath());
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Same checks as fileChoose, wrapping the accepted Uri in a one-element array.
     */
    private void fileChooseMore(Intent data) {
        if (null == data || null == data.getData()) {
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
                uploadMessageMore = null;
            }
            return;
        }

        Uri result = data.getData();
        File f = new File(result.getPath());
        if (f.exists()) {
            long l = f.length();

            //超过10m提示用户限制选择大小的文件
            LogUtil.getInstance().i("选择的文件大小==" + l);
            if (l > 10 * 1024 * 1024) {
                BaseToast.showToastNotRepeat(activity, "请上传小于10MB的文件", 2000);
                if (uploadMessageMore != null) {
                    uploadMessageMore.onReceiveValue(null);
                    uploadMessageMore = null;
                }
                return;
            }
        }
        LogUtil.getInstance().i("选择的文件的uri==" + result.getPath());
        if (uploadMessageMore != null) {
            uploadMessageMore.onReceiveValue(new Uri[]{result});
            uploadMessageMore = null;
        }
    }

    /**
     * Launches through activity even when a fragment was given, so the result arrives at the host
     * activity with FILE_VIDEO_CAMERA_REQUEST_CODE.
     */
    private void videoCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
        try {
            activity.startActivityForResult(intent, FILE_VIDEO_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
                uploadMessageMore = null;
            }
        }

    }

    /**
     * 视频相机的回调
     */
    public void videoCameraCallBack(Intent intent) {
        // A recording Uri is sent as a one-element array and the field is cleared, so the null
        // answer below runs only when there was no intent or no Uri.
        if (null != intent) {
            Uri uri = intent.getData();
            if (uploadMessageMore != null && null != uri) {
                uploadMessageMore.onReceiveValue(new Uri[]{uri});
                uploadMessageMore = null;
            }
        }
        if (uploadMessageMore != null) {
            uploadMessageMore.onReceiveValue(null);
            uploadMessageMore = null;
        }
    }

    /**
     * 回调拍照功能
     */
    public void chooseTakePhotoCallBack() {
        // The result code is not read here. A cancelled capture still runs takePhoto, which
        // answers null when decoding throws or gives no usable bitmap.
        if (uploadMessage != null) {
            takePhoto();
        } else if (uploadMessageMore != null) {
            takePhotoMore();
        }
    }

    /**
     * 回调自选文件功能
     */
    public void chooseFileCallBack(Intent intent) {
        // Hands the intent to the handler for whichever callback is pending, uploadMessage first;
        // with neither pending, the intent is ignored.
        if (uploadMessage != null) {
            fileChoose(intent);
        } else if (uploadMessageMore != null) {
            fileChooseMore(intent);
        }
    }

    /**
     * 回调自选相册功能
     */
    public void choosePhotoCallBack(int requestCode, int resultCode, Intent data) {
        // Nothing to answer when neither callback is pending.
        if (uploadMessage == null && uploadMessageMore == null)
            return;
        Uri uriFirst = null;

        if (data != null) {
            //获取照片路径
            uriFirst = data.getData();

            // The array callback goes through onActivityResultAboveL, which also checks
            // requestCode and resultCode. The single callback gets data.getData() directly, which
            // may be null.
            if (uploadMessageMore != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uriFirst);
                uploadMessage = null;
            }

        } else {
            // No data, as when the picker is cancelled, answers the pending callback with null.
            recycleCallBackInter();
        }
    }

    /**
     * 上传图片怕那张回调处理
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Any other request code returns without answering, leaving uploadMessageMore pending.
        if (requestCode != FILE_CHOOSE_PHOTO_REQUEST_CODE || uploadMessageMore == null) {
            return;
        }
        Uri[] results = null;
        // Any result other than RESULT_OK leaves results null, which WebView treats as a cancelled
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With multiple picks, ClipData holds each Uri, so three picked images give a
                // three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array with a single parsed Uri, so
                // if both are present only the data Uri is sent.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageMore.onReceiveValue(results);
        uploadMessageMore = null;
    }

    @Override
    public void permissionCallBack(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.getInstance().i("权限申请，被拒绝");
        // Every permission result arrives here. requestMultiResult is handed this object as the
        // listener for granted and failed outcomes.
        PermissionUtils.requestMultiResult(activity, permissions, grantResults, MyWebChromeClient.this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        LogUtil.getInstance().i("拿到权限，临时权限获取成功");
        // For example, the first grant for the photo code shows a toast, sets firstOne and answers
        // the page with null. When the user picks the camera again, the next grant opens toCamera
        // or toCameraMore. Because firstOne is shared by both codes, an earlier video grant also
        // lets the first photo grant open the camera.
        if (requestCode == FILE_TAKE_PHOTO_REQUEST_CODE) {
            if (firstOne) {
                LogUtil.getInstance().i("第二次拿到权限，走跳转，拿到权限，临时权限获取成功");
                if (uploadMessage != null) {
                    toCamera();
                } else if (uploadMessageMore != null) {
                    toCameraMore();
                }
            } else {
                Toast.makeText(activity, "拍照权限获取成功，再次点击进行拍照", Toast.LENGTH_SHORT).show();

                LogUtil.getInstance().i("第一次拿到权限，不做跳转，拿到权限，临时权限获取成功");
                firstOne = true;
                recycleCallBackInter();
            }
        } else if (requestCode == FILE_VIDEO_CAMERA_REQUEST_CODE) {
            // Recording opens only for the Uri-array callback, since only onShowFileChooser
            // requests this code.
            if (firstOne) {
                LogUtil.getInstance().i("第二次拿到权限，走跳转，拿到权限，临时权限获取成功");
                if (uploadMessageMore != null) {
                    videoCamera();
                }
            } else {
                Toast.makeText(activity, "录像权限获取成功，再次点击进行录像", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance().i("第一次拿到权限，不做跳转，拿到权限，临时权限获取成功");
                firstOne = true;
                recycleCallBackInter();
            }
        }
    }

    /**
     * Acts only when both the handler and myRunnable are set. Afterwards mHandler is null, so
     * later calls do nothing.
     */
    public void recycleRunnable() {
        if (mHandler != null && myRunnable != null) {
            mHandler.removeCallbacks(myRunnable);
            // With this object as token, only entries posted with it as their token are removed.
            mHandler.removeCallbacksAndMessages(MyWebChromeClient.this);
            mHandler = null;
            myRunnable = null;
        }
    }

    @Override
    public void onPermissionFailed() {
        // A denied permission answers the pending callback with null.
        recycleCallBackInter();
    }

    /**
     * Answers only one callback with null, uploadMessage first, and swallows any exception thrown
     * by the page callback.
     */
    public void recycleCallBackInter() {
        try {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            } else if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * When run, opens the camera for whichever callback is pending, uploadMessage first.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (uploadMessage != null) {
                toCamera();
            } else if (uploadMessageMore != null) {
                toCameraMore();
            }
        }
    }

    /**
     * Finds the first public method named setDisplayZoomControls on the settings object's class,
     * calls it with false and stops. An exception from that call is printed, and the loop still
     * ends.
     */
    public static void setZoomControlGoneX(WebSettings view, Object[] args) {
        Class classType = view.getClass();
        try {
            Class[] argsClass = new Class[args.length];
            for (int i = 0, j = args.length; i < j; i++) {
                argsClass[i] = args[i].getClass();
            }
            Method[] ms = classType.getMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        ms[i].invoke(view, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces WebView's private mZoomButtonsController field with a new controller whose zoom
     * buttons are hidden. If the field does not exist on the running platform,
     * NoSuchFieldException is printed and nothing changes. A view that is not a WebView makes set
     * throw IllegalArgumentException, which is only printed.
     */
    public static void setZoomControlGone(View view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues url with the system DownloadManager and saves it into the public Downloads directory
     * under a name guessed from the URL, Content-Disposition and MIME type. The returned id is
     * only logged; the finished download is handled by DownloadCompleteReceiver through its
     * broadcast.
     */
    @TargetApi(16)
    public static void downloadBySystem(Context context, String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许使用计费网络下载
        request.setAllowedOverMetered(false);
        // 下载管理界面不显示该记录
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        LogUtil.getInstance().i("fileName:{}"+fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        long downloadId = downloadManager.enqueue(request);
        LogUtil.getInstance().i("downloadId:{}"+downloadId);
    }

    /**
     * Opens a completed download with ACTION_VIEW, ignoring null intents and any action other than
     * ACTION_DOWNLOAD_COMPLETE.
     */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.getInstance().i("onReceive. intent:{}" + (intent != null ? intent.toUri(0) : null));
            if (intent != null) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // A missing id yields -1, for which the DownloadManager lookups below find no
                    // download.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    LogUtil.getInstance().i("downloadId:{}" + downloadId);
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                    LogUtil.getInstance().i("getMimeTypeForDownloadedFile:{}" + mimeType);
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "*/*";
                    }
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    LogUtil.getInstance().i("UriForDownloadedFile:{}" + uri);
                    // Without a Uri, for example when the download did not succeed, nothing is
                    // opened.
                    if (uri != null) {
                        Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                        handlerIntent.setDataAndType(uri, mimeType);
                        context.startActivity(handlerIntent);
                    }
                }
            }
        }
    }
}
