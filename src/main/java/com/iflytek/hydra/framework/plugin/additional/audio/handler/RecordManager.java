/*
 * Drives the shared AudioManager recorder through start, listen and stop requests and answers each
 * request through an AudioCallback. Each request checks and sets a shared state field under
 * sStateLock, stores its callback and then calls AudioManager. The recorder's listener swaps in
 * the reported state and, if a start or stop was pending, answers it through handleSuccess; errors
 * go through handleFailed. The first callback argument is 3 for startRecord replies, 4 for
 * listenRecording and 5 for stopRecord.
 */
package com.iflytek.hydra.framework.plugin.additional.audio.handler;

import com.iflytek.hydra.framework.plugin.additional.audio.AudioCallback;
import com.iflytek.hydra.framework.plugin.additional.audio.IAudioHandler;
import com.iflytek.hydra.framework.plugin.additional.audio.SysCode;
import com.iflytek.hydra.framework.plugin.additional.audio.listener.RecordListener;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.recorder.AudioManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordManager implements IAudioHandler {
    private static final String TAG                 = RecordManager.class.getSimpleName();

    private static final String PARAM_FILE_PATH      = "filePath";

    //期望状态
    private static final int    PREPARE_START_RECORD = 1000;
    private static final int    PREPARE_STOP_RECORD  = 2000;
    /**
     * These pending values mark a request that awaits the recorder's answer, and the listener
     * compares the previously stored state against them.
     */
    private static final int    LISTEN_RECORDING     = 3000;

    // start_record的回调
    private AudioCallback mStartRecordCallback;
    // stop_record的回调
    private AudioCallback mRecordDoneCallback;
    // recording监听类
    private RecordListener mRecordListener;

    private static RecordManager sInstance = null;
    private AudioManager mAudioManager;
    //初始状态是NONE
    private static Integer mCurrentState = 0;
    /**
     * The state checks in startRecord, listenRecording and stopRecord, the listener's swap and its
     * error reset all run under this lock.
     */
    private static final Object sStateLock = new Object();

    private RecordManager() {
        mAudioManager = AudioManager.getInstance(SysCode.DEFAULT_VOICE_DIR);
        mAudioManager.setOnStateChangedListener(mStateChangeListener);
    }

    public static RecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecordManager();
        }
        return sInstance;
    }

    /**
     * The name is upper-cased before Enum.valueOf, so a lower-case name picks the same constant. A
     * name that matches no constant throws IllegalArgumentException.
     */
    public void setFormat(String format) {
        mAudioManager.setFormat(AudioManager.AudioFormat.valueOf(format.toUpperCase()));
    }
    @Override
    public int getState() {return mCurrentState;}

    /**
     * 状态流
     * S-N->S-S->L-S->S-N
     */
    private OnStateChangedListener mStateChangeListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(final int fromState, final int toState) {
            UnicLog.i(TAG, "onStateChange: FromState:" + fromState + "&ToState:" + toState);
            int currentState;
            // The state is swapped under the lock, and handleSuccess runs outside it with the old
            // value. Example: startRecord stored 1000, the recorder reports 0 to 1, the state
            // becomes 1, and the start is answered.
            synchronized (sStateLock) {
                currentState = mCurrentState;
                mCurrentState = toState;
            }
            if (currentState == PREPARE_START_RECORD || currentState == PREPARE_STOP_RECORD) {
                handleSuccess(fromState, toState);
            }
        }

        @Override
        public void onError(final int fromState, final int errorCode) {
            UnicLog.i(TAG, "onError: FromState:" + fromState + "&Error:" + errorCode);
            int currentState = mCurrentState;
            // Only a pending start or an error while recording (state 1) reports the error; the
            // state is reset to 0 either way. onStateChanged has already stored 0 for an error
            // while recording, so that case is told by fromState.
            if (currentState == PREPARE_START_RECORD || currentState == 1 || fromState == 1) {
                handleFailed(fromState, errorCode);
            }
            synchronized (sStateLock) {
                mCurrentState = 0;
            }
        }
    };

    public void startRecord(AudioCallback callbackContext) {
        synchronized (sStateLock) {
            // Any state other than 0, including a pending request, is refused with 70003.
            if (mCurrentState != 0) {
                UnicLog.i(TAG, "START_RECORD_ERR_STATE:" + mCurrentState);
                callbackContext.callback(3, 70003, null, 0);
                return;
            }
            mCurrentState = PREPARE_START_RECORD;
        }
        // The callback is stored before prepareAudio, so handleSuccess or handleFailed finds it
        // when the recorder answers.
        mStartRecordCallback = callbackContext;
        mAudioManager.prepareAudio();
    }

    public void listenRecording(AudioCallback callbackContext) {
        synchronized (sStateLock) {
            // Listening needs state 1. A repeat request while already listening gets 70006, and
            // other states get 70005.
            if (mCurrentState != 1) {
                UnicLog.i(TAG, "LISTEN_RECORD_ERR_STATE:" + mCurrentState);
                int errCode = 70006;
                if (mCurrentState != LISTEN_RECORDING) {
                    errCode = 70005;
                }
                callbackContext.callback(4, errCode, null, 0);
                return;
            }
            mCurrentState = LISTEN_RECORDING;
        }
        // A new RecordListener replaces any earlier one. stopRecord, passiveStopRecord and
        // handleFailed use this reference.
        mRecordListener = new RecordListener(callbackContext, mAudioManager);
        mRecordListener.startListenering();
    }

    public void stopRecord(AudioCallback callbackContext) {
        synchronized (sStateLock) {
            // Stopping needs state 1 or listening. A second stop while one is pending gets 70007,
            // and any other state gets 70008.
            if (mCurrentState != 1 && mCurrentState != LISTEN_RECORDING) {
                UnicLog.i(TAG, "STOP_RECORD_ERR_STATE:" + mCurrentState);
                int errCode = 70007;
                if (mCurrentState != PREPARE_STOP_RECORD) {
                    errCode = 70008;
                }
                callbackContext.callback(5, errCode, null, 0);
                return;
            }
            mCurrentState = PREPARE_STOP_RECORD;
        }
        if (mRecordListener != null) {
            mRecordListener.stopListenering();
        }
        // The callback is stored before release, so the reported transition to 0 finds it and
        // answers it with the file path.
        mRecordDoneCallback = callbackContext;
        mAudioManager.release();
    }

    /**
     * Neither checks nor sets the state, and stores no done callback, so the recorder's next
     * transition is not answered as a stop request.
     */
    public void passiveStopRecord () {
        if (mRecordListener != null) {
            mRecordListener.stopListenering();
        }
        mAudioManager.release();
    }

    @Override
    public void handleSuccess(int fromState, int toState) {
        UnicLog.i(TAG, "RecordSuccess: FromState:" + fromState + "&ToState:" + toState);
        // Reaching 0 answers a pending stop with the current file path under PARAM_FILE_PATH. A
        // JSONException is ignored, which leaves the object empty.
        switch (toState) {
            case 0:
                if (mRecordDoneCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(PARAM_FILE_PATH, mAudioManager.getCurrentFilePath());
                    } catch (JSONException e) {
                    }
                    mRecordDoneCallback.callback(5, 10000, jsonObject.toString(), 0);
                    mRecordDoneCallback = null;
                }
                break;
            // Reaching 1 answers the pending start with an empty JSON object and clears the
            // callback.
            case 1:
                mStartRecordCallback.callback(3, 10000, new JSONObject().toString(), 0);
                mStartRecordCallback = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void handleFailed(int state, int errorCode) {
        // The state argument is the recorder's fromState. An error from 0 ends the pending start
        // with a mapped code: 1 becomes 30001, 2 becomes 70004, 3 becomes 70003, 4 becomes 60001,
        // and any other code gives 99999 with "record error". An error from 1 is passed to the
        // RecordListener instead.
        UnicLog.i(TAG, "Record fail, fromState:" + state + ", errorCode:" + errorCode);
        switch (state) {
            case 0:
                switch (errorCode) {
                    case 1:
                        mStartRecordCallback.callback(3, 30001, null, 0);
                        break;
                    case 2:
                        mStartRecordCallback.callback(3, 70004, null, 0);
                        break;
                    case 3:
                        mStartRecordCallback.callback(3, 70003, null, 0);
                        break;
                    case 4:
                        mStartRecordCallback.callback(3, 60001, null, 0);
                        break;
                    default:
                        mStartRecordCallback.callback(3, 99999, "record error", 0);
                        break;
                }
                mStartRecordCallback = null;
                break;
            case 1:
                if (mRecordListener != null) {
                    mRecordListener.setErrorCode(errorCode);
                }
                break;
            default:
                break;
        }
    }
}
