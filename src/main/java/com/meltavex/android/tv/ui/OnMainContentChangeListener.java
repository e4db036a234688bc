/*
 * Callback and type codes for changing the bottom info area to match the main content shown.
 */
package com.meltavex.android.tv.ui;

public interface OnMainContentChangeListener {
	public static final int INFO_FEED = 0;
	public static final int INFO_ALBUM = 1;
	public static final int INFO_PHOTOLIST = 2;
	public static final int INFO_FRIEND = 3;
	public static final int INFO_RADIO = 4;
	public static final int INFO_SETTING = 5;
	public static final int INFO_PHOTOVIEW = 6;

	/**
	 * infoType is expected to be one of the INFO_ constants above.
	 */
	public void changeBottomInfo(int infoType, String infoText);
}
