package de.prinomex.delayedlock2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Home screen widget. Each widget's action, icons, texts and colours are kept in the
 * DelayedLockWidgets preferences, keyed by widget id.
 */
public class WidgetProvider extends AppWidgetProvider {

	// values stored under "action_<widget id>"
	private static final int ACTION_TOGGLE_DELAYED = 0;
	private static final int ACTION_SIMPLE_LOCK = 1;
	private static final int ACTION_SCREEN_OFF_ADMIN = 2;
	private static final int ACTION_LOCK_NOW_ROOT = 3;
	private static final int ACTION_TOGGLE_SERVICE_ENABLED = 4;
	private static final int ACTION_TOGGLE_NO_AUTOLOCK = 5;

	// values of the "toggleID" extra
	private static final int ID_DELAYED_AUTOLOCK = 1;
	private static final int ID_SERVICE_ENABLED = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Custom update broadcast: only widgets whose action matches the toggle named in the
		// extras are redrawn. Every other broadcast goes to the standard handling.
		if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.WIDGET_UPDATE")) {
			// update widget
			AppWidgetManager man = AppWidgetManager.getInstance(context);
			int[] ids =
					man.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
			if (ids.length == 0) return;
			// Multi-process mode rereads values written by another process.
			SharedPreferences p =
					context.getSharedPreferences("DelayedLockWidgets", Context.MODE_MULTI_PROCESS);
			// One RemoteViews object is reused for every widget in the loop.
			RemoteViews rv =
					new RemoteViews(context.getPackageName(), R.layout.widget);
			for (int id : ids) {
				// The delayed toggle and the no-autolock toggle both react to toggle id 1; the
				// service toggle reacts to id 2. A missing action key counts as the delayed
				// toggle.
				boolean update =
						p.getInt("action_" + id, ACTION_TOGGLE_DELAYED) == ACTION_TOGGLE_DELAYED ||
								p.getInt("action_" + id, ACTION_TOGGLE_DELAYED) ==
										ACTION_TOGGLE_NO_AUTOLOCK;
				if (update && intent.getExtras().getInt("toggleID") == ID_DELAYED_AUTOLOCK ||
						p.getInt("action_" + id, ACTION_TOGGLE_DELAYED) ==
								ACTION_TOGGLE_SERVICE_ENABLED &&
								intent.getExtras().getInt("toggleID") == ID_SERVICE_ENABLED) {

					if (intent.getExtras().getBoolean("enabled")) {
						//enabled
						if (p.contains("icon1_" + id)) {
							Bitmap bm =
									BitmapFactory.decodeFile(p.getString("icon1_" + id, null));
							if (bm == null) {
								rv.setImageViewResource(R.id.icon, R.drawable.icon);
							} else {
								rv.setImageViewBitmap(R.id.icon, bm);
							}
							rv.setViewVisibility(R.id.icon, View.VISIBLE);
						} else if (p.contains("app_icon1_" + id)) {
							int appIcon;
							// Built-in icon codes 1 to 3 choose a variant; any other value shows
							// the plain lock.
							switch (p.getInt("app_icon1_" + id, 0)) {
								case 1:
									appIcon = R.drawable.unlock;
									break;
								case 2:
									appIcon = R.drawable.lock_black;
									break;
								case 3:
									appIcon = R.drawable.unlock_black;
									break;
								default:
									appIcon = R.drawable.lock;
									break;
							}
							rv.setImageViewResource(R.id.icon, appIcon);
							rv.setViewVisibility(R.id.icon, View.VISIBLE);
						} else {
							rv.setViewVisibility(R.id.icon, View.GONE);
						}
						// Empty text hides the label but keeps its space in the layout.
						if (p.getString("text_" + id, "").length() > 0) {
							rv.setViewVisibility(R.id.widgetText, View.VISIBLE);
							rv.setTextColor(R.id.widgetText, p.getInt("color_" + id,
									Color.WHITE));
							rv.setTextViewText(R.id.widgetText,
									p.getString("text_" + id, "enabled"));
						} else {
							rv.setViewVisibility(R.id.widgetText, View.INVISIBLE);
						}
					} else {
						//disabled
						if (p.contains("icon2_" + id)) {
							Bitmap bm =
									BitmapFactory.decodeFile(p.getString("icon2_" + id, null));
							if (bm == null)
								rv.setImageViewResource(R.id.icon, R.drawable.icon);
							else
								rv.setImageViewBitmap(R.id.icon, bm);
							rv.setViewVisibility(R.id.icon, View.VISIBLE);
						} else if (p.contains("app_icon2_" + id)) {
							int appIcon;
							switch (p.getInt("app_icon2_" + id, 0)) {
								case 1:
									appIcon = R.drawable.unlock;
									break;
								case 2:
									appIcon = R.drawable.lock_black;
									break;
								case 3:
									appIcon = R.drawable.unlock_black;
									break;
								default:
									appIcon = R.drawable.lock;
									break;
							}
							rv.setImageViewResource(R.id.icon, appIcon);
							rv.setViewVisibility(R.id.icon, View.VISIBLE);
						} else {
							rv.setViewVisibility(R.id.icon, View.GONE);
						}
						if (p.getString("text2_" + id, "").length() > 0) {
							rv.setViewVisibility(R.id.widgetText, View.VISIBLE);
							rv.setTextColor(R.id.widgetText, p.getInt("color2_" + id,
									Color.WHITE));
							rv.setTextViewText(R.id.widgetText,
									p.getString("text2_" + id, "disabled"));
						} else {
							// Empty disabled text blanks the label rather than hiding it.
							rv.setTextViewText(R.id.widgetText, "");
						}
					}

					PendingIntent pi;
					// The click target follows the action. The widget id is the request code, so
					// each widget keeps its own PendingIntent.
					if (p.getInt("action_" + id, ACTION_TOGGLE_DELAYED) == ACTION_TOGGLE_DELAYED)
						pi = PendingIntent.getBroadcast(context, id,
								new Intent("de.prinomex.delayedlock.intent.action.TOGGLELOCK")
										.putExtra("event", "toggleWidget0"), 0);
					else if (p.getInt("action_" + id, ACTION_TOGGLE_DELAYED) ==
							ACTION_TOGGLE_NO_AUTOLOCK)
						pi = PendingIntent.getBroadcast(context, id,
								new Intent("de.prinomex.delayedlock.intent.action.TOGGLELOCKWITHOUTAUTOLOCK")
										.putExtra("event", "Widget"), 0);
					else
						pi = PendingIntent.getBroadcast(context, id,
								new Intent("de.prinomex.delayedlock.intent.action.TOGGLEENABLED")
										.putExtra("event", "toggleWidget4"), 0);
					rv.setOnClickPendingIntent(R.id.widgetText, pi);
					rv.setOnClickPendingIntent(R.id.icon, pi);
					man.updateAppWidget(id, rv);
				}
			}
		} else {
			// let the base class dispatch the standard widget broadcasts
			super.onReceive(context, intent);
		}

	}

	/**
	 * Builds one widget's full view from its stored settings; onUpdate uses it for every widget.
	 */
	static RemoteViews buildRemoteViews(final int id, final Context context) {
		PendingIntent pi;
		final SharedPreferences prefs =
				context.getSharedPreferences("DelayedLockWidgets", Context.MODE_MULTI_PROCESS);
		int iconSet;
		// A missing or unknown action value behaves as the delayed toggle.
		switch (prefs.getInt("action_" + id, ACTION_TOGGLE_DELAYED)) {
			case ACTION_SCREEN_OFF_ADMIN:
				// Replaces any earlier PendingIntent with this widget's request code.
				pi = PendingIntent.getActivity(context, id, new Intent(context, ScreenOff.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
				iconSet = 1;
				break;
			case ACTION_LOCK_NOW_ROOT:
				pi = PendingIntent.getBroadcast(context, id,
						new Intent("de.prinomex.delayedlock.intent.action.LOCKNOW")
								.putExtra("event", "lockNowWidget"), 0);
				iconSet = 1;
				break;
			case ACTION_TOGGLE_SERVICE_ENABLED:
				pi = PendingIntent.getBroadcast(context, id,
						new Intent("de.prinomex.delayedlock.intent.action.TOGGLEENABLED")
								.putExtra("event", "toggleWidget4"), 0);
				// Only the service toggle shows state: set 2 while the service is disabled. A
				// missing enabled value counts as enabled.
				iconSet = (context.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS)
						.getBoolean("enabled", true)) ? 1 : 2;
				break;
			case ACTION_TOGGLE_NO_AUTOLOCK:
				pi = PendingIntent.getBroadcast(context, id,
						new Intent("de.prinomex.delayedlock.intent.action.TOGGLELOCKWITHOUTAUTOLOCK")
								.putExtra("event", "Widget"), 0);
				iconSet = 1;
				break;
			case ACTION_SIMPLE_LOCK:
				pi = PendingIntent.getBroadcast(context, id,
						new Intent("de.prinomex.delayedlock.intent.action.SIMPLELOCKNOW")
								.putExtra("event", "simpleLockWidget"), 0);
				iconSet = 1;
				break;
			case ACTION_TOGGLE_DELAYED:
			default:
				pi = PendingIntent.getBroadcast(context, id,
						new Intent("de.prinomex.delayedlock.intent.action.TOGGLELOCK")
								.putExtra("event", "toggleWidget0"), 0);
				iconSet = 1;
				break;

		}

		final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
		rv.setOnClickPendingIntent(R.id.icon, pi);
		// Keys combine set and widget id. For example, set 2 of widget 17 reads icon2_17 and then
		// app_icon2_17.
		if (prefs.contains("icon" + iconSet + "_" + id)) {
			Bitmap bm =
					BitmapFactory.decodeFile(prefs.getString("icon" + iconSet + "_" + id, null));
			if (bm == null) {
				rv.setImageViewResource(R.id.icon, R.drawable.icon);
			} else {
				rv.setImageViewBitmap(R.id.icon, bm);
			}

		} else if (prefs.contains("app_icon" + iconSet + "_" + id)) {
			int appIcon;
			switch (prefs.getInt("app_icon" + iconSet + "_" + id, 0)) {
				case 1:
					appIcon = R.drawable.unlock;
					break;
				case 2:
					appIcon = R.drawable.lock_black;
					break;
				case 3:
					appIcon = R.drawable.unlock_black;
					break;
				default:
					appIcon = R.drawable.lock;
					break;
			}
			rv.setImageViewResource(R.id.icon, appIcon);
		} else {
			rv.setViewVisibility(R.id.icon, View.GONE);
		}
		// The label is clickable only while it shows text; otherwise it is blanked.
		if (iconSet == 1 && prefs.getString("text_" + id, "").length() > 0) {
			rv.setViewVisibility(R.id.widgetText, View.VISIBLE);
			rv.setOnClickPendingIntent(R.id.widgetText, pi);
			rv.setTextColor(R.id.widgetText, prefs.getInt("color_" + id, Color.WHITE));
			rv.setTextViewText(R.id.widgetText, prefs.getString("text_" + id, "Delayed Lock"));
		} else if (iconSet == 2 && prefs.getString("text2_" + id, "").length() > 0) {
			rv.setViewVisibility(R.id.widgetText, View.VISIBLE);
			rv.setOnClickPendingIntent(R.id.widgetText, pi);
			rv.setTextColor(R.id.widgetText, prefs.getInt("color2_" + id, Color.WHITE));
			rv.setTextViewText(R.id.widgetText, prefs.getString("text2_" + id, "Delayed Lock"));
		} else {
			rv.setTextViewText(R.id.widgetText, "");
		}
		return rv;
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
						 final int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : appWidgetIds) {
			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(appWidgetId, context));
		}
	}
}
