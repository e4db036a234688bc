/*
 * Callback that receives a request together with its JSON result. The constants are the keys under
 * which raw HTML, image and voice payloads are stored.
 */
package com.meltavex.android.tv.net;

import com.meltavex.android.tv.commonutils.json.JsonValue;

public abstract interface INetResponse {
	
	public static final String HTML_DATA = "html";
	public static final String IMG_DATA = "img";
	public static final String VOICE_DATA = "voice";

	public abstract void response(INetRequest req, JsonValue value);
}
