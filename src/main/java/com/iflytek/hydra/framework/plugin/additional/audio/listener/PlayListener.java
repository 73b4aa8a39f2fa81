/*
 * Polls an AudioPlayer on a background HandlerThread that all instances share, and reports
 * position and duration through AudioCallback every 500 ms while the player state stays 2.
 * startListenering creates the shared looper once and posts the first poll. Each poll either
 * reports and schedules the next one, or, once the state has changed, hands off to
 * handleFailedState, which picks a final report from the code set by setErrorCode.
 * stopListenering, handleCompleteState and handleFailedState all cancel pending polls and null the
 * callback, so only the first of them sends a final report, marked by a last argument of 0 instead
 * of 1.
 */
package com.iflytek.hydra.framework.plugin.additional.audio.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.hydra.framework.plugin.additional.audio.AudioCallback;
import com.iflytek.hydra.framework.plugin.additional.audio.ErrStateException;
import com.iflytek.hydra.framework.plugin.additional.audio.IAudioListener;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.audioPlayer.AudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListener implements IAudioListener {
	private static final String PARAM_VOICE_POSITION = "currentPosition";
	private static final String PARAM_IS_COMPLETE =  "isComplete";
	/**
	 * Set to null once a final report has gone out; every reporting path checks it first, so no
	 * report follows the final one.
	 */
	private AudioCallback mPlayingCallback;
	private AudioPlayer mPlayer;
	private static final String TAG = PlayListener.class.getSimpleName();
	/**
	 * Created on the first start under the class lock and reused by all later instances.
	 */
	private static Looper sLooper = null; //所有实例共享的监听线程
	private Handler mWorkerThreadHandler = null;
	/**
	 * Read by delayProcess, so once this is cleared a poll can no longer schedule the next one.
	 */
	private boolean isListenering = false; //记录是否处于监听循环状态
	/**
	 * Stays 0 unless setErrorCode is called, and picks the final report in handleFailedState.
	 */
	private int mError = 0; //播放发生错误的标志
	
	private int mDuration = 0;
	
	public PlayListener(AudioCallback callbackContext, AudioPlayer player) {
		this.mPlayingCallback = callbackContext;
		this.mPlayer = player;
		// Read once here, then sent unchanged as "duration" in every report.
		this.mDuration = player.getDuration();
		isListenering = false;
	}
	
	@Override
	public void startListenering(){
		// The class lock keeps two instances that start at the same time from creating two
		// threads.
		synchronized (PlayListener.class) {
			if (sLooper == null) {
				HandlerThread ht = new HandlerThread("PlayListener");
				ht.start();
				sLooper = ht.getLooper();
			}
		}
		// Each instance has its own Handler on the shared looper, so
		// removeCallbacksAndMessages(null) clears only this instance's pending polls.
		mWorkerThreadHandler= new Handler(sLooper);
		isListenering = true;
		delayProcess(0);
	}
	
	private void delayProcess(long delay) {
		if (isListenering) {
			mWorkerThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listenering();
				}
			}, delay);
		}
	}
	
	private void delayProcess() {
		delayProcess(500L);
	}
	
	private void checkPlayingState() throws ErrStateException {
		int currentState = mPlayer.getCurrentState();
		// 2 表示正在播放
		if (currentState != 2) {
			throw new ErrStateException("ErrorState:" + currentState); 
		}
	}
	
	@Override
	public synchronized void stopListenering() {
		if (mWorkerThreadHandler != null) {
			isListenering = false;
			mWorkerThreadHandler.removeCallbacksAndMessages(null);
		}
		// Sends an empty "{}" final report, unless a final report has already nulled the callback.
		releaseCallback();
	}
	
	private synchronized void continuousCallback() {
		if (mPlayingCallback != null && isListenering) {
			JSONObject vInfo = new JSONObject();
	        // A JSON failure is ignored, so the report still goes out, possibly without some
	        // fields.
	        try {
	        	vInfo.put(PARAM_VOICE_POSITION, mPlayer.getCurrentPosition());
	        	vInfo.put("duration", mDuration);
	        }catch (Exception e){
	           //ignore
	        }
	        mPlayingCallback.callback(1, 10000, vInfo.toString(), 1);
			// Schedules the next poll 500 ms later, which keeps the loop going.
			delayProcess();
		}
	}
	
	private void listenering() {
		try	{
			checkPlayingState();
			//连续的state回调
			continuousCallback();
		} catch (ErrStateException e) {
			//如果状态改变了，需要停止播放监听
			handleFailedState();
		} catch (Exception e) {
			//可能发生了意外的操作
			UnicLog.e(TAG, e.getMessage());
		}
	}
	
	private void releaseCallback() {
		if(mPlayingCallback != null) {
			mPlayingCallback.callback(1, 10000, new JSONObject().toString(), 0);
			mPlayingCallback = null;
		}
		
	}

	//处理非播放状态，释放各资源
	private synchronized void handleFailedState() {
		if (mPlayingCallback == null) {
			//说明该播放已经结束并被用户停止
			return;
		}
		if (mWorkerThreadHandler != null) {
			isListenering = false;
			mWorkerThreadHandler.removeCallbacksAndMessages(null);
		}
		// For example, setErrorCode(1) followed by a state change sends callback(1, 30001, null,
		// 0). Codes other than 0 and 1 send 99999 with "play error".
		switch (mError) {
		case 0:
			//取得当前播放的位置值
			JSONObject vInfo = new JSONObject();
            try {
            	vInfo.put(PARAM_VOICE_POSITION, mPlayer.getCurrentPosition());
            	vInfo.put("duration", mDuration);
            } catch (JSONException e) {
            }
            mPlayingCallback.callback(1, 10000, vInfo.toString(), 0);
			break;
		case 1:
			mPlayingCallback.callback(1, 30001, null, 0);
			break;
		default:
			mPlayingCallback.callback(1, 99999, "play error", 0);
			break;
		}
		mPlayingCallback = null;
	}
	
	/**
	 * Called from outside the loop when playback ends, and synchronized so it cannot interleave
	 * with a poll. It reports the position as equal to the duration and sets isComplete to true.
	 */
	public synchronized void handleCompleteState() {
		if (mPlayingCallback == null) {
			//说明该播放已经结束并被用户停止
			return;
		}
        JSONObject vInfo = new JSONObject();
        try {
        	//当播放完成的时候，其位置值就是总时长
        	vInfo.put(PARAM_VOICE_POSITION, mDuration);
        	vInfo.put("duration", mDuration);
        	vInfo.put(PARAM_IS_COMPLETE, true);
        } catch (JSONException e) {
        }
        mPlayingCallback.callback(1, 10000, vInfo.toString(), 0);
        if (mWorkerThreadHandler != null) {
			isListenering = false;
			mWorkerThreadHandler.removeCallbacksAndMessages(null);
		}
		mPlayingCallback = null;
	}
	
	@Override
	public void setErrorCode(int errorCode) {
		// This only affects the report if it is set before a poll sees the state change.
		mError = errorCode;
	}
}
