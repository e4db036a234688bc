/*
 * Switches plugins on for the given WebView settings object.
 */
package com.meltavex.android.tv.utils;

import android.webkit.WebSettings;

/**
 * 关于webkit打开android插件的对应设置
 * 
 * 
 */
public class RenRenWebPluginSetting {
	public static void setWebSettingsAppPluginState(WebSettings webSetting) {
		webSetting.setPluginState(WebSettings.PluginState.ON);
	}
}
