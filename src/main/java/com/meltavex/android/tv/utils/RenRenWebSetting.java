/*
 * Turns on the application cache for the given WebView settings.
 */
package com.meltavex.android.tv.utils;

import android.webkit.WebSettings;

public class RenRenWebSetting {
	public static void setWebSettingsAppCacheEnabled(WebSettings webSetting) {
		webSetting.setAppCacheEnabled(true);
	}
}
