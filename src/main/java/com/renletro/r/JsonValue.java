/*
 * Base of the JSON wrappers; parseObject turns text into a JsonObject and reports malformed input
 * as IllegalArgumentException with the parser's message.
 */
package com.renletro.r;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 值(基于 org.json)
 */
public abstract class JsonValue {

    public static JsonObject parseObject(String text) {
        try {
            return new JsonObject(new JSONObject(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException("JSON 格式不正确: " + e.getMessage());
        }
    }

    public abstract String toJsonString();
}
