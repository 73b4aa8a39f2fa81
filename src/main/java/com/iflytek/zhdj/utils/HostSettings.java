package com.iflytek.zhdj.utils;

/**
 * Where the app's servers are, read at run time: each host the code names is its default, and a run
 * (the tests, the start example) points it elsewhere, at a stand-in on this machine, through the
 * system property "zhdj.host." + key.
 */
public final class HostSettings {

    private HostSettings() {
    }

    public static String get(String key, String codeDefault) {
        return System.getProperty("zhdj.host." + key, codeDefault);
    }
}
