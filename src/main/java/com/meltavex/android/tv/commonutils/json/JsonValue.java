/*
 * Roots the app's JSON tree. Each kind writes its JSON text through toJsonString, and quote hands
 * string escaping to JSONObject.quote. The scalar kinds keep their value in a package field that
 * JsonObject's typed getters read directly after an instanceof check.
 */
package com.meltavex.android.tv.commonutils.json;

import org.json.JSONObject;

/**
 * Base of every JSON value. JsonObject and JsonArray are public; strings, numbers, booleans and
 * byte data are the package-private kinds below. toString() of a scalar is its raw text, of an
 * object or array its JSON text.
 */
public abstract class JsonValue {

	public abstract String toJsonString();

	@Override
	public String toString() {
		return toJsonString();
	}

	static String quote(String s) {
		return JSONObject.quote(s);
	}

	static final class JsonString extends JsonValue {
		final String value;

		JsonString(String value) {
			this.value = value;
		}

		@Override
		public String toJsonString() {
			return quote(value);
		}

		@Override
		public String toString() {
			// HttpRequestWrapper builds form values from toString, so a string is sent without the
			// quotes and escapes that toJsonString adds.
			return value;
		}
	}

	static final class JsonNum extends JsonValue {
		/**
		 * This is the long that getNum returns. The text is what gets written, so the two differ
		 * for fractions.
		 */
		final long value;
		private final String text;

		JsonNum(long value, String text) {
			this.value = value;
			this.text = text;
		}

		@Override
		public String toJsonString() {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	static final class JsonBool extends JsonValue {
		final boolean value;

		JsonBool(boolean value) {
			this.value = value;
		}

		@Override
		public String toJsonString() {
			return String.valueOf(value);
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}

	/**
	 * Raw bytes (images, upload bodies). They have no JSON form; a placeholder is written instead.
	 */
	static final class JsonBytes extends JsonValue {
		final byte[] value;

		JsonBytes(byte[] value) {
			this.value = value;
		}

		@Override
		public String toJsonString() {
			// A value of 1024 bytes is written as the JSON string "[1024 bytes]".
			return quote(toString());
		}

		@Override
		public String toString() {
			return "[" + value.length + " bytes]";
		}
	}
}
