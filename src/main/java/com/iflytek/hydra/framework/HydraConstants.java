/*
 * Shared string keys for event messages, storage paths under external storage, and a two-way
 * mapping between Android key codes and their string names in which only the back key is mapped.
 */
package com.iflytek.hydra.framework;

import android.os.Environment;
import android.view.KeyEvent;

/*
 * 该类主要用来放置各类参数信息
 */

public class HydraConstants {
    public static final String PARAM_EVENT_TYPE = "EventType";
    public static final String PARAM_EVENT_VALUE = "EventValue";

    public static final String EVENT_TYPE_KEY = "KeyEvent";
    public static final String EVENT_TYPE_TOUCH = "TouchEvent";
    public static final String EVENT_TYPE_NETWORK = "NetworkEvent";

    public static final String KEY_STRING_BACK = "backbutton";
    public static final String PARAM_KEYCODE = "keycode";
    public static final String PARAM_ACTION = "action";

    /**
     * Computed once when the class loads, from the external storage directory at that time.
     * ROOT_PATH ends with a slash, but DEX_OPTIMIZED_PATH has none.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private static final String ROOT_FOLDER = "iflytek/croods/hydra/";
    public static final String ROOT_PATH = SDCARD_PATH + ROOT_FOLDER;
    public static final String DEX_OPTIMIZED_PATH = SDCARD_PATH + ROOT_FOLDER + "dex";
    public static final String RESOURCE_PREFIX = "hydra";

    /**
     * KEYCODE_BACK maps to "backbutton" and every other code maps to null.
     */
    public static String getKeyStr(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return KEY_STRING_BACK;
            default:
                return null;
        }
    }

    /**
     * Inverse of getKeyStr. Calling equals on the constant handles a null argument, which gives -1
     * just like any unknown name.
     */
    public static int getKeyCode(String keyStr) {
        if (KEY_STRING_BACK.equals(keyStr)) {
            return KeyEvent.KEYCODE_BACK;
        }

        return -1;
    }
}
