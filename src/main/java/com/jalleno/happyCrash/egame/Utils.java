package com.jalleno.happyCrash.egame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Android helpers: the status-bar notice and the app's version name.
 */
public class Utils {
	private static final String CHANNEL = "notice";

	/**
	 * Shows the text as a status-bar notice titled with the app's name; tapping it opens the game.
	 * Each text has its own notice, so a later one with the same text replaces it.
	 */
	public static void showNotification(Context context, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String name = context.getString(R.string.app_name);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, name,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context,
				MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon).setContentTitle(name).setContentText(text)
				.setContentIntent(open).setAutoCancel(true);
		manager.notify(text.hashCode(), builder.build());
	}

	/** The versionName of the manifest, or "" when the package cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
