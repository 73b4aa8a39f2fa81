/*
 * Polls an AudioManager every 500 ms on its own shared HandlerThread and reports volume and
 * recorded length with type 4 while the state stays 1. The loop runs as in PlayListener, except
 * that the empty final report is posted to the worker thread, so the callback is nulled there.
 * stopListenering relies on the Handler that startListenering creates, so it must come after a
 * start. handleFailedState maps the error code from setErrorCode to a final code.
 */
package com.iflytek.hydra.framework.plugin.additional.audio.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.plugin.additional.audio.AudioCallback;
import com.iflytek.hydra.framework.plugin.additional.audio.ErrStateException;
import com.iflytek.hydra.framework.plugin.additional.audio.IAudioListener;
import com.iflytek.mobilex.recorder.AudioManager;

import org.json.JSONException;
import org.json.JSONObject;

//录音状态循环的检测，用于发送录音状态和能量回调
public class RecordListener implements IAudioListener{
	private static final String PARAM_VOLUME = "volume";
	private static final String PARAM_VOICE_POSITION = "voiceLen";
	private AudioCallback mRecordingCallback;
	/**
	 * A separate static field from PlayListener's, so recording polls run on their own thread.
	 */
	private static Looper sLooper = null; //所有实例共享的监听线程
	private Handler mWorkerThreadHandler = null;
	private int mError = 0; //录音发生错误的标志
	private AudioManager mAudioManager = null;
	private boolean isListenering = false; //记录是否处于监听循环状态
	public RecordListener(AudioCallback callbackContext, AudioManager audioManager) {
		this.mRecordingCallback = callbackContext;
		this.mAudioManager = audioManager;
	}

	//开始录音状态的监听行为
	@Override
	public void startListenering(){
		synchronized (RecordListener.class) {
			if (sLooper == null) {
				HandlerThread ht = new HandlerThread("RecordListener");
				ht.start();
				sLooper = ht.getLooper();
			}
		}
		// A per-instance Handler, so removeCallbacksAndMessages(null) clears only this listener's
		// posts.
		mWorkerThreadHandler = new Handler(sLooper);
		isListenering = true;
		delayProcess(0);
	}
	
	private void delayProcess(long delay) {
		if (isListenering) {
			mWorkerThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recording();
				}
			}, delay);
		}
	}
	
	/**
	 * Runs on the worker thread. After a state change nothing reschedules, so polling ends here.
	 */
	private void recording() {
		try	{
			checkRecordingState();
			//连续的state回调
			continuousCallback();
		} catch (ErrStateException e) {
			//如果状态改变了，需要停止录音
			handleFailedState();
		}
	}
	
	/**
	 * Not synchronized. The isListenering check alone stops a new poll once stopListenering has
	 * cleared the flag.
	 */
	private void continuousCallback() {
		if (mRecordingCallback != null && isListenering) {
			JSONObject vInfo = new JSONObject();
	        try {
	        	vInfo.put(PARAM_VOLUME, mAudioManager.getVoiceLevel(100));
	        	vInfo.put(PARAM_VOICE_POSITION, mAudioManager.getCurrentPosition());
	        }catch (JSONException e){
	           HydraLog.e(e);
	        }
	        // Progress uses type 4 with 1 as the last argument. The final and error reports pass 0.
	        mRecordingCallback.callback(4, 10000, vInfo.toString(), 1);
			delayProcess();
		}
		
	}

	private void checkRecordingState() throws ErrStateException {
		int currentState = mAudioManager.getCurrentState();
		// 1 表示正在录音
		if (currentState != 1) {
			// Thrown for any state other than 1.
			throw new ErrStateException("ErrorState:" + currentState); 
		}
	}
	
	private void delayProcess() {
		delayProcess(500L);
	}
	
	//结束录音状态的监听行为
	@Override 
	public void stopListenering() {
		if (mWorkerThreadHandler != null) {
			isListenering = false;
			// Pending polls are removed before releaseCallback posts, so the release runnable
			// itself is not removed.
			mWorkerThreadHandler.removeCallbacksAndMessages(null);
		}
		releaseCallback();
	}
	
	private void releaseCallback() {
		// The final report and the nulling run on the worker thread, after the poll that is
		// running finishes.
		mWorkerThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mRecordingCallback != null) {
					mRecordingCallback.callback(4, 10000, new JSONObject().toString(), 0);
					mRecordingCallback = null;
				}
				
			}
		});
		
	}

	//设置录音监听中出现的错误
	@Override 
	public void setErrorCode(int errorCode) {
		this.mError = errorCode;
	}
	
	//处理非录音状态，释放各资源
	private void handleFailedState() {
		if (mRecordingCallback == null) {
			//说明该录音已经结束并被用户停止
			return;
		}
		// For example, mError 3 sends callback(4, 70003, null, 0). Codes 2 and 5 and above fall to
		// 99999 with "record error".
		switch (mError) {
		case 0:
			//释放callback
			releaseCallback();
			return;
		case 1:
			mRecordingCallback.callback(4, 30001, null, 0);
			break;
		case 3:
			mRecordingCallback.callback(4, 70003, null, 0);
			break;
		case 4:
			mRecordingCallback.callback(4, 60001, null, 0);
			break;
		default:
			mRecordingCallback.callback(4, 99999, "record error", 0);
			break;
		}
		mRecordingCallback = null;
	}
}
