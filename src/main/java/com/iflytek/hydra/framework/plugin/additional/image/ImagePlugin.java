/*
 * Bridges JavaScript calls to Android image and video features: choosing pictures from a grid,
 * previewing a list of pictures, taking a photo and recording a video. Each public action first
 * checks storage permission and, if it is missing, builds a StoragePermsPlugin through reflection
 * and returns without replying. Choose and capture calls keep their message in mJsMessage, because
 * the reply is sent later from the permission callback, the activity result or the ImageDisposer
 * callback. Captures store a timestamped target path in mFilePath, get camera and storage
 * permissions, start the system capture screen, and on success submit an ImageDisposer to the
 * engine. Preview keeps its last path list in mPaths, so a later preview may leave out paths.
 */
package com.iflytek.hydra.framework.plugin.additional.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.R;
import com.iflytek.hydra.framework.bridge.ErrorMessage;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.hydra.framework.plugin.additional.perms.storage.StoragePermsPlugin;
import com.iflytek.mobilex.utils.AndroidVersion;
import com.iflytek.mobilex.utils.ScreenUtils;
import com.iflytek.mobilex.utils.UriUtil;
import com.lzy.imagepicker.ImageDataHolder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageBrowseActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image Plugin
 * <p>选择图片、预览图片
 * <p>拍摄照片和视频
 */
public class ImagePlugin extends HydraPlugin implements ImageDisposer.CallbackListener {

    /**
     * Used as the log tag when the storage permission result is logged.
     */
    private static final String PLUGIN_NAME = ImagePlugin.class.getSimpleName();
    public static final String DEFAULT_IMAGE_DIR = HydraConstants.ROOT_PATH + "image/";
    public static final String DEFAULT_VIDEO_DIR = HydraConstants.ROOT_PATH + "video/";

    /**
     * Captured files are named after the current time down to the second, followed by ".jpg" or
     * ".mp4".
     */
    public static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";
    private static final String PREFER_KEY_NAME = "cc_image_dir";

    /**
     * 视频拍摄参数
     */
    private static final String PARAM_QUALITY = "quality";
    /**
     * Both limits are optional integers; limitSize is given in megabytes and converted to bytes
     * before it reaches the capture intent.
     */
    private static final String PARAM_LIMIT_DURATION = "limitDuration";
    private static final String PARAM_LIMIT_SIZE = "limitSize";

    /**
     * 图片参数
     */
    private static final String PARAM_PATHS = "paths";
    /**
     * Upper bound on how many pictures may be picked; must be between 1 and DEF_MAX_COUNT.
     */
    private static final String PARAM_COUNT = "count";
    private static final String PARAM_LANDSCAPE = "isLandScape";

    /**
     * startCameraActivity compares this with the pending message's action to choose video over
     * photo, since both capture calls share one permission path.
     */
    private static final String ACTIION_RECORD_VIDEO = "recordVideo";
    private static final String PARAM_INDEX = "index";

    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 100;
    private static final int REQUEST_PERMISSION_TAKE_PHOTO = 101;
    private static final int REQUEST_PERMISSION_SDCARD = 102;

    /**
     * Activity request codes, matched in onActivityResult to choose the result handler.
     */
    private static final int PROF_REQUEST = 10001;
    private static final int CAMERA_REQUEST = 10000;
    private static final int VIDEO_REQUEST = 10002;

    /**
     * Error sent when the requested count falls outside 1..DEF_MAX_COUNT; its message is
     * registered in the static block below.
     */
    public static final int IMAGE_COUNT_OVERSTEP = 70051;

    private static final int DEF_MAX_SIZE = 2048;
    private static final int DEF_MAX_COUNT = 10;

    static {
        // Runs once at class load, so every instance shares this message mapping.
        ErrorMessage.add(IMAGE_COUNT_OVERSTEP, R.string.croods_image_count_overstep);
    }

    /**
     * Set before any permission request, so the camera screen and the result handlers reached
     * later all use the same path.
     */
    private String mFilePath = null;
    /**
     * Only one pending choose or capture request is kept; a new call replaces it, and preview
     * never sets it.
     */
    private JsMessage mJsMessage;
    /**
     * Kept between preview calls, so a call without paths previews the list from an earlier call.
     */
    private ArrayList<String> mPaths = new ArrayList<>();


    public ImagePlugin(HydraEngine engine) {
        super(engine);
        // ImagePicker is a shared singleton, so this loader applies to every picker screen the app
        // opens.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());
    }

