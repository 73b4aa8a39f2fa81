/*
 * Holds the audio plugin's recording folder and registers its error messages in the bridge's
 * ErrorMessage table.
 */
package com.iflytek.hydra.framework.plugin.additional.audio;

import android.os.Environment;

import com.iflytek.hydra.framework.R;
import com.iflytek.hydra.framework.bridge.ErrorMessage;

import java.io.File;

/** The audio plugin's codes and the folder its recordings go to. */
public class SysCode {

    /**
     * Computed once, when the class loads, from the external storage root: the storage root, then
     * hydra, then voice.
     */
    public static final String DEFAULT_VOICE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hydra" + File.separator + "voice";

    /** Gives the bridge a message for every code the audio plugin answers with. */
    public static void bindErrorMessage() {
        // Until this runs, JsResult.error for these codes gives only the arg, because
        // ErrorMessage.getMessage falls back to it for an unknown code. Calling it again puts the
        // same entries back, since each add replaces the code's earlier message.
        ErrorMessage.add(30001, R.string.audio_error_30001);
        ErrorMessage.add(60001, R.string.audio_error_60001);
        ErrorMessage.add(70003, R.string.audio_error_70003);
        ErrorMessage.add(70004, R.string.audio_error_70004);
        ErrorMessage.add(70005, R.string.audio_error_70005);
        ErrorMessage.add(70006, R.string.audio_error_70006);
        ErrorMessage.add(70007, R.string.audio_error_70007);
        ErrorMessage.add(70008, R.string.audio_error_70008);
        ErrorMessage.add(70009, R.string.audio_error_70009);
        ErrorMessage.add(70010, R.string.audio_error_70010);
        ErrorMessage.add(70011, R.string.audio_error_70011);
        ErrorMessage.add(70012, R.string.audio_error_70012);
        ErrorMessage.add(70013, R.string.audio_error_70013);
        ErrorMessage.add(70014, R.string.audio_error_70014);
        ErrorMessage.add(70015, R.string.audio_error_70015);
        ErrorMessage.add(70032, R.string.audio_error_70032);
    }
}
