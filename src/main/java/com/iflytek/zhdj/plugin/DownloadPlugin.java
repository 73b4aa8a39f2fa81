/*
 * Exposes download handlers to web pages through the Hydra bridge. Each handler checks the
 * message's JSON parameters and resolves a target directory under the SD card path. It then either
 * hands FileDownloader tasks to the shared DownLoaderManger singleton or opens DownTaskActivity
 * for a task list page. All downloaders created here share one callback, which relays their events
 * to whichever JsMessage the latest download or downloadFiles call stored and limits in-progress
 * events to one per second. executeTask and cancel act on existing tasks by URL and answer with a
 * plain success result. A page change cancels every task in the manager, deleting its files, and
 * clears the manager's list.
 */
package com.iflytek.zhdj.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.ErrorMessage;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.NetworkUtils;
import com.iflytek.plugin.download.config.Config;
import com.iflytek.plugin.download.config.SysCode;
import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.listener.DownloadTaskCallback;
import com.iflytek.plugin.download.storage.DbHelper;
import com.iflytek.plugin.download.ui.DownTaskActivity;
import com.iflytek.zhdj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlugin extends HydraPlugin {


    static {
        // Runs once when the class loads, so these plugin-specific codes are paired with their
        // string resources in ErrorMessage before any handler can send them.
        ErrorMessage.add(70027, R.string.download_dir_unavailable);
        ErrorMessage.add(70028, R.string.duplicate_download_task);
        ErrorMessage.add(70029, R.string.download_fail);
        ErrorMessage.add(70031, R.string.download_listen_for_nothing);
        ErrorMessage.add(70030, R.string.download_has_stopped);
    }

    private static final String PLUGIN_NAME = DownloadPlugin.class.getSimpleName();
    private static final String PARAM_URLS = "urls";
    private static final String PARAM_URL = "url";
    private static final String PARAM_MAX_CHANNEL = "maxChannel";
    private static final String PARAM_OVERRIDE_FILE = "overrideFile";
    private static final String PARAM_DOWNLOAD_DIR = "downloadDir";
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_IS_DELETE_FILE = "isDeleteFile";
    /**
     * These three values are the only taskId values executeTask accepts: 0 resumes, 1 pauses and 2
     * cancels the task for a URL.
     */
    private static final int OP_START = 0;
    private static final int OP_PAUSE = 1;
    private static final int OP_CANCEL = 2;
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis().
     */
    private static final long MIN_CALLBACK_INTERVAL = 1000;

    /**
     * Overwritten at the start of every download and downloadFiles call, even one that then fails
     * validation, and never set by other handlers. Events from all running tasks go to the most
     * recent message, so an earlier caller stops hearing about its own tasks. It is null until one
     * of those two handlers has run.
     */
    private JsMessage mJsMessage;
    /**
     * Set at construction, so an in-progress event arriving within the first second after the
     * plugin is built is dropped.
     */
    private long mLastSendTime = System.currentTimeMillis();

    //下载文件回调，结果发送给最近一次调用的js消息
    private DownloadTaskCallback mDownloadTaskCallback = new DownloadTaskCallback() {
        // One instance serves every downloader, so the one-second timer is shared across tasks:
        // with two tasks running, a progress event from one can suppress the other's. Only status
        // 1 events are throttled; start, pause, cancel, error and finish events always pass. For
        // example, with the last send at 5000 ms, a progress event at 5600 is dropped, and one at
        // 6100 is sent and moves mLastSendTime to 6100. Finished events use the plain sendResult
        // form; all others go in a JsResult built with a third argument of 1.
        @Override
        public void callback(DownloadResponse entity) {
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - mLastSendTime;
            int dlstatus = entity.getStatus();
            //这里处理进度，限制回调频率（状态1为下载中）
            if (timeInterval < MIN_CALLBACK_INTERVAL && dlstatus == 1) {
                return;
            }
            UnicLog.i("DownloadPlugin", JsonUtil.toJson(entity));
            if (entity.finished) {
                sendResult(mJsMessage, 10000, JsonUtil.toJson(entity));
            } else {
                JsResult result = new JsResult(10000, JsonUtil.toJson(entity), 1);
                sendResult(mJsMessage, result);
            }
            mLastSendTime = currentTime;
        }
    };

    public DownloadPlugin(HydraEngine engine) {
        super(engine);
        // The database helper is set up with the application context here, before any
        // FileDownloader created by this plugin can use it.
        DbHelper.init(mContext.getApplicationContext());
    }

    /**
     * @param downloadDir 下载目录
     * @return 下载目录的绝对路径，目录不在SD卡目录内时返回null
     */
     private String getDownloadDir(String downloadDir) {
        //若未指定 以默认目录
        if (TextUtils.isEmpty(downloadDir)) {
            // Only a null or empty value takes the default, and the default is returned without
            // the SD card containment check below.
            return SysCode.DEFAULT_DOWNLOAD_DIR;
        }
        // The requested directory is taken relative to SDCARD_PATH; getCanonicalPath then resolves
        // "." and ".." segments and symbolic links so the comparison sees the real location. For
        // example, a downloadDir of "../data" canonicalizes to a path outside the base and yields
        // null.
        File dir = new File(HydraConstants.SDCARD_PATH, downloadDir);
        try {
            String basePath = new File(HydraConstants.SDCARD_PATH).getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            // The separator is appended before the prefix test so that a sibling such as
            // "/sdcard2/x" is not accepted for a base of "/sdcard".
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // The base directory itself is allowed, as is anything below it; everything else is
            // refused.
            if (!dirPath.equals(basePath) && !dirPath.startsWith(basePrefix)) {
                return null;
            }
        } catch (IOException e) {
            // A failure to canonicalize is treated like an out-of-bounds directory, and callers
            // turn the null into error 70027.
            UnicLog.e(PLUGIN_NAME, e.getMessage(), e);
            return null;
        }
        // The absolute form is returned, not the canonical one checked above.
        return dir.getAbsolutePath();
    }

    //--------------------------------下载单个文件--------------------------------

    /**
     * 下载单个文件
     */
     public void download(JsMessage jsMessage) throws JSONException {
        // Assigned before any check, so even a call that fails validation redirects later events
        // of running tasks to this message.
        mJsMessage = jsMessage;
        JSONObject jsonObject = jsMessage.parameters;
        // When the network model reports 0, error 70002 is sent before any parameter is read.
        if (NetworkUtils.getNetworkModel(mContext) == 0) {
            sendError(jsMessage, 70002);
            return;
        }
        // isNull is true both for a missing key and for an explicit JSON null.
        if (jsonObject.isNull(PARAM_URL)) {
            sendError(jsMessage, 20004);
            return;
        }
        //url
        String url = jsonObject.getString(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            sendError(jsMessage, 20004);
            return;
        }
        //是否允许下载文件覆盖当前文件 默认false
        boolean overrideFile = false;
        if (!jsonObject.isNull(PARAM_OVERRIDE_FILE)) {
            // getBoolean throws JSONException for a value that is not a boolean, and the exception
            // leaves the method without an error reply.
            overrideFile = jsonObject.getBoolean(PARAM_OVERRIDE_FILE);
        }
        //设定文件下载路径
        String downloadDir = null;
        if (!jsonObject.isNull(PARAM_DOWNLOAD_DIR)) {
            downloadDir = jsonObject.getString(PARAM_DOWNLOAD_DIR);
        }
        //若未指定 以默认目录
        downloadDir = getDownloadDir(downloadDir);
        // Null means the directory resolved outside the SD card path or could not be
        // canonicalized.
        if (downloadDir == null) {
            sendError(jsMessage, 70027);
            return;
        }
        //添加下载任务
        boolean isExist = DownLoaderManger.getInstance().isExist(url);
        if (isExist) {
            //下载任务已存在
            sendError(jsMessage, 70028);
            return;
        }
        // No success reply is sent here; the caller learns the outcome only through the shared
        // callback bound to mJsMessage.
        FileDownloader fileDownloader = new FileDownloader(new FileInfo(url, downloadDir), mDownloadTaskCallback);
        //添加到加载任务
        DownLoaderManger.getInstance().addTask(fileDownloader, overrideFile);

    }

    //--------------------------------下载所有文件--------------------------------

    /**
     * 下载多个文件，使用多线程下载
     * 参数urls必须存在，示例：[
     * "url1",
     * "url2",
     * "url3"]
     * 参数maxChannel 可选最大下载线程数,范围1-10
     * 参数  downloadDir:文件下载路径
     * 参数  overrideFile 是否允许下载文件覆盖当前文件 默认false
     */
     public void downloadFiles(JsMessage jsMessage) throws JSONException {
        // Shares the same validation order and reply rules as download, except that the URLs are
        // not checked against existing tasks.
        mJsMessage = jsMessage;
        JSONObject jsonObject = jsMessage.parameters;
        if (NetworkUtils.getNetworkModel(mContext) == 0) {
            sendError(jsMessage, 70002);
            return;
        }
        UnicLog.i(PLUGIN_NAME, "args=" + jsonObject.toString());
        if (jsonObject.isNull(PARAM_URLS)) {
            sendError(jsMessage, 20004, PARAM_URLS);
            return;
        }
        if (!jsonObject.isNull(PARAM_MAX_CHANNEL)) {
            // The accepted range is 1 to 10 inclusive; for example, 0 or 11 is answered with error
            // 20003 naming the parameter.
            int maxChannel = jsonObject.getInt(PARAM_MAX_CHANNEL);
            if (maxChannel <= 0 || maxChannel > 10) {
                //超过允许范围
                sendError(jsMessage, 20003, PARAM_MAX_CHANNEL);
                return;
            }
            // The limit is stored through a static Config call rather than being passed along with
            // the tasks created below.
            Config.setMaxChannel(jsonObject.getInt(PARAM_MAX_CHANNEL));
        }
        //是否允许下载文件覆盖当前文件,默认false
        boolean overrideFile = false;
        if (!jsonObject.isNull(PARAM_OVERRIDE_FILE)) {
            overrideFile = jsonObject.getBoolean(PARAM_OVERRIDE_FILE);
        }
        //设定文件下载路径
        String downloadDir = null;
        if (!jsonObject.isNull(PARAM_DOWNLOAD_DIR)) {
            downloadDir = jsonObject.getString(PARAM_DOWNLOAD_DIR);
        }
        //若未指定 以默认目录
        downloadDir = getDownloadDir(downloadDir);
        if (downloadDir == null) {
            sendError(jsMessage, 70027);
            return;
        }
        List<String> urllist = new ArrayList<>();
        //获取将要下载的url列表
        if (!jsonObject.isNull(PARAM_URLS)) {
            String params = jsonObject.getString(PARAM_URLS);
            if (TextUtils.isEmpty(params)) {
                sendError(jsMessage, 20004, PARAM_URLS);
                return;
            }
            // A urls value that is a plain string rather than an array makes the JSONArray
            // constructor throw JSONException out of this method.
            urllist = parseParams(params);
        }
        // Each URL becomes its own task with no duplicate check and no reply on success. An empty
        // array adds nothing and sends nothing back.
        for (String url : urllist) {
            FileDownloader fileDownloader = new FileDownloader(new FileInfo(url, downloadDir), mDownloadTaskCallback);
            //添加到加载任务
            DownLoaderManger.getInstance().addTask(fileDownloader, overrideFile);
        }
    }

    //---------------------------------下载任务列表--------------------------------


    public void executeTask(JsMessage jsMessage) throws JSONException {
        JSONObject jsonObject = jsMessage.parameters;
        UnicLog.i(PLUGIN_NAME, "args=" + jsonObject.toString());
        // The presence of url is checked before taskId, but an empty url is only rejected after
        // the taskId range check.
        if (jsonObject.isNull(PARAM_URL)) {
            sendError(jsMessage, 20004, PARAM_URL);
            return;
        }
        if (jsonObject.isNull(PARAM_TASK_ID)) {
            sendError(jsMessage, 20004, PARAM_TASK_ID);
            return;
        }
        // org.json's getInt also accepts numeric strings and truncates fractional numbers, so "1"
        // or 1.7 both select pause.
        int taskId = jsonObject.getInt(PARAM_TASK_ID);
        if (taskId < OP_START || taskId > OP_CANCEL) {
            sendError(jsMessage, 20003, PARAM_TASK_ID);
            return;
        }
        String url = jsonObject.getString(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            sendError(jsMessage, 20004, PARAM_URL);//url必传
            return;
        }
        // The manager's outcome is not inspected, so success is reported even when no task exists
        // for the URL.
        switch (taskId) {
            case OP_START: {
                DownLoaderManger.getInstance().resumeDownloadTask(url);
                break;
            }
            case OP_PAUSE: {
                DownLoaderManger.getInstance().pauseDownloadTask(url);
                break;
            }
            case OP_CANCEL: {
                DownLoaderManger.getInstance().cancelDownloadTask(url);
                break;
            }
        }
        sendResult(jsMessage, JsResult.success());
    }

    /**
     * 取消指定下载任务
     *
     * @throws JSONException
     */

    public void cancel(JsMessage jsMessage) throws JSONException {
        JSONObject jsonObject = jsMessage.parameters;
        UnicLog.i(PLUGIN_NAME, "args=" + jsonObject.toString());
        //设置是否删除本地文件
        boolean isDeleteFile = false;
        // Defaults to keeping files on disk unless isDeleteFile is true.
        if (!jsonObject.isNull(PARAM_IS_DELETE_FILE)) {
            isDeleteFile = jsonObject.getBoolean(PARAM_IS_DELETE_FILE);
        }
        //未指定下载文件，取消全部下载任务
        if (jsonObject.isNull(PARAM_URL)) {
            DownLoaderManger.getInstance().cancelAllTask(isDeleteFile);
        } else {
            String url = jsonObject.getString(PARAM_URL);
            if (TextUtils.isEmpty(url)) {
                sendError(jsMessage, 20003, "url");//url必传
                return;
            }
            // Unlike executeTask's cancel, this path passes the delete flag to the manager.
            DownLoaderManger.getInstance().cancelDownloadTask(url, isDeleteFile);
        }
        sendResult(jsMessage, JsResult.success());
    }

    /**
     * 解析参数串
     * example：["url1","url2","url3"]
     *
     * @param urls Json数组串
     * @throws JSONException
     */
    private ArrayList<String> parseParams(String urls) throws JSONException {
        // Each element goes through getString, so non-string elements such as numbers become their
        // text form.
        JSONArray jsonArray = new JSONArray(urls);
        ArrayList<String> urllist = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String url = jsonArray.getString(i);
            urllist.add(url);
        }
        return urllist;
    }

    /**
     * 打开下载任务列表页面下载多个文件
     *
     * @throws JSONException
     */

    public void downloadTask(JsMessage jsMessage) throws JSONException {
        // This handler does not set mJsMessage; downloads started from the task list page are not
        // reported through this plugin's callback.
        JSONObject jsonObject = jsMessage.parameters;
        if (NetworkUtils.getNetworkModel(mContext) == 0) {
            sendError(jsMessage, 70002);
            return;
        }
        UnicLog.i(PLUGIN_NAME, "args=" + jsonObject.toString());
        if (jsonObject.isNull(PARAM_URLS)) {
            sendError(jsMessage, 20004, PARAM_URLS);//url必传
            return;
        }
        if (!jsonObject.isNull(PARAM_MAX_CHANNEL)) {
            int maxChannel = jsonObject.getInt(PARAM_MAX_CHANNEL);
            if (maxChannel <= 0 || maxChannel > 10) {
                //超过允许范围
                sendError(jsMessage, 20003, PARAM_MAX_CHANNEL);
                return;
            }
            Config.setMaxChannel(jsonObject.getInt(PARAM_MAX_CHANNEL));
        }
        //是否允许下载文件覆盖当前文件,默认false
        boolean overrideFile = false;
        if (!jsonObject.isNull(PARAM_OVERRIDE_FILE)) {
            overrideFile = jsonObject.getBoolean(PARAM_OVERRIDE_FILE);
        }
        //设定文件下载路径
        String downloadDir = null;
        if (!jsonObject.isNull(PARAM_DOWNLOAD_DIR)) {
            downloadDir = jsonObject.getString(PARAM_DOWNLOAD_DIR);
        }
        //若未指定 以默认目录
        downloadDir = getDownloadDir(downloadDir);
        if (downloadDir == null) {
            sendError(jsMessage, 70027);
            return;
        }
        //获取将要下载的url列表
        ArrayList<String> urllist = null;
        if (!jsonObject.isNull(PARAM_URLS)) {
            String params = jsonObject.getString(PARAM_URLS);
            if (TextUtils.isEmpty(params)) {
                sendError(jsMessage, 20004, PARAM_URLS);
                return;
            }
            // The parsed list is only handed to the activity here; nothing is added to
            // DownLoaderManger by this handler.
            urllist = parseParams(params);
        }
        startTaskActivity(urllist, downloadDir, overrideFile);
        // Success is sent once startActivity returns, which says nothing about whether the
        // downloads succeed.
        sendResult(jsMessage, JsResult.success());
    }
    /**
     * 打开下载任务列表页面
     */
    private void startTaskActivity(ArrayList<String> urllist, String downloadDir, boolean overrideFile) {
        // The extra keys below, including "mDownloadDir", are the names the receiving activity has
        // to look up.
        Intent intent = new Intent(mContext, DownTaskActivity.class);
        intent.putStringArrayListExtra("urllist", urllist);
        intent.putExtra("mDownloadDir", downloadDir);
        intent.putExtra("overrideFile", overrideFile);
        mContext.startActivity(intent);
    }


    /**
     * 页面跳转
     */
    @Override
    public void onPageChanged(String url) {
        // The super call runs first; the cancel-all then deletes files of every task in the
        // singleton manager, including tasks started by other pages. Cancelling comes before
        // destory so running downloaders are told to stop while the manager still holds them.
        super.onPageChanged(url);
        //页面跳转，停止任务
        stopTask();
    }

    /**
     * 停止全部任务
     */
    private void stopTask() {
        //取消全部任务并删除文件
        DownLoaderManger.getInstance().cancelAllTask(true);
        //清除全部任务列表
        DownLoaderManger.getInstance().destory();
    }
}
