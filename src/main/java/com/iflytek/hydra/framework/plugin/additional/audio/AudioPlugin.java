/*
 * Connects JavaScript audio calls to the RecordManager and PlayerManager singletons. Each call
 * stores its JsMessage in a field for its role and then starts the manager operation. The managers
 * report back through callback, whose type (0 to 5) selects which stored message receives the
 * reply. Recording is refused while the player state is nonzero, and playback is refused while the
 * recorder state is nonzero. A page change stops whichever of the two is active.
 */
package com.iflytek.hydra.framework.plugin.additional.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.hydra.framework.plugin.additional.audio.handler.PlayerManager;
import com.iflytek.hydra.framework.plugin.additional.audio.handler.RecordManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlugin extends HydraPlugin implements AudioCallback {

    private static final String PARAM_AUDIO_FORMAT = "audioFormat";
    private static final String PARAM_FILE_PATH = "filePath";

    static {
        // Runs once when the class is loaded, before any instance can send an error code.
        SysCode.bindErrorMessage();
    }

    /**
     * Matched in onRequestPermissionsResult to pick out this plugin's record permission request.
     */
    private static final int RECORD_PERMS_REQUEST_CODE = 201;

    /**
     * Each field holds only the latest message for its role, so a new call replaces the earlier
     * one as the target of later callbacks.
     */
    private JsMessage mRecordJsMessage;
    private JsMessage mRecordListenJsMessage;
    private JsMessage mRecordStopJsMessage;
    private JsMessage mPlayJsMessage;
    private JsMessage mPlayListenJsMessage;
    private JsMessage mPlayStopJsMessage;

    public AudioPlugin(HydraEngine engine) {
        super(engine);
    }

    public void startRecord(JsMessage jsMessage) throws JSONException {
        // Stored before the state check, so even a rejected call becomes the target of later type
        // 3 callbacks and of a permission-denied error.
        mRecordJsMessage = jsMessage;
        JSONObject params = jsMessage.parameters;
        if (PlayerManager.getInstance().getState() != 0) {
            // error
            sendError(jsMessage, 70032);
            return;
        }

        // The format is set before the permission check, so that a recording started later from
        // onRequestPermissionsResult has it too.
        if (!params.isNull(PARAM_AUDIO_FORMAT)) {
            RecordManager.getInstance().setFormat(params.getString(PARAM_AUDIO_FORMAT));
        }

        // When permission is missing, the request is made and recording resumes in
        // onRequestPermissionsResult instead of here.
        if (requestRecordPermissionIfNeed()) {
            HydraLog.d("Need to request record permission");
            return;
        }

        RecordManager.getInstance().startRecord(this);
    }

    private boolean requestRecordPermissionIfNeed() {
        int status = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (status == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        requestPermissions(RECORD_PERMS_REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO});
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        HydraLog.d("onRequestPermissionResult: " + requestCode + " " + RECORD_PERMS_REQUEST_CODE);
        if (requestCode == RECORD_PERMS_REQUEST_CODE) {
            // Only the first result is checked, since a single permission is requested. An empty
            // array, as from a cancelled request, counts as denial and yields error 60001.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RecordManager.getInstance().startRecord(this);
            } else {
                sendError(mRecordJsMessage, 60001);
            }
        }
    }

    public void recordListener(JsMessage jsMessage) {
        mRecordListenJsMessage = jsMessage;
        RecordManager.getInstance().listenRecording(this);
    }

    public void stopRecord(JsMessage jsMessage) {
        mRecordStopJsMessage = jsMessage;
        RecordManager.getInstance().stopRecord(this);
    }

    public void startPlay(JsMessage jsMessage) {
        mPlayJsMessage = jsMessage;
        JSONObject params = jsMessage.parameters;
        // Mirror of the check in startRecord: a nonzero recorder state blocks playback with error
        // 70010.
        if (RecordManager.getInstance().getState() != 0) {
            // error
            sendError(jsMessage, 70010);
            return;
        }

        // Both a missing or null path and an empty string yield error 20004 naming filePath.
        if (params.isNull(PARAM_FILE_PATH)) {
            // error
            sendError(jsMessage, 20004, PARAM_FILE_PATH);
            return;
        }

        String filePath = null;
        try {
            filePath = params.getString(PARAM_FILE_PATH);
        } catch (JSONException e) {
            // ignore
        }

        if (TextUtils.isEmpty(filePath)) {
            // error
            sendError(jsMessage, 20004, PARAM_FILE_PATH);
            return;
        }

        PlayerManager.getInstance().startPlay(this, filePath);
    }

    public void playListener(JsMessage jsMessage) {
        mPlayListenJsMessage = jsMessage;
        PlayerManager.getInstance().listenPlaying(this);
    }

    public void stopPlay(JsMessage jsMessage) {
        mPlayStopJsMessage = jsMessage;
        PlayerManager.getInstance().stopPlay(this);
    }

    /*
     * 安全销毁
     */
    private void destroyAudio() {
        // Only a manager with a nonzero state is stopped, using the passive stop variants rather
        // than the ones that take this plugin as callback.
        if (PlayerManager.getInstance().getState() != 0) {
            PlayerManager.getInstance().passiveStopPlay();
        }

        if (RecordManager.getInstance().getState() != 0) {
            RecordManager.getInstance().passiveStopRecord();
        }
    }

    /*
     * 请求页面发生改变，发生钝化
     */
    @Override
    public void onPageChanged(String uri) {
        super.onPageChanged(uri);

        destroyAudio();
    }

    @Override
    public void callback(int type, int code, String message, int status) {
        // Types 0 to 2 route play, play-listen and play-stop replies, and types 3 to 5 route
        // record, record-listen and record-stop replies; other types are ignored.
        switch (type) {
            case 0:
                sendCallback(mPlayJsMessage, code, message, status);
                break;
            case 1:
                sendCallback(mPlayListenJsMessage, code, message, status);
                break;
            case 2:
                sendCallback(mPlayStopJsMessage, code, message, status);
                break;
            case 3:
                sendCallback(mRecordJsMessage, code, message, status);
                break;
            case 4:
                sendCallback(mRecordListenJsMessage, code, message, status);
                break;
            case 5:
                sendCallback(mRecordStopJsMessage, code, message, status);
                break;
            default:
                break;
        }
    }

    private void sendCallback(JsMessage jsMessage, int code, String message, int status) {
        // Code 10000 becomes a result carrying the status. Any other code becomes an error using
        // the message as its text, and the status is dropped.
        if (code == 10000) {
            sendResult(jsMessage, new JsResult(code, message, status));
        } else {
            sendError(jsMessage, code, message);
        }
    }

}
