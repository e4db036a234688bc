/*
 * Reads text with the org.json tokenizer, then copies the resulting tree into the app's own JSON
 * classes by recursion, so callers never handle org.json types. Only an object or array may sit at
 * the top level. Parse errors and any other top-level value both surface as RuntimeException.
 */
package com.meltavex.android.tv.commonutils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * Turns reply text into JsonObject / JsonArray. JSON null counts as absent in objects.
 */
public class JsonParser {

	/**
	 * @throws RuntimeException when the text is not a JSON object or array
	 */
	public static JsonValue parse(String text) {
		Object value;
		try {
			value = new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			throw new RuntimeException("malformed JSON: " + e.getMessage(), e);
		}
		if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
			throw new RuntimeException("JSON object or array expected");
		}
		return convert(value);
	}

	private static JsonValue convert(Object value) {
		if (value instanceof JSONObject) {
			JSONObject jo = (JSONObject) value;
			JsonObject obj = new JsonObject();
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				obj.put(key, convert(jo.opt(key)));
			}
			return obj;
		} else if (value instanceof JSONArray) {
			JSONArray ja = (JSONArray) value;
			JsonArray arr = new JsonArray();
			for (int i = 0; i < ja.length(); i++) {
				// In arrays a JSON null stays as a null element, so indexes keep matching the
				// source array.
				arr.add(convert(ja.opt(i)));
			}
			return arr;
		} else if (value instanceof String) {
			return new JsonValue.JsonString((String) value);
		} else if (value instanceof Boolean) {
			return new JsonValue.JsonBool((Boolean) value);
		} else if (value instanceof Number) {
			Number n = (Number) value;
			// longValue drops any fraction while toString keeps the text: 2.5 gives value 2 and
			// text 2.5.
			return new JsonValue.JsonNum(n.longValue(), n.toString());
		}
		// JSONObject.NULL
		return null;
	}
}
