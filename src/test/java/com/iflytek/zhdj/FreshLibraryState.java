package com.iflytek.zhdj;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.StandInServer;

/**
 * Robolectric keeps static state from one test to the next, while each test gets new folders and a
 * clock that starts over. Dropped before every test: the support FileProvider's cached roots (the
 * first test's folders), the toast that BaseToast remembers (a new test's toast of the same text
 * would count as a repeat) and the last tap the double-tap guard let through. Before the first
 * test the app's hosts are pointed at the run's stand-in port, so no class keeps a code default.
 */
public class FreshLibraryState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ((Map<?, ?>) get("android.support.v4.content.FileProvider", "sCache")).clear();
        set("com.iflytek.android.framework.toast.BaseToast", "lastToast", null);
        set("com.iflytek.android.framework.toast.BaseToast", "lastText", null);
        set("com.iflytek.uaac.util.ClickCountUtil", "lastClickTime", -1000L);
        try {
            StandInServer.sharedPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(String className, String name) {
        try {
            return field(className, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String className, String name, Object value) {
        try {
            field(className, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
