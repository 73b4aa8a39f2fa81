/*
 * Adds nothing to the SDK's BaseWsApp and gives the app its own named WebSocket subclass.
 */
package com.iflytek.zhdj.utils;

import com.iflytek.fsp.shield.android.sdk.websocket.BaseWsApp;

public class ShieldWebSocketApp extends BaseWsApp {
}
