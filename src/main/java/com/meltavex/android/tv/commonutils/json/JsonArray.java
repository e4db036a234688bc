/*
 * Holds JSON values in the order they were added and writes them as a bracketed, comma-separated
 * list. Each element supplies its own JSON text.
 */
package com.meltavex.android.tv.commonutils.json;

import java.util.ArrayList;

/**
 * JSON array. add keeps the given reference, so an object filled after adding is written with
 * its later content.
 */
public class JsonArray extends JsonValue {
	private final ArrayList<JsonValue> mValues = new ArrayList<JsonValue>();

	public JsonArray() {
	}

	/**
	 * A null text is still wrapped, so this adds an element rather than a null slot.
	 */
	public void add(String value) {
		mValues.add(new JsonString(value));
	}

	public void add(JsonValue value) {
		mValues.add(value);
	}

	public JsonValue get(int index) {
		return mValues.get(index);
	}

	public int size() {
		return mValues.size();
	}

	/**
	 * Copies the values in order into the given array, which must hold size() elements.
	 */
	public void copyInto(JsonValue[] array) {
		for (int i = 0; i < mValues.size(); i++) {
			array[i] = mValues.get(i);
		}
	}

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < mValues.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			JsonValue v = mValues.get(i);
			// Null slots come from JsonParser, which turns JSON null into null, and they are
			// written back as null.
			sb.append(v == null ? "null" : v.toJsonString());
		}
		return sb.append(']').toString();
	}
}
