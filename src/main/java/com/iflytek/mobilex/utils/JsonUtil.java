/*
 * Converts objects to and from JSON text through one shared Gson instance.
 */
package com.iflytek.mobilex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static JsonObject parseJsonObject(String json) {
        // getAsJsonObject throws when the top-level value is not a JSON object, such as an array.
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
