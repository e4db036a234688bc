/*
 * Preference keys under which the settings screen stores its two on/off toggles.
 */
package com.meltavex.android.tv.ui.setting;

public class Setting {
	
	public static final String IS_CONTINUE_PLAY="is_continue_play";
	public static final String IS_BACK_CLEAR="is_back_clear";

}
