package com.iflytek.hydra.framework.bridge;

import android.content.Context;

import com.iflytek.hydra.framework.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Error code -> message string. Plugins add their own codes with add().
 */
public class ErrorMessage {

    private static final Map<Integer, Integer> sMessages = new ConcurrentHashMap<>();

    static {
        add(10007, R.string.hydra_error_10007);
        add(20003, R.string.hydra_error_20003);
        add(20004, R.string.hydra_error_20004);
        add(20005, R.string.hydra_error_20005);
        add(30005, R.string.hydra_error_30005);
        add(40001, R.string.hydra_error_40001);
        add(50001, R.string.hydra_error_50001);
        add(50002, R.string.hydra_error_50002);
        add(50003, R.string.hydra_error_50003);
        add(60003, R.string.hydra_error_60003);
        add(60004, R.string.hydra_error_60004);
        add(60007, R.string.hydra_error_60007);
        add(70002, R.string.hydra_error_70002);
        add(70034, R.string.hydra_error_70034);
        add(99999, R.string.hydra_error_99999);
    }

    public static void add(int code, int stringResId) {
        sMessages.put(code, stringResId);
    }

    /**
     * The code's message with arg put in (an absent arg as ""); for a code without a message, the
     * arg itself.
     */
    static String getMessage(Context context, int code, String arg) {
        String value = arg == null ? "" : arg;
        Integer resId = sMessages.get(code);
        if (resId == null) {
            return value;
        }
        return context.getString(resId, value);
    }
}
