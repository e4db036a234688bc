/*
 * Names the four color program keys of TV remotes as Android KeyEvent codes, for comparing against
 * incoming key events.
 */
package com.meltavex.android.tv.utils;

import android.view.KeyEvent;

public class TVFourColorKey {

	
	/**
	 * 代表Tv四个键的keycode
	 */
   
	public static final int RED_COLOR_KEY = KeyEvent.KEYCODE_PROG_RED;
	public static final int GREEN_COLOR_KEY = KeyEvent.KEYCODE_PROG_GREEN;
	public static final int YELLOW_COLOR_KEY = KeyEvent.KEYCODE_PROG_YELLOW;
	public static final int BLUE_COLOR_KEY = KeyEvent.KEYCODE_PROG_BLUE;
}
