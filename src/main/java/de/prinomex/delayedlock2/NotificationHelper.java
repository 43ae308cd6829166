package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
abstract class NotificationHelper {

	static Notification create(final Context c, final int icon, final String message) {
		Intent enableIntent = new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
		enableIntent.putExtra("event", "notification bar");
		return new Notification.Builder(c).setSmallIcon(icon)
				.setContentTitle(c.getString(R.string.tapToEnable)).setContentText(message)
				.setContentIntent(PendingIntent.getBroadcast(c, 0, enableIntent, 0)).build();
	}
}
