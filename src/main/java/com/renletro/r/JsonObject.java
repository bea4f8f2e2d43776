/*
 * Wraps an org.json JSONObject. Reads use the opt methods, so a missing key gives null instead of
 * an exception. Nested objects come back wrapped around the same JSONObject, so a change made
 * through either wrapper shows in both.
 */
package com.renletro.r;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象; 取出的子对象与本对象共用数据
 */
public class JsonObject extends JsonValue {
    private final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public JsonObject getJsonObject(String key) {
        JSONObject value = json.optJSONObject(key);
        // Null when the key is missing or its value is not an object.
        return value == null ? null : new JsonObject(value);
    }

    public Object get(String key) {
        Object value = json.opt(key);
        // Only nested objects are wrapped; arrays and primitives come back as org.json holds them.
        return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
    }

    public Integer getInteger(String key) {
        // has() separates a missing key, which gives null, from a present one. optInt yields 0 for
        // values it cannot convert, so {"a":"x"} gives 0 and {"a":"5"} gives 5.
        return json.has(key) ? Integer.valueOf(json.optInt(key)) : null;
    }

    public JsonObject put(String key, Object value) {
        try {
            // A JsonObject value is unwrapped, so the stored object is shared rather than stored
            // as a foreign type. org.json's JSONException, for example on a non-finite number,
            // becomes IllegalArgumentException.
            json.put(key, value instanceof JsonObject ? ((JsonObject) value).json : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toJsonString() {
        return json.toString();
    }
}
