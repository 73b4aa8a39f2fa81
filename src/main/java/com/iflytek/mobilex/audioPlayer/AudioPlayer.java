/*
 * Each startPlayback stops any current player, checks the path, then builds a fresh MediaPlayer,
 * prepares it synchronously and starts it. Completion and MediaPlayer errors return through
 * callbacks that this object registers on itself. setState tells the listener only about real
 * transitions, while setError always notifies and forces the idle state. mPlayer is non-null only
 * while playing.
 */
package com.iflytek.mobilex.audioPlayer;

import android.media.MediaPlayer;

import com.iflytek.mobilex.OnStateChangedListener;

import java.io.File;

/**
 * Plays one audio file or URL at a time on MediaPlayer. States: 0 idle, 2 playing. Errors are
 * reported from the state they happened in: 1 the file does not exist, 2 it cannot be played.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;

    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_PLAY = 2;

    private MediaPlayer mPlayer;
    private int mState = STATE_IDLE;
    private OnStateChangedListener mListener;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void startPlayback(String path) {
        // A running track is stopped first, so the listener sees a change from 2 to 0 before the
        // new track's change from 0 to 2.
        stopPlayback();
        // Only http and https count as remote; any other string is checked as a local file path.
        boolean remote = path != null && (path.startsWith("http://") || path.startsWith("https://"));
        if (path == null || (!remote && !new File(path).exists())) {
            setError(ERROR_NO_FILE);
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            // prepare blocks the calling thread, for a URL until enough data has buffered.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // The half-built player is released before the error is reported, so the listener
            // never observes a stale mPlayer.
            release();
            setError(ERROR_PLAY);
            return;
        }
        setState(STATE_PLAYING);
    }

    public void stopPlayback() {
        if (mPlayer == null) {
            return;
        }
        release();
        setState(STATE_IDLE);
    }

    /**
     * Both position getters report 0 when nothing is playing.
     */
    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getCurrentState() {
        return mState;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Natural end of playback goes through stopPlayback, so the listener gets a change from 2
        // to 0.
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setError(ERROR_PLAY);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        // A change to the same state is not reported; calling stopPlayback when already idle never
        // reaches here.
        if (mListener != null && old != state) {
            mListener.onStateChanged(old, state);
        }
    }

    private void setError(int error) {
        int old = mState;
        mState = STATE_IDLE;
        if (mListener != null) {
            // The state becomes idle without any onStateChanged call; an error while playing gives
            // onError(2, 2) only.
            mListener.onError(old, error);
        }
    }
}
