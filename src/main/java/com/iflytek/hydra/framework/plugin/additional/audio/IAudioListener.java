package com.iflytek.hydra.framework.plugin.additional.audio;

/** Reports the progress of a running playback or recording until it stops. */
public interface IAudioListener {
    void startListenering();

    void stopListenering();

    void setErrorCode(int errorCode);
}
