/*
 * Contract for queuing network requests, optionally with a priority, and for cancelling or
 * stopping queued work.
 */
package com.meltavex.android.tv.net;

public abstract interface INetProvider {
	public abstract void addRequest(INetRequest request);

	public abstract void addRequest(INetRequest request, int priority);

	public abstract void cancel();

	public abstract void stop();
}
