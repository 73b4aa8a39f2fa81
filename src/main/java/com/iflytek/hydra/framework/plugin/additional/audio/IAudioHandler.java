package com.iflytek.hydra.framework.plugin.additional.audio;

/** A player or recorder that turns state changes into replies; getState() 0 means idle. */
public interface IAudioHandler {
    int getState();

    void handleSuccess(int fromState, int toState);

    void handleFailed(int state, int errorCode);
}
