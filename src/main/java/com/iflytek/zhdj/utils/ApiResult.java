package com.iflytek.zhdj.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The backend's answer to one call: {"flag", "errCode", "errMsg", "data"}. data is handed to the
 * screens as JSON text (a string value as the string itself), null when absent.
 */
public class ApiResult {
    private boolean flag;
    private String data;
    private String errCode;
    private String errMsg;

    /**
     * Reads a reply body. Throws (JsonParseException, IllegalStateException) when the body is not
     * a JSON object.
     */
    static ApiResult fromJson(String json) {
        JsonObject jo = new JsonParser().parse(json).getAsJsonObject();
        ApiResult result = new ApiResult();
        result.flag = jo.has("flag") && jo.get("flag").getAsBoolean();
        result.data = text(jo.get("data"));
        result.errCode = text(jo.get("errCode"));
        result.errMsg = text(jo.get("errMsg"));
        return result;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public boolean isFlag() {
        return flag;
    }

    public String getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
