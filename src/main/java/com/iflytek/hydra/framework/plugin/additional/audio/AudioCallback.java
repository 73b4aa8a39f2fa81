package com.iflytek.hydra.framework.plugin.additional.audio;

/**
 * A reply of the audio handlers. type: 0 play, 1 play listen, 2 play stop, 3 record, 4 record
 * listen, 5 record stop; code 10000 is success.
 */
public interface AudioCallback {
    void callback(int type, int code, String message, int status);
}
