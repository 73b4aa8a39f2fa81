/*
 * Drives one AudioPlayer through start, listen and stop requests and answers each request through
 * an AudioCallback. Each request checks and sets a shared state field under sStateLock, stores its
 * callback and then calls the player. The player's state listener later reads the stored value
 * and, if a start or stop is pending, answers it through handleSuccess; errors go through
 * handleFailed. The listener then stores the player's reported state, so the field holds either a
 * reported state or one of this class's pending values.
 */
package com.iflytek.hydra.framework.plugin.additional.audio.handler;

import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.plugin.additional.audio.AudioCallback;
import com.iflytek.hydra.framework.plugin.additional.audio.IAudioHandler;
import com.iflytek.hydra.framework.plugin.additional.audio.listener.PlayListener;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.audioPlayer.AudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerManager implements IAudioHandler {
    private static final String TAG              = PlayerManager.class.getSimpleName();

    // 期望状态
    private static final int    PREPARE_START_PLAY  = 4000;
    /**
     * The listener compares the state stored before each transition against these pending values
     * to decide which request, if any, the transition answers.
     */
    private static final int    PREPARE_STOP_PLAY   = 5000;
    private static final int    LISTEN_PLAYING      = 6000;

    public static final String  PARAM_DURATION      = "duration";

    // start_play的回调
    private AudioCallback mStartPlayCallback;
    // stop_play的回调
    private AudioCallback mPlayDoneCallback;
    // playing监听类
    private PlayListener  mPlayHandler;

    private static PlayerManager  sInstance       = null;
    private AudioPlayer           mAudioPlayer;
    //初始状态是NONE
    private static Integer mCurrentState     = 0;
    /**
     * The state checks in startPlay, listenPlaying and stopPlay and the listener's updates all run
     * under this lock, so two requests cannot both pass the same check.
     */
    private static final Object sStateLock   = new Object();

    private PlayerManager() {
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setOnStateChangedListener(mStateChangeListener);
    }

    public static PlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerManager();
        }
        return sInstance;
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
            synchronized (sStateLock) {
                // This is the value from before the transition, and toState is stored only after
                // the checks below. Example: startPlay stored 4000, the player reports 0 to 2,
                // handleSuccess sends the duration, and the state becomes 2.
                int originalState = mCurrentState;
                if (originalState == PREPARE_START_PLAY || originalState == PREPARE_STOP_PLAY) {
                    handleSuccess(fromState, toState);
                }

                // While the state is 2 or listening, any reported transition calls
                // handleCompleteState on the PlayListener, if listenPlaying has created one.
                if (originalState == LISTEN_PLAYING || originalState == 2) {
                    if (null!= mPlayHandler) {
                        mPlayHandler.handleCompleteState();
                    }
                }
                mCurrentState = toState;
            }
        }

        @Override
        public void onError(final int fromState, final int errorCode) {
            UnicLog.i(TAG, "onError: FromState:" + fromState + "&Error:" + errorCode);
            synchronized (sStateLock) {
                int originalState = mCurrentState;
                // An error is answered only for a pending start, for state 2 or while listening; a
                // pending stop gets no reply here. The state is reset to 0 in every case.
                if (originalState == PREPARE_START_PLAY || originalState == 2
                        || originalState == LISTEN_PLAYING) {
                    handleFailed(fromState, errorCode);
                }
                mCurrentState = 0;
            }
        }
    };

    public void stopPlay(AudioCallback callbackContext) {
        synchronized (sStateLock) {
            // Stopping needs state 2 or listening. A second stop while one is pending gets 70014,
            // and any other state gets 70015.
            if (mCurrentState != 2 && mCurrentState != LISTEN_PLAYING) {
                UnicLog.i(TAG, "STOP_PLAY_ERR_STATE:" + mCurrentState);
                int errCode = 70014;
                if (mCurrentState != PREPARE_STOP_PLAY) {
                    errCode = 70015;
                }
                callbackContext.callback(2, errCode, null, 0);
                return;
            }
            mCurrentState = PREPARE_STOP_PLAY;
        }

        if (mPlayHandler != null) {
            mPlayHandler.stopListenering();
        }
        // The callback is stored before stopPlayback, so handleSuccess finds it when the player
        // reports state 0.
        mPlayDoneCallback = callbackContext;
        mAudioPlayer.stopPlayback();
    }

    /**
     * Neither checks nor sets the state, and stores no done callback, so the transition the player
     * then reports answers no stop request. If the state was 2 or listening, handleCompleteState
     * still runs.
     */
    public void passiveStopPlay () {
        if (mPlayHandler != null) {
            mPlayHandler.stopListenering();
        }
        mAudioPlayer.stopPlayback();
    }

    public void listenPlaying(AudioCallback callbackContext) {
        synchronized (sStateLock) {
            // Listening needs state 2. A repeat request while already listening gets 70012, and
            // other states get 70013.
            if (mCurrentState != 2) {
                UnicLog.i(TAG, "LISTEN_PLAY_ERR_STATE:" + mCurrentState);
                int errCode = 70012;
                if (mCurrentState != LISTEN_PLAYING) {
                    errCode = 70013;
                }
                callbackContext.callback(1, errCode, null, 0);
                return;
            }
            mCurrentState = LISTEN_PLAYING;
        }
        mPlayHandler = new PlayListener(callbackContext, mAudioPlayer);
        mPlayHandler.startListenering();
    }

    public void startPlay(AudioCallback callbackContext, String filePath) {
        synchronized (sStateLock) {
            // A start is accepted only from state 0. State 1 is refused with 70010, and states 2
            // and listening with 70011; other values, such as a pending start or stop, return
            // without any reply.
            if (mCurrentState != 0) {
                UnicLog.i(TAG, "START_PLAY_ERR_STATE:" + mCurrentState);
                switch (mCurrentState) {
                    case 1:
                        callbackContext.callback(0, 70010, null, 0);
                        break;
                    case 2:
                        callbackContext.callback(0, 70011, null, 0);
                        break;
                    case LISTEN_PLAYING:
                        callbackContext.callback(0, 70011, null, 0);
                        break;
                    default:
                        break;
                }
                return;
            }
            mCurrentState = PREPARE_START_PLAY;
        }
        // The callback is stored before startPlayback, so the listener's success or error path can
        // answer it.
        mStartPlayCallback = callbackContext;
        mAudioPlayer.startPlayback(filePath);
    }

    /**
     * The first callback argument is 0 for startPlay replies and 2 for stopPlay replies, and 10000
     * is the code this method sends.
     */
    @Override
    public void handleSuccess(int fromState, int toState) {
        UnicLog.i(TAG, "PlaySuccess: FromState:" + fromState + "&ToState:" + toState);
        switch (toState) {
            case 0:
                if (mPlayDoneCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    mPlayDoneCallback.callback(2, 10000, jsonObject.toString(), 0);
                    mPlayDoneCallback = null;
                }
                break;
            // Reaching state 2 answers the pending start with the player's duration under
            // PARAM_DURATION. For example, {"duration":1200} is sent when getDuration returns
            // 1200, and the callback is then cleared.
            case 2:
                int duration = mAudioPlayer.getDuration();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(PARAM_DURATION, duration);
                } catch (JSONException e) {
                    HydraLog.e(e);
                }
                mStartPlayCallback.callback(0, 10000, jsonObject.toString(), 0);
                mStartPlayCallback = null;
                break;
            default:
                break;
        }
    }

    /**
     * The state argument is the player's fromState. An error from state 0 ends the pending start
     * with a mapped code: 1 becomes 30001, 2 becomes 70009, and any other code gives 99999 with
     * "play error". An error from state 2 is passed to the PlayListener instead.
     */
    @Override
    public void handleFailed(int state, int errorCode) {
        UnicLog.i(TAG, "Play Fail, fromState:" + state + ", errorCode:" + errorCode);
        switch (state) {
            case 0:
                switch (errorCode) {
                    case 1:
                        mStartPlayCallback.callback(0, 30001, null, 0);
                        break;
                    case 2:
                        mStartPlayCallback.callback(0, 70009, null, 0);
                        break;
                    default:
                        mStartPlayCallback.callback(0, 99999, "play error", 0);
                        break;
                }
                mStartPlayCallback = null;
                break;
            case 2:
                if (mPlayHandler != null) {
                    mPlayHandler.setErrorCode(errorCode);
                }
                break;
            default:
                break;
        }
    }
}