    /**
     * 检查某权限是否存在,6.0版本以下
     */
    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (REQUEST_PERMISSION_TAKE_PHOTO == requestCode) {
            // Camera and storage were requested together in that order, so both results must be
            // present and granted, otherwise 60003 is sent.
            if (grantResults.length < 2 || grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                sendError(mJsMessage, 60003);
            } else {
                // 权限都申请到了
                startCameraActivity();
            }
        } else if (REQUEST_PERMISSION_SDCARD == requestCode) {
            // On grant the picker grid opens; refusal or an empty result array (a cancelled
            // dialog) replies 60004.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageGridActivity();
            } else {
                sendError(mJsMessage, 60004);
            }
        } else if (REQUEST_PERMISSION_CAMERA == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivity();
            } else {
                sendError(mJsMessage, 60003);
            }
        }
    }

    public void preview(JsMessage jsMessage) throws JSONException {
        // Uses the no-argument storage check, not the per-permission one.
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        //1.验证参数
        JSONObject params = jsMessage.parameters;
        //1.1 paths参数为空
        if (params.isNull(PARAM_PATHS) && mPaths.isEmpty()) {
            sendError(jsMessage, 20004, PARAM_PATHS);
            return;
        }
        //1.2 index参数为空
        if (params.isNull(PARAM_INDEX)) {
            sendError(jsMessage, 20004, PARAM_INDEX);
            return;
        }
        //paths是必须传入的参数，作为预览图片数据
        ArrayList<String> paths = params.isNull(PARAM_PATHS) ? new ArrayList<String>() : parseImagePaths(params.getJSONArray(PARAM_PATHS));
        if (!paths.isEmpty()) {
            mPaths.clear();
            for (String path : paths) {
                mPaths.add(UriUtil.fromCrossURL(path));
            }
        }
        //paths解析结果裁决
        if (mPaths.isEmpty()) {
            // Reached when paths was an empty array and no earlier list exists.
            sendError(jsMessage, 20003, PARAM_PATHS);
            return;
        }

        //index参数必须为int型,并且是非负整数
        int index = params.getInt(PARAM_INDEX);
        if (index < 0 || index >= mPaths.size()) {
            sendError(jsMessage, 20003, PARAM_INDEX);
            return;
        }
        //isLandScape参数，参看（{@linkImageBrowseActivity}）
        boolean isLandScape = false;
        if (!params.isNull(PARAM_LANDSCAPE)) {
            isLandScape = params.getBoolean(PARAM_LANDSCAPE);
        }

        //2.启动图片预览
        startPreviewActivity(mPaths, index, isLandScape);
        // Success is sent as soon as the screen is started, not when the user leaves it.
        sendResult(jsMessage, JsResult.success());
    }

    /**
     * 启动预览图片页面
     */
    private void startPreviewActivity(ArrayList<String> paths, int index, boolean isLandScape) {
        //1.Image Preview Activity
        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
        //2.设置待预览数据

        ImageDataHolder.getInstance().saveImages("extra_image_items", paths);
        intent.putExtra("selected_image_position", index);
        intent.putExtra("isLandScape", isLandScape);
        //3.start preview activity
        mContext.startActivity(intent);
    }

    /**
     * Copies the array entries as strings in their original order.
     */
    private ArrayList<String> parseImagePaths(JSONArray imagePaths) throws JSONException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < imagePaths.length(); i++) {
            String path = imagePaths.getString(i);
            paths.add(path);
        }
        return paths;
    }

    public void choose(JsMessage jsMessage) {
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        mJsMessage = jsMessage;
        JSONObject obj = jsMessage.parameters;
        // A missing or non-integer count keeps the default of 10; then count 0 or 11 is rejected
        // with error 70051 quoting 10.
        int count = DEF_MAX_COUNT;
        try {
            count = obj.getInt(PARAM_COUNT);
        } catch (JSONException e) {
            //ignore
        }
        if (count <= 0 || count > DEF_MAX_COUNT) {
            sendError(jsMessage, IMAGE_COUNT_OVERSTEP, DEF_MAX_COUNT);
            return;
        }
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setSelectLimit(count);
        // Hides the camera entry in the picker grid, so only existing pictures can be picked.
        imagePicker.setShowCamera(false);
        //没有写权限申请写权限
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The grid opens later from onRequestPermissionsResult if the user grants storage.
            requestPermissions(REQUEST_PERMISSION_SDCARD, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            startImageGridActivity();
        }
    }

    private void startImageGridActivity() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        // The selection comes back in onActivityResult under PROF_REQUEST.
        startActivityForResult(intent, PROF_REQUEST);
    }

    public void takePhoto(JsMessage jsMessage) {
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        mJsMessage = jsMessage;

        String imageDir = getImageDir();
        // createFile only builds a path and does not create the file; null means the directory
        // could not be made.
        File f = createFile(imageDir, ".jpg");
        if (f == null) {
            sendError(jsMessage, 30005, imageDir);
            return;
        }

        // 判断权限
        if (AndroidVersion.isBeforeMarshmallow() && !hasCameraPermission()) {
            sendError(mJsMessage, 60003);
            return;
        }
        mFilePath = f.getAbsolutePath();

        // Camera is bit 1 and storage is bit 8: 9 means both granted, 8 means only storage (ask
        // for camera), 1 means only camera (ask for storage), 0 means ask for both.
        int cameraFlag = hasPermission(Manifest.permission.CAMERA) ? 1 : 0;
        int sdFlag = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 << 3 : 0;
        int flag = cameraFlag | sdFlag;
        switch (flag) {
            case 0:
                //申请权限或者启动Camera
                requestPermissions(REQUEST_PERMISSION_TAKE_PHOTO, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 9:
                //启动照相
                startCameraActivity();
                break;
            case 8:
                requestPermissions(REQUEST_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA});
                break;
            case 1:
                requestPermissions(REQUEST_PERMISSION_SDCARD, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
        }
    }

    public void recordVideo(JsMessage jsMessage) {
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        mJsMessage = jsMessage;

        // Same flow as takePhoto but with the video directory and an ".mp4" name.
        String videoDir = getVideoDir();
        File f = createFile(videoDir, ".mp4");
        if (f == null) {
            sendError(jsMessage, 30005, videoDir);
            return;
        }

        // 判断权限
        if (AndroidVersion.isBeforeMarshmallow() && !hasCameraPermission()) {
            sendError(mJsMessage, 60003);
            return;
        }

        mFilePath = f.getAbsolutePath();

        int cameraFlag = hasPermission(Manifest.permission.CAMERA) ? 1 : 0;
        int sdFlag = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 << 3 : 0;
        int flag = cameraFlag | sdFlag;

        switch (flag) {
            case 0:
                //申请权限或者启动Camera
                requestPermissions(REQUEST_PERMISSION_TAKE_PHOTO, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 9:
                //启动录像
                startCameraActivity();
                break;
            case 8:
                requestPermissions(REQUEST_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA});
                break;
            case 1:
                requestPermissions(REQUEST_PERMISSION_SDCARD, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
        }
    }

    private void startCameraActivity() {
        //1.构造Action
        boolean isVideo = ACTIION_RECORD_VIDEO.equals(mJsMessage.action);
        //2.解析参数
        JSONObject params = mJsMessage.parameters;
        Intent i = new Intent();
        if (isVideo) {
            i.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            // Each video option is optional; a value that is not an int is logged and skipped.
            if (!params.isNull(PARAM_QUALITY)) {
                try {
                    int videoQualty = params.getInt(PARAM_QUALITY);
                    i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQualty);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!params.isNull(PARAM_LIMIT_DURATION)) {
                try {
                    int dur = params.getInt(PARAM_LIMIT_DURATION);
                    i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, dur);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!params.isNull(PARAM_LIMIT_SIZE)) {
                try {
                    int size = params.getInt(PARAM_LIMIT_SIZE);
                    // The 1024L factor makes the product a long; limitSize 5 gives 5 × 1024 × 1024
                    // = 5,242,880 bytes.
                    i.putExtra(MediaStore.EXTRA_SIZE_LIMIT, size * 1024 * 1024L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //URI
            Uri uri = UriUtil.getUriFromFile(mContext, new File(mFilePath));
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(i, VIDEO_REQUEST);

        } else {
            i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            Uri uri = UriUtil.getUriFromFile(mContext, new File(mFilePath));
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(i, CAMERA_REQUEST);
        }
    }

    private File createFile(String dir, String format) {
        File f = null;
        File d = new File(dir);

        // The directory is created when missing; if creation fails, null is returned and the
        // caller replies 30005.
        if (!d.exists() && !d.mkdirs()) {
            return f;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        String name = dateFormat.format(new Date()) + format;
        f = new File(dir, name);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1004 为图片选择页面返回选中结果
        if (resultCode == Activity.RESULT_OK || resultCode == 1004) {
            switch (requestCode) {
                case PROF_REQUEST:
                    handleProfRequest(intent);
                    break;
                case CAMERA_REQUEST:
                    handleCameraRequest();
                    break;
                case VIDEO_REQUEST:
                    handleVideoRequest();
                    break;
            }
        } else {
            // Any other result code, including a cancelled screen, replies 10007 to the pending
            // message.
            sendError(mJsMessage, 10007);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private String getImageDir() {
        return DEFAULT_IMAGE_DIR;
    }

    private String getVideoDir() {
        return DEFAULT_VIDEO_DIR;
    }

    private void handleProfRequest(Intent data) {
        // List of picked file paths placed in the result by the picker.
        ArrayList<String> images = data.getStringArrayListExtra("extra_result_items");
        if (images == null) {
            sendResult(mJsMessage, 99999, "ImagePlugin choose null paths");
            return;
        }
        // Whether the user asked for the original picture; forwarded to ImageDisposer unchanged.
        boolean isOriginal = data.getBooleanExtra("isOrigin", false);
        ImageDisposer.DisposeInfo info = new ImageDisposer.DisposeInfo(getImageDir(), isOriginal, images, this);
        info.setMaxSize(DEF_MAX_SIZE);
        int[] size = ScreenUtils.getScreenSize(mContext);
        info.setTargetWidth(size[0]);
        info.setTargetHeight(size[1]);
        ImageDisposer disposer = new ImageDisposer(mContext, info);
        // Processing runs through the engine, and the JavaScript reply comes back through
        // callback().
        mEngine.submit(disposer);
    }

    /**
     * 处理拍摄照片请求
     */
    private void handleCameraRequest() {
        // A single captured file goes to the image directory with the flag set to false.
        ImageDisposer.DisposeInfo info = new ImageDisposer.DisposeInfo(getImageDir(), false, mFilePath, this);
        info.setMaxSize(DEF_MAX_SIZE);
        //默认设置为全屏大小
        int[] size = ScreenUtils.getScreenSize(mContext);
        info.setTargetWidth(size[0]);
        info.setTargetHeight(size[1]);
        ImageDisposer disposer = new ImageDisposer(mContext, info);
        mEngine.submit(disposer);
    }

    private void handleVideoRequest() {
        // Unlike the photo case, the boolean slot is true and the output directory is the video
        // directory.
        ImageDisposer.DisposeInfo info = new ImageDisposer.DisposeInfo(getVideoDir(), true, mFilePath, this);
        info.setMaxSize(DEF_MAX_SIZE);
        //默认设置为全屏大小
        int[] size = ScreenUtils.getScreenSize(mContext);
        info.setTargetWidth(size[0]);
        info.setTargetHeight(size[1]);
        ImageDisposer disposer = new ImageDisposer(mContext, info);
        mEngine.submit(disposer);
    }

    /**
     * 是否有拍摄照片的权限
     */
    private boolean hasCameraPermission() {
        boolean flag = true;
        Camera mCamera = null;
        try {
            // Camera.open throws when the camera is unavailable or access is refused, which makes
            // the result false.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
        } catch (Exception ex) {
            flag = false;
        }
        if (null != mCamera) {
            // Releases the probe camera when it was opened, so the capture app can use it
            // afterwards.
            mCamera.release();
        }
        return flag;
    }

    @Override
    public void callback(int code, String retObj) {
        // 10000 is the success code from ImageDisposer; any other code is sent as an error with
        // retObj.
        if (code == 10000) {
            sendResult(mJsMessage, code, retObj);
        } else {
            sendError(mJsMessage, code, retObj);
        }
    }

    /**
     * 检测SD卡写权限
     **/
    private boolean hasPermission() {
        // Checks only WRITE_EXTERNAL_STORAGE, via ActivityCompat.
        int permsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HydraLog.d(PLUGIN_NAME, "Request permission result:" + permsResult);
        return permsResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 启用android static 插件
     */
    private void execStaticPlugin() {
        Class clazz = null;
        try {
            // Looks up the class by its canonical name; on failure clazz stays null and
            // createPlugin returns null.
            clazz = Class.forName(StoragePermsPlugin.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            HydraLog.w(e.getMessage());
        }
        // The returned plugin is not used here, and no reply goes to the waiting JavaScript
        // message on this path.
        createPlugin(clazz);
    }

    /**
     * 创建插件
     */
    private HydraPlugin createPlugin(Class clazz) {
        HydraPlugin plugin = null;
        try {
            // Only HydraPlugin subclasses with a constructor taking a HydraEngine can be built.
            if (clazz != null && HydraPlugin.class.isAssignableFrom(clazz)) {
                Constructor ctor = clazz.getDeclaredConstructor(HydraEngine.class);
                if (!ctor.isAccessible()) {
                    // Lets the constructor be called even if it is not public.
                    ctor.setAccessible(true);
                }
                plugin = (HydraPlugin) ctor.newInstance(mEngine);
            }
        } catch (Exception e) {
            // Any reflection or constructor failure is logged and null is returned.
            HydraLog.e("Error create plugin with class: " + clazz + ", error:" + e.getMessage());
            HydraLog.e(e);
        }
        return plugin;
    }

}
