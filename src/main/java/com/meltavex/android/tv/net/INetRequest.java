/*
 * Declares a mutable request description. Callers set the URL, type, priority, data, secret key
 * and response, and the sender then asks it for the body, the gzip flag, the method name and a
 * batch entry.
 */
package com.meltavex.android.tv.net;

import com.meltavex.android.tv.commonutils.json.JsonObject;

/**
 * One request for an INetProvider. Type 0 is an API form POST, 1 and 3 image GETs, 2 and 8
 * multipart uploads, 4 a page GET and 9 a voice GET.
 */
public abstract interface INetRequest {
	public abstract void setUrl(String url);

	public abstract String getUrl();

	/**
	 * The object that this request's outcome is given to.
	 */
	public abstract void setResponse(INetResponse response);

	public abstract INetResponse getResponse();

	public abstract void setType(int type);

	public abstract int getType();

	/**
	 * With priority 0 a request that fails twice reports nothing to its response.
	 */
	public abstract void setPriority(int priority);

	public abstract int getPriority();

	/**
	 * serialize, useGzip, getMethod and getParamsString all read these parameters, so set them
	 * before those calls.
	 */
	public abstract void setData(JsonObject data);

	/**
	 * The key the request body is signed with.
	 */
	public abstract void setSecretKey(String secretKey);

	/**
	 * The POST body.
	 */
	public abstract byte[] serialize();

	/**
	 * Whether the reply comes gzip-compressed.
	 */
	public abstract boolean useGzip();

	/**
	 * The API method name, e.g. feed.get.
	 */
	public abstract String getMethod();

	/**
	 * The signed k=v&... parameters including method=, as one entry of a batch call.
	 */
	public abstract String getParamsString();
}
