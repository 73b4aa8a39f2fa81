package com.iflytek.zhdj;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps the static state of library classes from one test to the next, while each test
 * gets new folders: the support FileProvider caches its roots (the first test's folders) by
 * authority, so they are dropped before every test.
 */
public class FreshLibraryState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> provider = Class.forName("android.support.v4.content.FileProvider", true,
                    Thread.currentThread().getContextClassLoader());
            Field cache = provider.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
