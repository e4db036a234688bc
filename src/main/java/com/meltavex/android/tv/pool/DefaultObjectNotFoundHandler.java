/*
 * Fallback for a cache miss that never loads anything and always returns null.
 */
package com.meltavex.android.tv.pool;

import android.graphics.Bitmap;

/**
 * 默认Handler：忽略query
 *
 */
public class DefaultObjectNotFoundHandler implements ObjectNotFoundHandler {

	@Override
	public Bitmap queryAndCached(String key) {
		return null;
	}

}
