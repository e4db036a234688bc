/*
 * Maps string keys to JSON values in a LinkedHashMap, so getKeys and toJsonString follow the order
 * in which keys were first added. Putting an existing key again changes its value but keeps its
 * place. The typed put overloads wrap plain Java values and all end in put(String, JsonValue), the
 * one place that decides between storing and removing.
 */
package com.meltavex.android.tv.commonutils.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON object. A missing key never throws: getNum gives 0, getBool false and the other getters
 * null, also when the value has another type. put replaces the key's value whatever its type; a
 * null value removes the key.
 */
public class JsonObject extends JsonValue {
	private final LinkedHashMap<String, JsonValue> mValues = new LinkedHashMap<String, JsonValue>();

	public JsonObject() {
	}

	public void put(String key, String value) {
		put(key, value == null ? null : new JsonString(value));
	}

	public void put(String key, long value) {
		// The decimal text is stored next to the number, so put("n", 42) later writes 42
		// unchanged.
		put(key, new JsonNum(value, String.valueOf(value)));
	}

	public void put(String key, boolean value) {
		put(key, new JsonBool(value));
	}

	public void put(String key, byte[] value) {
		put(key, value == null ? null : new JsonBytes(value));
	}

	public void put(String key, JsonValue value) {
		if (value == null) {
			mValues.remove(key);
		} else {
			mValues.put(key, value);
		}
	}

	public void remove(String key) {
		mValues.remove(key);
	}

	public long getNum(String key) {
		JsonValue v = mValues.get(key);
		// Returns only the long part, so a number parsed from 1.5 gives 1.
		return v instanceof JsonNum ? ((JsonNum) v).value : 0;
	}

	public String getString(String key) {
		JsonValue v = mValues.get(key);
		return v instanceof JsonString ? ((JsonString) v).value : null;
	}

	public boolean getBool(String key) {
		JsonValue v = mValues.get(key);
		return v instanceof JsonBool && ((JsonBool) v).value;
	}

	public byte[] getBytes(String key) {
		JsonValue v = mValues.get(key);
		// Returns the stored array itself, not a copy, so changes to it reach this object.
		return v instanceof JsonBytes ? ((JsonBytes) v).value : null;
	}

	public JsonArray getJsonArray(String key) {
		JsonValue v = mValues.get(key);
		return v instanceof JsonArray ? (JsonArray) v : null;
	}

	public JsonObject getJsonObject(String key) {
		JsonValue v = mValues.get(key);
		return v instanceof JsonObject ? (JsonObject) v : null;
	}

	public JsonValue getJsonValue(String key) {
		return mValues.get(key);
	}

	public String[] getKeys() {
		return mValues.keySet().toArray(new String[mValues.size()]);
	}

	public int size() {
		return mValues.size();
	}

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, JsonValue> e : mValues.entrySet()) {
			// The buffer holds only the opening brace until the first entry is added, so a length
			// above 1 means a comma is needed.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(e.getKey())).append(':').append(e.getValue().toJsonString());
		}
		return sb.append('}').toString();
	}
}
