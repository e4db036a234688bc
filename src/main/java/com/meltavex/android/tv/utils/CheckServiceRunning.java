/*
 * Checks whether a service with the given fully qualified class name is among the running services
 * that ActivityManager reports.
 */
package com.meltavex.android.tv.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * 判断服务运行状态
 * 
 * 
 */
public class CheckServiceRunning {

	/**
	 * 服务运行返回true ，否则返回false
	 * 
	 * @param serviceName 服务的全称
	 * @return
	 */
	public static boolean getRunningState(String serviceName) {
		// Needs Variables.context to be set; only the first 100 running services are checked, and
		// the first exact class-name match returns true.
		ActivityManager activityManager = (ActivityManager) Variables.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		for (RunningServiceInfo service : serviceList) {
			String serviceStr = service.service.getClassName();
			if (!serviceStr.equals(serviceName)) {
				continue;
			} else {
				return true;
			}
		}
		return false;
	}
}
