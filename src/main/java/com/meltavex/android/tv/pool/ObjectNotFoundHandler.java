/*
 * Callback a cache uses on a miss to load a bitmap by key.
 */
package com.meltavex.android.tv.pool;

import android.graphics.Bitmap;

/**
 * 当Pool中找不到对应的reference时，该handler被通知
 * 
 */
public interface ObjectNotFoundHandler {
	public Bitmap queryAndCached(String key);
}
