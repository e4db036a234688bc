/*
 * Routes each response to a success or an error handler, using Methods.noError to decide, so
 * subclasses only implement the two outcomes.
 */
package com.meltavex.android.tv.net;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.utils.Methods;

public abstract class INetResponseAdapter implements INetResponse {

	/**
	 * 用来统一处理网络展示错误
	 */
	@Override
	public void response(INetRequest req, JsonValue obj) {
		// Precondition: the value must be a JsonObject or null, because it is cast before both the
		// check and the dispatch.
		if (Methods.noError(req, (JsonObject) obj, false)) {
			success(req, (JsonObject) obj);
		} else {
			error(req, (JsonObject) obj);
		}
	}

	public abstract void success(final INetRequest req, JsonObject result);

	public abstract void error(final INetRequest req, JsonObject result);
}
