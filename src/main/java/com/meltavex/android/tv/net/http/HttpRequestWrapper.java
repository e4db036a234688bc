/*
 * Keeps the fields of one request and turns its JsonObject data into the bytes that are sent: a
 * ready multipart body for uploads, otherwise a URL-encoded form signed with the secret key.
 * serialize and getParamsString share buildParams and differ only in whether a method= entry comes
 * first. Data must be set before serialize or getParamsString.
 */
package com.meltavex.android.tv.net.http;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Request sent by HttpProviderWrapper. Defaults: type 0 (API form POST), priority 1.
 */
public class HttpRequestWrapper implements INetRequest {
	private String mUrl;
	private INetResponse mResponse;
	private int mType = 0;
	private int mPriority = 1;
	private JsonObject mData;
	private String mSecretKey;

	public HttpRequestWrapper() {
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void setResponse(INetResponse response) {
		mResponse = response;
	}

	@Override
	public INetResponse getResponse() {
		return mResponse;
	}

	@Override
	public void setType(int type) {
		mType = type;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public void setPriority(int priority) {
		mPriority = priority;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	@Override
	public void setData(JsonObject data) {
		mData = data;
	}

	@Override
	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	/**
	 * Types 2 and 8: the ready multipart body held under "data". Others: the form body
	 * k=v&...&sig=S in UTF-8.
	 */
	@Override
	public byte[] serialize() {
		if (2 == mType || 8 == mType) {
			// Returns null when no byte data is stored under data.
			return mData.getBytes("data");
		}
		try {
			// No method= is put first here, so a method held in the data goes out as an ordinary
			// key.
			return buildParams(null).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean useGzip() {
		return mData != null && "compression".equals(mData.getString("gz"));
	}

	/**
	 * The data's "method", else the URL path after /api/ with '/' as '.' (/feed/get: feed.get).
	 */
	@Override
	public String getMethod() {
		String method = mData == null ? null : mData.getString("method");
		if (method == null && mUrl != null) {
			int i = mUrl.indexOf("/api/");
			if (i >= 0) {
				// 5 is the length of /api/, so everything after it becomes the method. A URL
				// without /api/ leaves method null.
				method = mUrl.substring(i + 5).replace('/', '.');
			}
		}
		return method;
	}

	@Override
	public String getParamsString() {
		try {
			// Adds method= only when the data has no method key. If getMethod also finds none, the
			// entry goes out without one.
			return buildParams(mData.getJsonValue("method") == null ? getMethod() : null);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One URL-encoded k=v per key (method first when given), then sig: the data's own sig, else
	 * ServiceProvider.getSig over the raw k=v with values cut to 50 characters.
	 */
	private String buildParams(String method) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Vector<String> vecSig = new Vector<String>();
		if (method != null) {
			sb.append("method=").append(URLEncoder.encode(method, "UTF-8")).append('&');
			vecSig.add("method=" + method);
		}
		for (String key : mData.getKeys()) {
			if ("sig".equals(key)) {
				continue;
			}
			// toString gives a string's raw text, a number's text, or [n bytes] for byte data.
			String val = mData.getJsonValue(key).toString();
			// Keys are written unencoded; only values pass through URLEncoder.
			sb.append(key).append('=').append(URLEncoder.encode(val, "UTF-8")).append('&');
			// The signature sees only the first 50 characters. A 60-character value adds its first
			// 50 to vecSig, while the form still carries all 60.
			if (val.length() > 50) {
				val = val.substring(0, 50);
			}
			vecSig.add(key + '=' + val);
		}
		String sig = mData.getString("sig");
		if (sig == null) {
			String[] ss = new String[vecSig.size()];
			vecSig.copyInto(ss);
			sig = ServiceProvider.getSig(ss, mSecretKey);
		}
		return sb.append("sig=").append(URLEncoder.encode(sig, "UTF-8")).toString();
	}
}
