/*
 * Looks up the system default proxy for the active network and returns it either as an Apache
 * HttpHost or as a java.net.Proxy. Both methods follow the same rule. If there is no active
 * network, or it is Wi-Fi, the result is null. Otherwise they use the default host and port, and
 * still return null when no default host is set.
 */
package com.meltavex.android.tv.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

import org.apache.http.HttpHost;

public final class HttpProxy {

	public static HttpHost getProxyHttpHost(Context context) {
		ConnectivityManager ConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();
		String proxyHost = null;
		int proxyPort = 0;
		if (info != null) {
			// 非WiFi网络时使用系统默认代理
			if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();
			}
		}
		// Only the host decides whether a proxy is returned. The port is passed on exactly as
		// Proxy.getDefaultPort reported it.
		return proxyHost != null ? new HttpHost(proxyHost, proxyPort) : null;
	}

	public static java.net.Proxy getProxyNetProxy(Context context) {
		ConnectivityManager ConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();
		String proxyHost = null;
		int proxyPort = 0;
		if (info != null) {
			// 非WiFi网络时使用系统默认代理
			if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();
			}
		}
		return proxyHost != null ? new java.net.Proxy(
				java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
						proxyPort)) : null;
	}
}
