/*
 * Copies status and message from a ResponseData and turns its result text into a Gson tree, so a
 * page receives structured JSON when the server sent JSON.
 */
package com.iflytek.hydra.framework.plugin.additional.upload;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.iflytek.mobilex.uniform.domain.ResponseData;

/** What the page gets back from an upload: the server's status and message, its result as JSON. */
public class LaterResponse {

    private String status;
    private String message;
    private JsonElement result;

    public static LaterResponse format(ResponseData response) {
        LaterResponse later = new LaterResponse();
        later.status = response.getStatus();
        later.message = response.getMessage();
        String text = response.getResult();
        // Text that JsonParser rejects, such as an unclosed "{", is kept as a JSON string instead
        // of failing; a null result leaves result null.
        if (text != null) {
            try {
                later.result = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                later.result = new JsonPrimitive(text);
            }
        }
        return later;
    }
}
