/*
 * Posts and removes a status-bar notification that launches the activity class given by name. Both
 * methods use R.string.app_name as the notification id, so a new send replaces the shown
 * notification and cancelNotification removes it.
 */
package com.meltavex.android.tv.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.meltavex.android.tv.R;

public class RenRenNotification {
	// 发送系统通知栏消息
	public static void sendNotification(Context context, String cls,
			String tickerText, String text) {
		Intent mIntent = null;
		try {
			// An unknown class name is only logged, and then nothing is posted.
			mIntent = new Intent(context, Class.forName(cls));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (mIntent != null) {
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, mIntent, 0);
			Notification mNotification = new Notification(R.drawable.ic_launcher, tickerText, 0);
			mNotification.contentIntent = pendingIntent;
			mNotification.setLatestEventInfo(context, tickerText, text, pendingIntent);
			// This assignment replaces all flags. The notification survives clear-all and goes
			// away only through cancelNotification.
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(R.string.app_name, mNotification);
		}
	}
	// 移除系统通知栏消息
	public static void cancelNotification(Context context)
	{
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.string.app_name);
	}
}
