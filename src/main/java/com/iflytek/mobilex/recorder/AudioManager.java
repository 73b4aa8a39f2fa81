/*
 * Prepares an audio recording through a single process-wide instance. It creates the target
 * directory, picks a random file name whose extension matches the chosen format, and hands that
 * path to an AudioTask, which records on its own thread. The int state (0 idle, 1 prepared) is
 * shared with AudioTask, which reports back through setState and setError, and each actual change
 * goes to the optional listener. prepareAudio must run before getCurrentPosition, which
 * dereferences the task. release only stops the task, while cancel also deletes the file.
 */
package com.iflytek.mobilex.recorder;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.utils.FileUtils;

import java.io.File;
import java.util.UUID;

public class AudioManager {

    private AudioFormat mFormat;

    /**
     * Becomes true only after the task has started, and is cleared at the start of each
     * prepareAudio; it gates getVoiceLevel.
     */
    private boolean isPrepared;

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    private String mCurrentFilePath;

    private static AudioManager mInstance;
    private String mDir;//存放目录

    private static final String TAG = AudioManager.class.getSimpleName();

    private OnStateChangedListener mStateChangeListener;

    private AudioTask mAudioTask;//录制线程

    private int mState = 0;//记录当前状态

    private AudioManager(String dir) {
        this.mFormat = AudioFormat.AAC;//AAC格式
        mDir = dir;
    }

    public boolean isEmptyFile() {
        return FileUtils.isEmptyFile(mCurrentFilePath);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mStateChangeListener = listener;
    }

    /**
     * The dir argument is used only when the instance is first created; later calls with another
     * dir still get the original directory.
     */
    public static AudioManager getInstance(String dir) {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(dir);
                }
            }
        }
        return mInstance;
    }

    //设置声音编码格式，取枚举中的某个值
    public void setFormat(AudioFormat format) {
        mFormat = format;
    }

    public void prepareAudio() {
        isPrepared = false;

        File dir = new File(mDir);

        boolean success = true;
        if (!dir.exists()) {
            success = dir.mkdirs();
        }

        // Without a listener the failure is silent: setError, including its reset to state 0, is
        // skipped.
        if (!success) {
            if (mStateChangeListener != null) {
                setError(1);//准备失败
            }
            return;
        }

        String fileName = generateFileName();
        File file = new File(dir, fileName);

        mCurrentFilePath = file.getAbsolutePath();

        mAudioTask = new AudioTask(mCurrentFilePath, this);
        // A false result means AudioTask has already reported error 2 or 4 through setError, so
        // the state is not set to 1 and isPrepared stays false.
        boolean prepared = mAudioTask.start();

        if (prepared) {
            setState(1);//准备好
            isPrepared = true;
        }
    }


    void setState(int state) {

        // Repeating the current state is ignored, so the listener never gets a change from a state
        // to itself.
        if (state == mState) {
            return;
        }
        int oldState = mState;
        mState = state;
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChanged(oldState, state);
        }
    }

    public int getCurrentState() {
        return mState;
    }

    public long getCurrentPosition() {
        return mAudioTask.getCurrentPosition();
    }

    /**
     * onError receives the state from before the reset. For example, a failure while in state 1
     * fires onStateChanged(1, 0) and then onError(1, error).
     */
    void setError(int error) {
        int oldState = mState;
        setState(0);//空闲
        UnicLog.w(TAG, "error:" + error);
        if (mStateChangeListener != null) {
            mStateChangeListener.onError(oldState, error);
        }
    }

    //生成文件名
    private String generateFileName() {
        // Gives names such as "<uuid>.aac". AudioTask picks its encoder by checking this ending
        // with endsWith, so PCM gets ".pcm" and is written as raw samples.
        return UUID.randomUUID().toString() + "." + mFormat.name().toLowerCase();
    }

    //获取当前音量等级
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared) {
            // Scales the task's volume against 30 and caps the result at maxLevel. For example,
            // volume 15 with maxLevel 7 gives 3.5, truncated to 3; volume 60 gives 14, capped to
            // 7.
            return (int) Math.min((mAudioTask.getVolume() / 30F * maxLevel), maxLevel);
        }
        return 0;
    }

    //释放音频资源
    public void release() {
        if (mAudioTask != null) {
            // stop only clears the task's flag; the recording thread then finishes its loop,
            // writes any trailer and sets state 0 on its own thread.
            mAudioTask.stop();
        }
    }

    //释放音频资源,并删除之前保存的文件
    public void cancel() {
        // Clearing the path afterwards means a second cancel leaves the file system alone.
        release();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public enum AudioFormat {
        AAC, PCM, WAV, MP3
    }
}
