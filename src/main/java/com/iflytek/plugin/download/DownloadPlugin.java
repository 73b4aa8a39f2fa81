/*
 * Exposes file downloading to JavaScript callers through the Hydra bridge: single and batch
 * downloads, a task screen, pause/resume/cancel by URL, and cancel-all. Entry points that start
 * work check write-storage permission and network, validate parameters, and resolve a target
 * directory confined to the SD card root. They then either hand FileDownloader instances to the
 * DownLoaderManger singleton or pass the URL list to DownTaskActivity. Progress returns through
 * MyDownloadTaskCallback, which throttles in-progress updates and forwards them to callback, where
 * status 10000 becomes a result and any other status an error. Leaving the page cancels every
 * task, deletes their files and tears the manager down.
 */
package com.iflytek.plugin.download;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.ErrorMessage;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.hydra.framework.plugin.additional.perms.storage.StoragePermsPlugin;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.NetworkUtils;
import com.iflytek.plugin.download.config.Config;
import com.iflytek.plugin.download.config.SysCode;
import com.iflytek.plugin.download.downloader.FileDownloader;
import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.listener.DownloadCallback;
import com.iflytek.plugin.download.listener.DownloadTaskCallback;
import com.iflytek.plugin.download.manager.DownLoaderManger;
import com.iflytek.plugin.download.storage.DbHelper;
import com.iflytek.plugin.download.ui.DownTaskActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlugin extends HydraPlugin implements DownloadCallback{

    /**
     * Used only as the log tag.
     */
    private static final String PLUGIN_NAME = DownloadPlugin.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two forwarded updates whose status is 1.
     */
    private static final long MIN_CALLBACK_INTERVAL = 1000;

    private static final String PARAM_URL = "url";
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_MAX_CHANNEL = "maxChannel";
    private static final String PARAM_OVERRIDE_FILE = "overrideFile";
    private static final String PARAM_DOWNLOAD_DIR = "downloadDir";
    private static final String PARAM_URLS = "urls";
    private static final String PARAM_IS_DELETE_FILE = "isDeleteFile";


    /**
     * The three operation codes accepted as taskId by executeTask; its range check relies on them
     * being the contiguous values 0 to 2.
     */
    private static final int OP_START = 0;
    private static final int OP_PAUSE = 1;
    private static final int OP_CANCEL = 2;

    private JsMessage mJsMessage;

    static {
        // Maps this plugin's own error codes to string resources, so the sendError calls below can
        // use codes 70027 to 70031.
        ErrorMessage.add(70027, com.iflytek.hydra.framework.R.string.download_dir_unavailable);
        ErrorMessage.add(70028, com.iflytek.hydra.framework.R.string.duplicate_download_task);
        ErrorMessage.add(70029, com.iflytek.hydra.framework.R.string.download_fail);
        ErrorMessage.add(70031, com.iflytek.hydra.framework.R.string.download_listen_for_nothing);
        ErrorMessage.add(70030, com.iflytek.hydra.framework.R.string.download_has_stopped);
    }

    public DownloadPlugin(HydraEngine engine) {
        super(engine);
        // Runs on each construction with the application context, before any entry point can reach
        // the manager.
        DbHelper.init(mContext.getApplicationContext());
    }

    /**
     * Returns the default directory for a null or empty parameter, otherwise a path under the SD
     * card root, or null when the result escapes that root; callers turn null into error 70027.
     * Example: "Download" gives SDCARD_PATH/Download, while "../x" resolves outside and gives
     * null.
     */
    private String getDownloadDir(String param){
        if (TextUtils.isEmpty(param)) {
            return SysCode.DEFAULT_DOWNLOAD_DIR;
        }
        // 拼接在根目录后面
        File file = new File(HydraConstants.SDCARD_PATH, param);
        if (!isInsideSdcard(file)) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private boolean isInsideSdcard(File file) {
        try {
            // Canonical paths resolve ".." and symlinks on both sides, so the comparison is made
            // on real locations.
            String basePath = new File(HydraConstants.SDCARD_PATH, ".").getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as a path beginning with the root's name
            // plus "2" from passing the prefix test.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            HydraLog.w(e.getMessage());
            return false;
        }
    }

    /**
     * 申请下载,对外接口
     */
    public void download(JsMessage jsMessage) throws JSONException {
        mJsMessage = jsMessage;
        JSONObject jsonObject = jsMessage.parameters;
        // Without permission, the storage permission plugin is instantiated and the call returns
        // with no reply to this message.
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        // A network model of 0 is treated as no connection and reported as 70002.
        int number = NetworkUtils.getNetworkModel(mContext);
        if (0 == number) {
            sendError(jsMessage, 70002);
            return;
        }
        // isNull is true both for a missing key and for an explicit JSON null.
        if (jsonObject.isNull(PARAM_URL)) {
            sendError(jsMessage, 20004);
            return;
        }
        String url = jsonObject.getString(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            sendError(jsMessage, 20004);
            return;
        }

        // Existing files are kept unless the caller passes overrideFile true.
        boolean params_overrideFile = false;
        if (!jsonObject.isNull(PARAM_OVERRIDE_FILE)) {
            params_overrideFile = jsonObject.getBoolean(PARAM_OVERRIDE_FILE);
        }

        String params_downloadDir = null;
        if (!jsonObject.isNull(PARAM_DOWNLOAD_DIR)) {
            params_downloadDir = jsonObject.getString(PARAM_DOWNLOAD_DIR);
        }
        String downloadPath = getDownloadDir(params_downloadDir);
        if (downloadPath == null) {
            sendError(jsMessage, 70027);
            return;
        }

        // 同一地址的任务已存在时返回错误
        if (DownLoaderManger.getInstance().isExist(url)) {
            sendError(jsMessage, 70028);
            return;
        }
        // No result is sent here; the caller hears back only through the per-task callback bound
        // to this message.
        FileInfo fileInfo = new FileInfo(url, downloadPath);
        MyDownloadTaskCallback downloadTaskCallback = new MyDownloadTaskCallback(this, jsMessage);
        FileDownloader downloader = new FileDownloader(fileInfo,downloadTaskCallback);
        DownLoaderManger.getInstance().addTask(downloader, params_overrideFile);

    }

    /**
     * 批量下载文件
     */
    public void downloadFiles(JsMessage jsMessage) throws JSONException {
        mJsMessage = jsMessage;
        JSONObject args = jsMessage.parameters;
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        int number = NetworkUtils.getNetworkModel(mContext);
        if (0 == number) {
            sendError(jsMessage, 70002);
            return;
        }
        UnicLog.i(PLUGIN_NAME, "args=" + args.toString());

        if (args.isNull(PARAM_URLS)) {
            sendError(jsMessage, 20004, PARAM_URLS);
            return;
        }

        // Accepts 1 to 10; Config.setMaxChannel is a static call, so the value is not scoped to
        // this message.
        if (!args.isNull(PARAM_MAX_CHANNEL)) {
            int maxChannel = args.getInt(PARAM_MAX_CHANNEL);
            if (maxChannel <= 0 || maxChannel > 10) {
                // 并发数不匹配
                sendError(jsMessage, 20003, "maxChannel");
                return;
            }
            Config.setMaxChannel(args.getInt(PARAM_MAX_CHANNEL));
        }



        boolean params_overrideFile = false;
        if (!args.isNull(PARAM_OVERRIDE_FILE)) {
            params_overrideFile = args.getBoolean(PARAM_OVERRIDE_FILE);
        }

        String params_downloadDir = null;
        if (!args.isNull(PARAM_DOWNLOAD_DIR)) {
            params_downloadDir = args.getString(PARAM_DOWNLOAD_DIR);
        }
        String downloadPath = getDownloadDir(params_downloadDir);
        if (downloadPath == null) {
            sendError(jsMessage, 70027);
            return;
        }

        List<String> urlList = new ArrayList<>();

        if (!args.isNull(PARAM_URLS)) {
            // The value is a string holding a JSON array; for example ["a","b"] yields two URLs
            // and two tasks.
            String params = args.getString(PARAM_URLS);
            if (TextUtils.isEmpty(params)) {
                sendError(jsMessage, 20004, PARAM_URLS);
                return;
            } else{
                urlList = parseParams(params);
            }
        }
        // Unlike download, there is no isExist check here, and every task's callback shares the
        // same message.
        for (String url : urlList) {
            FileInfo fileInfo = new FileInfo(url, downloadPath);
            MyDownloadTaskCallback downloadTaskCallback = new MyDownloadTaskCallback(this, jsMessage);
            FileDownloader downloader = new FileDownloader(fileInfo,downloadTaskCallback);
            DownLoaderManger.getInstance().addTask(downloader, params_overrideFile);
        }
    }

    /**
     * 执行下载任务
     */
    public void executeTask(JsMessage jsMessage) throws JSONException {
        JSONObject args = jsMessage.parameters;
        UnicLog.i(PLUGIN_NAME, "args=" + args.toString());
        if(args.isNull(PARAM_URL)){
            sendError(jsMessage,20004,PARAM_URL);
            return;
        }
        if(args.isNull(PARAM_TASK_ID)){
            sendError(jsMessage,20004,PARAM_TASK_ID);
            return;
        }
        int taskId = args.getInt(PARAM_TASK_ID);
        if(taskId < OP_START || taskId > OP_CANCEL){
            sendError(jsMessage,20003,PARAM_TASK_ID);
            return;
        }

        String url = args.getString(PARAM_URL);
        if(TextUtils.isEmpty(url)){
            sendError(jsMessage,20004,PARAM_URL);
            return;
        }

        switch (taskId){
            case OP_PAUSE:
                DownLoaderManger.getInstance().pauseDownloadTask(url);
                break;
            case OP_START:
                DownLoaderManger.getInstance().resumeDownloadTask(url);
                break;
            case OP_CANCEL:
                DownLoaderManger.getInstance().cancelDownloadTask(url);
                break;
            default:
                break;
        }
        sendResult(jsMessage, JsResult.success());
    }

    /**
     * Without a url every task is cancelled, with one only that task; isDeleteFile defaults to
     * false. An empty url string is reported as 20003, not 20004.
     */
    public void cancel(JsMessage jsMessage) throws JSONException{
        JSONObject args = jsMessage.parameters;
        UnicLog.i(PLUGIN_NAME, "args=" + args.toString());
        boolean isDeleteFile = false;
        if(!args.isNull(PARAM_IS_DELETE_FILE)){
            isDeleteFile = args.getBoolean(PARAM_IS_DELETE_FILE);
        }
        if(args.isNull(PARAM_URL)){
            DownLoaderManger.getInstance().cancelAllTask(isDeleteFile);
        }else {
            String url = args.getString(PARAM_URL);
            if(TextUtils.isEmpty(url)){
                sendError(jsMessage,20003,PARAM_URL);
                return;
            }else{
                DownLoaderManger.getInstance().cancelDownloadTask(url,isDeleteFile);
            }
        }
        sendResult(jsMessage, JsResult.success());
    }


    /**
     * Reads each array element with getString; text that is not a JSON array throws JSONException,
     * which propagates to the calling entry point.
     */
    private ArrayList<String> parseParams(String param) throws JSONException {
        JSONArray jsonArray = new JSONArray(param);
        ArrayList<String> urllist = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String url = jsonArray.getString(i);
            urllist.add(url);
        }
        return urllist;
    }

    /**
     * 启动下载界面
     */
    public void downloadTask(JsMessage jsMessage) throws JSONException {
        final JSONObject args = jsMessage.parameters;
        if (!hasPermission()) {
            execStaticPlugin();
            return;
        }
        int number = NetworkUtils.getNetworkModel(mContext);
        if (0 == number) {
            sendError(jsMessage, 70002);
            return;
        }
        UnicLog.i(PLUGIN_NAME, "args=" + args.toString());

        if (args.isNull(PARAM_URLS)) {
            sendError(jsMessage, 20004, PARAM_URLS);
            return;
        }


        if (!args.isNull(PARAM_MAX_CHANNEL)) {
            int maxChannel = args.getInt(PARAM_MAX_CHANNEL);
            if (maxChannel <= 0 || maxChannel > 10) {
                // 并发数不匹配
                sendError(jsMessage, 20003, "maxChannel");
                return;
            }
            Config.setMaxChannel(args.getInt(PARAM_MAX_CHANNEL));
        }


        // 文件保存路径
        boolean params_overrideFile = false;
        if (!args.isNull(PARAM_OVERRIDE_FILE)) {
            params_overrideFile = args.getBoolean(PARAM_OVERRIDE_FILE);
        }
        String params_downloadDir = null;
        if (!args.isNull(PARAM_DOWNLOAD_DIR)) {
            params_downloadDir = args.getString(PARAM_DOWNLOAD_DIR);
        }
        String downloadPath = getDownloadDir(params_downloadDir);
        if (downloadPath == null) {
            sendError(jsMessage, 70027);
            return;
        }

        ArrayList<String> urllist = null;
        if (!args.isNull(PARAM_URLS)) {
            String params = args.getString(PARAM_URLS);
            if (TextUtils.isEmpty(params)) {
                sendError(jsMessage, 20004, PARAM_URLS);
                return;
            } else {
                urllist = parseParams(params);
            }
        }
        startTaskActivity(urllist, downloadPath, params_overrideFile);
        sendResult(jsMessage, JsResult.success());
    }

    private void startTaskActivity(ArrayList<String> urllist, String downloadDir, boolean params_overrideFile) {
        // The extra keys are the names under which the list, directory and override flag reach
        // DownTaskActivity.
        Intent intent = new Intent(mContext, DownTaskActivity.class);
        intent.putStringArrayListExtra("urllist", urllist);
        intent.putExtra("mDownloadDir", downloadDir);
        intent.putExtra("overrideFile", params_overrideFile);
        mContext.startActivity(intent);
    }


    /**
     * Any page change cancels all tasks with file deletion and then destroys the manager.
     */
    @Override
    public void onPageChanged(String url){
        super.onPageChanged(url);
        stopTask();
    }

    private void stopTask(){
        DownLoaderManger.getInstance().cancelAllTask(true);
        DownLoaderManger.getInstance().destory();
    }

    @Override
    public void callback(JsMessage jsMessage, int status,String msg, int keepStatus) {
        // 10000 is the success code. keepStatus is 1 while a download is unfinished and 0 once it
        // finishes, as set by MyDownloadTaskCallback.
        if(status == 10000) {
            sendResult(jsMessage,new JsResult(status, msg,keepStatus));
        }else{
            sendError(jsMessage, status);
        }
    }

    private boolean hasPermission(){
        // Only WRITE_EXTERNAL_STORAGE is checked; the result is logged before comparing.
        int permsResult = ActivityCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HydraLog.d(PLUGIN_NAME, "Request permission result:" + permsResult);
        return permsResult == PackageManager.PERMISSION_GRANTED;
    }

    private void execStaticPlugin() {
        Class clazz = null;
        try {
            // If the lookup fails, clazz stays null and createPlugin returns null without creating
            // anything.
            clazz = Class.forName(StoragePermsPlugin.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            HydraLog.w(e.getMessage());
        }
        // The returned instance is not kept; constructing it is the whole action here.
        createPlugin(clazz);
    }

    /**
     * Returns null for a null class or one that is not a HydraPlugin. Otherwise it needs a
     * constructor taking HydraEngine, made accessible if it is not public. Any reflection or
     * constructor failure is logged and also yields null.
     */
    private HydraPlugin createPlugin(Class pluginClazz) {
        Class<?> clazz = pluginClazz;
        HydraPlugin plugin = null;
        if (clazz == null) return null;
        try {
            if (!HydraPlugin.class.isAssignableFrom(clazz)){
                return null;
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor(HydraEngine.class);
            if (!constructor.isAccessible()){
                constructor.setAccessible(true);
            }
            plugin = (HydraPlugin) constructor.newInstance(mEngine);
        } catch (Exception ex) {
            HydraLog.e("Error create plugin with class: " + clazz + ", error:" + ex.getMessage());
            HydraLog.e(ex);
        }
        return plugin;
    }

    /**
     * Holds the plugin and message through soft references; once either has been cleared, updates
     * are silently dropped.
     */
    private static class MyDownloadTaskCallback implements DownloadTaskCallback{

        private SoftReference<DownloadCallback> mDownloadCallback = null;
        private SoftReference<JsMessage> mJsMessage = null;

        /**
         * Starts at construction time, so status-1 updates in the first second after a task is
         * created are dropped.
         */
        private long mLastSendTime = System.currentTimeMillis();


        public MyDownloadTaskCallback(DownloadCallback downloadCallback,JsMessage jsMessage) {
            mDownloadCallback = new SoftReference<DownloadCallback>(downloadCallback);
            mJsMessage = new SoftReference<JsMessage>(jsMessage);
        }

        @Override
        public void callback(DownloadResponse entity) {
            DownloadCallback downloadCallback = mDownloadCallback.get();
            JsMessage jsMessage = mJsMessage.get();

            if (downloadCallback !=null && jsMessage!= null) {
                long timeNow = System.currentTimeMillis();
                long timeInterval = timeNow - mLastSendTime;

                int taskStatus = entity.getStatus();
                // Example: last send at t=0, a status-1 update at t=600 is dropped and one at
                // t=1200 is forwarded; any other status is forwarded regardless of the interval.
                if(timeInterval < MIN_CALLBACK_INTERVAL && taskStatus == 1){
                    // 下载过程中,超过一秒,回调一次
                    return;
                }
                UnicLog.i(PLUGIN_NAME, JsonUtil.toJson(entity));
                // Finished downloads send keepStatus 0, unfinished ones 1.
                if(entity.finished){
                    downloadCallback.callback(jsMessage, 10000, JsonUtil.toJson(entity), 0);
                }else{
                    downloadCallback.callback(jsMessage, 10000, JsonUtil.toJson(entity), 1);
                }
                // The timestamp moves only when an update is actually forwarded, so dropped
                // updates do not delay the next one.
                mLastSendTime = timeNow;
            }
        }
    }

}
