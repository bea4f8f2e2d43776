/*
 * Keeps the frame body as a JSON object with HEAD and BODY entries instead of raw bytes, encoded
 * in a chosen charset. setBody parses incoming bytes into that object and getBody serializes it
 * again, so Frame.toBytes sends the current JSON.
 */
package com.renletro.az;

import com.renletro.r.JsonObject;
import com.renletro.r.JsonValue;
import com.renletro.reader.AppLog;

import java.io.UnsupportedEncodingException;

public class JsonFrame extends Frame {
	protected String charset = "UTF-8";
	protected JsonObject json = new JsonObject();

	public JsonFrame() {
		this("UTF-8");
	}

	public JsonFrame(String charset) {
		this.charset = charset;
	}

	private JsonObject getHeaderObject() {
		// Creates HEAD when it is absent, so even getCode adds an empty HEAD that later shows up
		// in getBody output.
		JsonObject header = json.getJsonObject("HEAD");
		if (header == null) {
			header = new JsonObject();
			json.put("HEAD", header);
		}
		return header;
	}

	public Integer getCode() {
		return getHeaderObject().getInteger("CODE");
	}

	public JsonFrame setBodyObject(JsonObject json) {
		this.json.put("BODY", json);
		return this;
	}

	public JsonValue getBodyObject() {
		return (JsonValue) json.get("BODY");
	}

	public JsonFrame putBodyValue(String key, Object value) {
		JsonValue bodyObject = getBodyObject();
		if (null == bodyObject) {
			bodyObject = new JsonObject();
			setBodyObject((JsonObject) bodyObject);
		}
		// A BODY that is a JsonValue but not a JsonObject makes this method throw. An absent BODY
		// is first replaced by a new empty object.
		if (bodyObject instanceof JsonObject) {
			((JsonObject) bodyObject).put(key, value);
			return this;
		}
		throw new RuntimeException("不能将值设置到 JSONArray 对象");
	}

	public Object getBodyValue(String key) {
		JsonValue bodyObject = getBodyObject();
		if (null == bodyObject) {
			return null;
		}
		if (bodyObject instanceof JsonObject) {
			return ((JsonObject) bodyObject).get(key);
		}
		throw new RuntimeException("不能从 JSONArray 对象获取值");
	}

	@Override
	public Frame setBody(byte... body) {
		try {
			// On an unsupported charset the error is logged and the previous JSON object is kept.
			json = JsonValue.parseObject(new String(body, charset));
		} catch (UnsupportedEncodingException e) {
			AppLog.errorTagged("", e.getMessage());
		}
		return this;
	}

	@Override
	public byte[] getBody() {
		try {
			return json.toJsonString().getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			AppLog.errorTagged("", e.getMessage());
			return new byte[0];
		}
	}
}
