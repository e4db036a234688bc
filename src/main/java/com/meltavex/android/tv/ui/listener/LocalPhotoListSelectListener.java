/*
 * Receives the path of a local photo chosen from a list.
 */
package com.meltavex.android.tv.ui.listener;

public interface LocalPhotoListSelectListener {

	void onLocalPhotoSelected(String currentPath);

}
