/*
 * Process-wide singleton holding at most one MediaRecorder and one MediaPlayer. Starting a
 * recording first stops any running one, which reports that earlier file through onRecordFinished;
 * starting playback first releases the current player. Recording results go to the single listener
 * set by setAudioRecorderListener, and playback results go to the listener passed with each call.
 * release stops both and clears the recorder listener.
 */
package com.iflytek.mobileXCorebusiness.component.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * 录音与播放：经系统 MediaRecorder 录制 AMR 文件，经 MediaPlayer 播放
 */
public class IFlyAudioManager {

    /**
     * 失败原因：录音器无法启动
     */
    public static final int ERROR_RECORD_START = 1;

    /**
     * 失败原因：播放器无法播放该文件
     */
    public static final int ERROR_PLAY = 2;

    /**
     * Created on the first getInstance; the synchronized method keeps two threads from creating
     * two instances.
     */
    private static IFlyAudioManager mInstance;

    private MediaRecorder mRecorder;

    private MediaPlayer mPlayer;

    private AudioRecorderListener mRecorderListener;

    private String mRecordPath;

    /**
     * elapsedRealtime at start, which wall-clock changes do not affect; stopRecording subtracts it
     * to get the duration.
     */
    private long mRecordStart;

    public interface AudioRecorderListener {

        void onStartRecord();

        void onRecordFinished(float seconds, String filePath);

        void onRecordFailed(int reason);
    }

    public interface AudioPlayerListener {

        void onPlayFinished();

        void onPlayFailed(int errorCode);
    }

    public static synchronized IFlyAudioManager getInstance() {
        if (mInstance == null) {
            mInstance = new IFlyAudioManager();
        }
        return mInstance;
    }

    private IFlyAudioManager() {
    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mRecorderListener = listener;
    }

    /**
     * 以默认采样率(8000Hz)单声道录音到目录 dir
     */
    public void startRecording(String dir) {
        startRecording(8000, 1, dir);
    }

    /**
     * 以采样率 sampleRate、声道数 channels 录音到目录 dir，文件名为开始时间
     */
    public void startRecording(int sampleRate, int channels, String dir) {
        stopRecording();
        File folder = new File(dir);
        folder.mkdirs();
        // The file is named by the start time in ms, e.g. dir/<millis>.amr.
        mRecordPath = new File(folder, System.currentTimeMillis() + ".amr").getPath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioChannels(channels);
            recorder.setOutputFile(mRecordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            if (mRecorderListener != null) {
                mRecorderListener.onRecordFailed(ERROR_RECORD_START);
            }
            return;
        }
        mRecorder = recorder;
        mRecordStart = SystemClock.elapsedRealtime();
        if (mRecorderListener != null) {
            mRecorderListener.onStartRecord();
        }
    }

    /**
     * 停止录音，回调录音时长(秒)与文件路径
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        // The duration is measured before stop: 2500 ms elapsed gives 2.5 seconds.
        float seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时停止会失败，文件仍然交给回调
        }
        // Released and nulled even when stop threw, so the next start begins from a clean state.
        mRecorder.release();
        mRecorder = null;
        if (mRecorderListener != null) {
            mRecorderListener.onRecordFinished(seconds, mRecordPath);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 播放 path 处的音频，结束或失败时回调 listener
     */
    public void startPlayback(String path, final AudioPlayerListener listener) {
        stopPlayback();
        MediaPlayer player = new MediaPlayer();
        // On completion the player is released through stopPlayback before the listener is told.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                if (listener != null) {
                    listener.onPlayFinished();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A file that cannot be set or prepared releases the player, reports ERROR_PLAY and
            // leaves mPlayer null.
            player.release();
            if (listener != null) {
                listener.onPlayFailed(ERROR_PLAY);
            }
            return;
        }
        // Stored only after start succeeds, so isPlaying and stopPlayback only ever see a player
        // that started.
        mPlayer = player;
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 停止录音与播放，释放资源
     */
    public void release() {
        // stopRecording runs before the listener is cleared, so a running recording still reports
        // onRecordFinished.
        stopRecording();
        stopPlayback();
        mRecorderListener = null;
    }
}
