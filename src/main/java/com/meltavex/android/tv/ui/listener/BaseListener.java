/*
 * Common success and error callbacks that every listener in this package extends.
 */
package com.meltavex.android.tv.ui.listener;

public interface BaseListener {

	void onListenerSuccessed();

	void onErrorOccured(long errorCode, String errorMsg);

}
