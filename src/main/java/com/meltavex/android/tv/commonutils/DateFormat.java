/*
 * Builds the app's time strings in the device's default time zone. Each call makes its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.meltavex.android.tv.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time texts: now() names upload files, getNowStr() shows when a feed, comment or status was
 * written (epoch milliseconds).
 */
public final class DateFormat {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 当前时间，如20120305143000
	 */
	public static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 一分钟内为"刚刚"，一小时内为"N分钟前"，一天内为"N小时前"，更早的显示日期
	 */
	public static String getNowStr(long time) {
		// A future time gives a negative diff, which skips all three ranges and prints the full
		// date. 150000 ms ago gives 150000 / 60000 = 2, so the text is 2分钟前.
		long diff = System.currentTimeMillis() - time;
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		} else if (diff >= 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (diff >= 0 && diff < DAY) {
			return (diff / HOUR) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
