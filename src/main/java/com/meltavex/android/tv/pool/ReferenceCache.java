/*
 * Bitmap cache keyed by string, holding values through soft references so the GC may reclaim them.
 * A miss falls through to the handler, and whatever it returns is stored again. Cleared references
 * are purged lazily on each put.
 */
package com.meltavex.android.tv.pool;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * 软引用Cache:可以被GC的对象，默认使用 DefaultObjectNotFoundHandler
 * 
 * 
 */
public class ReferenceCache {

	private HashMap<String, InnerReference> cachedReference = new HashMap<String, InnerReference>(
			1024);
	private final ObjectNotFoundHandler existsHandler;
	private final ReferenceQueue<Bitmap> referenceQueue = new ReferenceQueue<Bitmap>();

	public ReferenceCache(ObjectNotFoundHandler handler) {
		// A null handler is replaced, so get() can always call it without a null check.
		existsHandler = handler == null ? new DefaultObjectNotFoundHandler()
				: handler;
	}

	public ReferenceCache() {
		this(null);
	}

	public void put(String key, Bitmap value) {
		// Purging first lets a key whose bitmap was collected be stored again. A key with a live
		// entry keeps its old value, and the new one is ignored.
		cleanReference(key);
		if (!cachedReference.containsKey(key)) {
			cachedReference.put(key, new InnerReference(key, value,
					referenceQueue));
		}
	}

	public Bitmap get(String key) {
		Bitmap obj = null;

		if (cachedReference.containsKey(key)) {
			obj = cachedReference.get(key).get();
		}

		// Covers both an absent key and an entry whose bitmap was already collected.
		if (obj == null) {
			obj = existsHandler.queryAndCached(key);
			if (obj == null) {
				return null;
			}
			put(key, obj);
		}

		return obj;
	}

	// 清除整个系统回收的引用对象
	private void cleanReference(String key) {
		if (cachedReference.containsKey(key)) {
			if (cachedReference.get(key).get() == null) {
				cachedReference.remove(key);
			}
		}
		InnerReference obj;
		// Drains every reference the GC has enqueued, not just the one for the given key.
		while ((obj = (InnerReference) referenceQueue.poll()) != null) {
			if (obj.get() == null) {
				cachedReference.remove(obj.getKey());
			}
		}
	}

	public void clearALLObject() {
		cachedReference.clear();
		System.gc();
	}

	public int size() {
		return cachedReference.size();
	}

}
