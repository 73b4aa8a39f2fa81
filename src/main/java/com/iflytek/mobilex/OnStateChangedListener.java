package com.iflytek.mobilex;

/**
 * State changes of a recorder or player.
 */
public interface OnStateChangedListener {

    void onStateChanged(int fromState, int toState);

    void onError(int fromState, int errorCode);
}
