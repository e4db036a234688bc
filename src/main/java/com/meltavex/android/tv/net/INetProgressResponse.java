/*
 * Extends the response callback with a progress hook that takes an integer amount.
 */
package com.meltavex.android.tv.net;

public abstract interface INetProgressResponse extends INetResponse {
	public abstract void progress(int persent);
}
