package com.meltavex.android.tv.utils;

/**
 * The values match KeyEvent.KEYCODE_PROG_RED through KEYCODE_PROG_BLUE, so they compare directly
 * with getKeyCode().
 */
public class TVFourColorKey {

	
	/**
	 * 代表Tv四个键的keycode
	 */
   
	public static final int RED_COLOR_KEY = 183;
	public static final int GREEN_COLOR_KEY = 184;
	public static final int YELLOW_COLOR_KEY = 185;
	public static final int BLUE_COLOR_KEY = 186;
}
