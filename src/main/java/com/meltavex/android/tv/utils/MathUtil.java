package com.meltavex.android.tv.utils;

public class MathUtil {

	/**
	 * 判断x,y 是否在（l_x l_y）（r_x,r_y）之间
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isInContainer(int x, int y, int l_x, int l_y, int r_x,
			int r_y) {
		boolean b = false;
		// Comparisons are strict, so a point on an edge (for example x == l_x) counts as outside.
		if (x > l_x && x < r_x && y > l_y && y < r_y) {
			b = true;
		}
		return b;
	}
}
