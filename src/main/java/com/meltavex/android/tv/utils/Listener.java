/*
 * Callback interface with a single no-argument click method.
 */
package com.meltavex.android.tv.utils;

public interface Listener {

	public void click();
}
