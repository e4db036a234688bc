/*
 * Soft reference to a cached bitmap that also remembers the key it was stored under.
 */
package com.meltavex.android.tv.pool;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 *  内部引用对象：持有key和对应的Object
 */
public class InnerReference extends SoftReference<Bitmap> {

	/**
	 * Kept on the reference so that a cache draining its reference queue can find the map entry to
	 * drop.
	 */
	private final String key;
	
	public InnerReference(String key,Bitmap obj, ReferenceQueue<? super Bitmap> queue) {
		super(obj, queue);
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
