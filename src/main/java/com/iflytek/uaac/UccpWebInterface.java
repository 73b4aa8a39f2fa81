package com.iflytek.uaac;

/**
 * Callback a host app may hand to UccpWebPlugin.setCallBack; the plugin calls nothing on it.
 */
public interface UccpWebInterface {
}
