package com.iflytek.mobilex.hybrid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hybrid layer's result codes and their messages; an app adds its own with add().
 */
public class Result {

    private static final Map<Integer, ResultMessage> sMessages = new ConcurrentHashMap<>();

    public static void add(int code, ResultMessage message) {
        sMessages.put(code, message);
    }

    public static class ResultMessage {

        private final String name;
        private final String message;

        public ResultMessage(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }
}
