package com.iflytek.mobilex.hybrid;

/**
 * The answer channel of a hybrid call. UaacApplication only keeps one (get/setCallbackContext);
 * nothing in the app makes or answers through one.
 */
public class CallbackContext {
}
