/*
 * Holds process-wide static state for the app: the application context and handler, device and
 * client data filled by init, the signed-in user's fields, and a few UI caches and a database
 * lock. init must run before anything reads context or the device fields. clear wipes the current
 * user and resets the session and secret key in ServiceProvider, and leaves the device data alone.
 * Nothing here is synchronised except through dblock, which callers must take themselves.
 */
package com.meltavex.android.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.service.ServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局变量：应用环境、设备信息和当前登录用户
 */
public final class Variables {
	/**
	 * Once init has run this is always the application context, never an activity, so holding it
	 * statically keeps no activity alive.
	 */
	public static Context context;
	public static Activity activity;
	public static Handler handler;
	public static float density;

	// 设备与客户端信息，由init填写
	public static int screenResolution;
	/**
	 * Width and height in pixels joined by '*', for example 1920*1080; screenResolution is their
	 * product, 2073600.
	 */
	public static String screen;
	public static String IMEI;
	public static String from;
	public static String versionName;
	public static String pubdate;
	public static String ua;
	public static String appid;
	public static String apikey;

	// 当前用户
	public static long user_id;
	public static String user_name;
	public static String head_url;
	public static String ticket;
	public static String account;
	/** 密码的MD5 */
	public static String password;
	/**
	 * clear empties this same list rather than replacing it, so references held elsewhere also see
	 * it empty.
	 */
	public static ArrayList<Account> usersInfo = new ArrayList<Account>();
	public static long login_count;
	public static boolean fill_stage;
	public static long albumId;
	public static String gender;
	public static String birth;
	public static String hometown;
	public static String network;

	public static Toast gToast;
	public static boolean showToast;
	public static HashMap<String, Drawable> emonticonsMap = new HashMap<String, Drawable>();
	/** 数据库操作的同步锁 */
	public static final Object dblock = new Object();

	/**
	 * 填写应用环境和设备信息，可多次调用（桌面插件在没有Activity时也会调用）
	 */
	public static void init(Context c) {
		// Set first because getDeviceId and every later line read context.
		context = c.getApplicationContext();
		apikey = context.getString(R.string.apikey);
		appid = context.getString(R.string.appid);
		from = context.getString(R.string.from);
		pubdate = context.getString(R.string.pubdate);
		// If the package is not found, versionName keeps its earlier value, which is null on the
		// first call.
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Variables", "no package info: " + e.getMessage());
		}
		// Must come after context is set, because getDeviceId reads it.
		IMEI = getDeviceId();
		ua = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screen = dm.widthPixels + "*" + dm.heightPixels;
		screenResolution = dm.widthPixels * dm.heightPixels;
	}

	/**
	 * 设备id，取不到时用WIFI的MAC地址，再取不到用ANDROID_ID
	 */
	private static String getDeviceId() {
		// Tries the telephony id, then the Wi-Fi MAC, then ANDROID_ID; an empty result at any step
		// moves on to the next.
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
			if (TextUtils.isEmpty(id)) {
				WifiManager wManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// The manager or the info can be null on devices without Wi-Fi; a null passes
				// through to the ANDROID_ID fallback.
				WifiInfo wInfo = wManager == null ? null : wManager.getConnectionInfo();
				id = wInfo == null ? null : wInfo.getMacAddress();
			}
		} catch (SecurityException e) {
			// 新系统不允许普通应用读取设备id
			Log.d("Variables", "no device id: " + e.getMessage());
		}
		// Also reached after a SecurityException, because id is still null then.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static void setDensity(Activity a) {
		// Taken from the activity and not set in init, so density stays 0 until this is called.
		density = a.getResources().getDisplayMetrics().density;
	}

	/**
	 * 注销：清除当前用户和账号列表，恢复未登录时的API密钥
	 */
	public static void clear() {
		// Only login fields are reset: fill_stage, login_count, albumId, gender, birth, hometown,
		// network and the device data keep their values.
		user_id = 0;
		user_name = null;
		account = null;
		password = null;
		head_url = null;
		ticket = null;
		usersInfo.clear();
		// Set to an empty string, not null.
		ServiceProvider.m_sessionKey = "";
		ServiceProvider.resetSecretKey();
	}
}
