package de.prinomex.delayedlock2;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

public class LockerService extends Service {

	private static KeyguardLock keyguardLock;

	private static SharedPreferences prefs;

	private static KeyguardManager keyguardManager;

	private static String disablingPlugin;
	private static AlarmManager alarmManager;

	private static boolean locked = true;
	private static long enableTime = 0;
	private static int unlockTime = 0;

	private static boolean busy = false;

	private static boolean skipCleanup = false;

	private void updateLockState() {

		int method;
		try {
			method = prefs.getInt("measureMethod", 0);
		} catch (ClassCastException e) {
			method = Integer.parseInt(prefs.getString("measureMethod", "0"));
		}
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (method == 1) {
			Intent timerIntent = new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
			timerIntent.putExtra("event", "Timer clear");
			alarmManager.cancel(PendingIntent.getBroadcast(this, 1, timerIntent, 0));
		}
		if (prefs.getBoolean("showSimpleLock", false))
			alarmManager.cancel(PendingIntent.getActivity(this, 3, createLockIntent()
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));

		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (keyguardManager.inKeyguardRestrictedInputMode() || !locked || busy) {
			if (!prefs.contains("phash") && !prefs.contains("root")) {
				busy = false;
				if (keyguardManager.inKeyguardRestrictedInputMode() && !locked) {
					restoreLock(0);
				} else if (!locked) {
					if (keyguardLock == null)
						keyguardLock = keyguardManager.newKeyguardLock("DelayedLock");
					keyguardLock.reenableKeyguard();
					keyguardLock.disableKeyguard();
				}
			}
		} else {
			busy = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO || !AdminReceiver.lockDevice(this)) {
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
					keyguardLock = null;
				}
				keyguardManager.exitKeyguardSecurely(null);
			}
			if (!prefs.contains("phash") && !prefs.contains("root")) {
				restoreLock(0);
			}
			stopSelf();
		}
	}

	private void suspendLock(int delay) {
		if (prefs.getBoolean("enabled", true)) {
			if (locked || disablingPlugin == null) {
				keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				if (keyguardManager.inKeyguardRestrictedInputMode()) {
					stopSelf();
				} else {
					if (prefs.contains("phash")) {
						AdminReceiver.resetPassword("", this);
						setAdbEnabled(true);
					} else if (prefs.contains("root")) {
						setPatternAutolock(false);
						setAdbEnabled(true);
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							// no lock - that won't work..
							try {
								Intent dialogIntent =
										new Intent(this, Main.class)
												.putExtra("noLockSelected", true);
								Notification notification =
										new Notification(R.drawable.help, null, System
												.currentTimeMillis());
								notification.setLatestEventInfo(this,
										getString(R.string.no_lock_selected),
										"DelayedLock won't work!",
										PendingIntent.getActivity(this, 0, dialogIntent, 0));
								NotificationManager mgr =
										(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								mgr.notify(1, notification);
							} catch (Exception e) {
								try {
									Toast.makeText(this,
											"No lock selected - Delayed Lock won't work!",
											Toast.LENGTH_LONG).show();
								} catch (Exception e2) {
									// this really shouldn't happen
								}
							}
							stopSelf();
							return;
						}
						keyguardLock = keyguardManager.newKeyguardLock("DelayedLock");
						keyguardLock.disableKeyguard();
					}
					locked = false;
					if (prefs.getBoolean("widgetLocker", false))
						startService(new Intent("com.teslacoilsw.widgetlocker.SUSPEND"));

					Intent intent = new Intent();
					intent.setAction("de.prinomex.delayedlock.intent.action.WIDGET_UPDATE");
					intent.putExtra("enabled", false);
					intent.putExtra("toggleID", 1);
					sendBroadcast(intent);
					unlockTime = delay;
					int method;
					try {
						method = prefs.getInt("measureMethod", 0);
					} catch (ClassCastException e) {
						method = Integer.parseInt(prefs.getString("measureMethod", "0"));
					}
					final String text;
					if (method == 0 && disablingPlugin == null) {
						int timeList;
						try {
							timeList = prefs.getInt("timeList", 600);
						} catch (ClassCastException e) {
							timeList = Integer.parseInt(prefs.getString("timeList", "600"));
						}
						final int toWait = delay != 0 ? delay : timeList;
						enableTime = toWait * 1000 + System.currentTimeMillis();
						text =
								getString(R.string.disabledTill,
										" "
												+ DateFormat.getTimeFormat(this)
														.format(new Date(enableTime)));
						if (alarmManager == null)
							alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						Intent timerIntent =
								new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
						timerIntent.putExtra("event", "unlockTimer");
						PendingIntent pintent =
								PendingIntent.getBroadcast(this, 2, timerIntent, 0);
						alarmManager.set(AlarmManager.RTC_WAKEUP, enableTime, pintent);
					} else {
						text = disablingPlugin != null
								? getString(R.string.disabled_by_plugin, disablingPlugin)
								: getString(R.string.disabled);
						enableTime = -1;
					}
					if (prefs.getBoolean("showNotification", true))
						showNotification(text);
					SharedPreferences state =
							getSharedPreferences("DelayedLock_state", MODE_PRIVATE);
					Editor edit = state.edit();
					edit.putBoolean("lock_enabled", locked);
					edit.putLong("lock_enableTime", enableTime);
					edit.putInt("lock_unlockTime", unlockTime);

					// start simple lock if disabled by a plugin while the screen is off
					if (disablingPlugin != null
							&& !((PowerManager) getSystemService(Context.POWER_SERVICE))
									.isScreenOn() && prefs.getBoolean("showSimpleLock", false)) {
						startActivity(new Intent(this, LockScreen.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}

					// start werbung
					if (prefs.getBoolean("sinv", false)) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
							int unlocks = state.getInt("unlocks", 0);
							if (unlocks >= 100)
								startActivity(new Intent(this, Werbung.class)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							else
								edit.putInt("unlocks", ++unlocks);
						} else {
							try {
								long installed =
										InstallTimeHelper.getFirstInstallTime(getPackageManager()
												.getPackageInfo(getPackageName(), 0));
								if (System.currentTimeMillis() - installed > (1000 * 60 * 60 * 24 * 7)
										|| installed > System.currentTimeMillis()) {
									// more than a week since installation
									startActivity(new Intent(this, Werbung.class)
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
								}
							} catch (Exception e) {
							}
						}
					}
					edit.commit();
					if ((prefs.contains("phash") || prefs.contains("root")) // root or pwd
							&& !prefs.getBoolean("showSimpleLock", false) && method == 0) {
						skipCleanup = true;
						stopSelf();
					}
				}
			} else if (disablingPlugin != null) {
				cancelEnableTimers();
				if (prefs.getBoolean("showNotification", true))
					showNotification(getString(R.string.disabled_by_plugin, disablingPlugin));

				if ((prefs.contains("phash") || prefs.contains("root")) // root or pwd
						&& !prefs.getBoolean("showSimpleLock", false)) {
					skipCleanup = true;
					stopSelf();
				}
			}
		} else {
			if (disablingPlugin != null && prefs.getBoolean("sense", false)) {
				Settings.System.putInt(getContentResolver(), "inactivity_time", 24 * 60 * 60);
			}
		}
	}

	private void handleIntent(final Intent intent) {
		// restarted without an intent: restore the unlocked state with the remaining time
		if (intent == null) {
			if (!locked) {
				suspendLock(enableTime > 0 ? (int) ((enableTime - System.currentTimeMillis()) / 1000) : 0);
			}
			return;
		}
		if (intent.getExtras() != null) {
			byte action = intent.getExtras().getByte("action");
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			if (keyguardManager.inKeyguardRestrictedInputMode()
					&& !locked
					&& action != 6
					&& !prefs.contains("phash")
					&& !prefs.contains("root")
					&& action == 3) {
				restoreLock(1);
			}
			switch (action) {
				case 0: // enable called by plugin
					if (disablingPlugin == null
							|| !(intent.getStringExtra("event").equals("Widget") || intent
									.getStringExtra("event").equals("Shortcut"))) {
						disablingPlugin = intent.getStringExtra("event");
						suspendLock(intent.getIntExtra("time", 0));
						break;
					}
					// do not overwrite currently active plugin, disable instead
				case 1: // disable called by plugin
					disablingPlugin = null;
					restoreLock(0);
					if (intent.getExtras().getString("event") != null
							&& intent.getExtras().getString("event").contains("preferenceChange")) {
						if (intent.getExtras().getString("event")
								.contains("preferenceChange: notification"))
							removeNotification();
						stopSelf();
					}
					break;
				case 2: // enable/disable called from notification bar
					if (locked) {
						suspendLock(0);
					} else {
						if ("Widget".equals(disablingPlugin)) // enabled by widget button
							disablingPlugin = null;
						restoreLock(0);
					}
					break;
				case 3: // start sleep timer after screen off
					startSleepTimer();
					break;
				case 4: // update lock state after screen on (check if locked after wakeup)
					updateLockState();
					break;
				case 6:// restart because preference changed
					if (locked || (!prefs.contains("phash") && !prefs.contains("root"))) {
						suspendLock(0);
					} else {
						int method;
						try {
							method = prefs.getInt("measureMethod", 0);
						} catch (ClassCastException e) {
							method = Integer.parseInt(prefs.getString("measureMethod", "0"));
						}
						if ((prefs.contains("phash") || prefs.contains("root")) // root or pwd
								&& !prefs.getBoolean("showSimpleLock", false)
								&& method == 0) {
							skipCleanup = true;
							stopSelf();
						}
					}
					break;
				case 7:// shutdown
					restoreLock(2);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO || !AdminReceiver.lockDevice(this)) {
						keyguardManager.exitKeyguardSecurely(null);
						Intent i = new Intent(this, ScreenOff.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					if (keyguardLock != null) {
						keyguardLock.reenableKeyguard();
						keyguardLock = null;
					}
					stopSelf();
					break;
				case 8: // start lock screen after screen off
					startActivity(createLockIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				case 9: // toggle service on/off
					if (prefs.contains("inv")) {
						Toast.makeText(this, "Please revalidate your license!", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// new on/off state of the service
					boolean enabled;
					if (intent.getExtras().containsKey("new"))
						enabled = intent.getBooleanExtra("new", false);
					else
						enabled = !prefs.getBoolean("enabled", true);

					if (!enabled)
						restoreLock(2);

					prefs.edit().putBoolean("enabled", enabled).commit();
					Intent widgetIntent = new Intent();
					widgetIntent.setAction("de.prinomex.delayedlock.intent.action.WIDGET_UPDATE");
					widgetIntent.putExtra("enabled", enabled);
					widgetIntent.putExtra("toggleID", 2);
					sendBroadcast(widgetIntent);
					break;
				default:
					break;
			}
		}

	}

	private void showNotification(final String message) {
		try {
			Intent enableIntent = new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
			enableIntent.putExtra("event", "notification bar");
			int iconSetting = prefs.getInt("notificationIcon",
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 2 : 1);
			long when = System.currentTimeMillis();
			int chosen;
			switch (iconSetting) {
				case 0:
					chosen = R.drawable.unlock_black;
					break;
				case 1:
					chosen = R.drawable.unlock_grey;
					break;
				case 3:
					// transparent icon
					when = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? -Long.MAX_VALUE : Long.MAX_VALUE;
					chosen = R.drawable.notification_transparent;
					break;
				default:
					chosen = R.drawable.unlock;
					break;
			}
			Notification notification;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = NotificationHelper.create(this, chosen, message);
			} else {
				notification = new Notification(chosen, null, when);
				notification.setLatestEventInfo(this, getString(R.string.tapToEnable), message,
						PendingIntent.getBroadcast(this, 0, enableIntent, 0));
			}
			if (!prefs.contains("phash") && !prefs.contains("root")) {
				startForeground(1, notification);
			} else {
				// just show it - no clearing possible
				NotificationManager mgr =
						(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notification.flags |=
						Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
				mgr.notify(1, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdbEnabled(final boolean active) {
		final boolean monitorAdbConnection = prefs.contains("disable_usb");
		try {
			if (monitorAdbConnection) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					GlobalSettings.putGlobalInt(getContentResolver(),
							Settings.Global.ADB_ENABLED, (active ? 1 : 0));
				} else {
					Settings.Secure.putInt(getContentResolver(),
							Settings.Secure.ADB_ENABLED, (active ? 1 : 0));
				}
			}
		} catch (SecurityException e) {
			prefs.edit().remove("disable_usb").commit();
		}
	}

	private void startSleepTimer() {
		int method;
		try {
			method = prefs.getInt("measureMethod", 0);
		} catch (ClassCastException e) {
			method = Integer.parseInt(prefs.getString("measureMethod", "0"));
		}

		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// delay locker if a call is active
		boolean delay =
				((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;

		if (!delay && method == 1 && !locked && disablingPlugin == null) {
			int timeList;
			try {
				timeList = prefs.getInt("timeList", 600);
			} catch (ClassCastException e) {
				timeList = Integer.parseInt(prefs.getString("timeList", "600"));
			}
			final int toWait = unlockTime != 0 ? unlockTime : timeList;
			enableTime = toWait * 1000 + System.currentTimeMillis();
			Intent intent = new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
			intent.putExtra("event", "sleepTimer");
			PendingIntent pintent = PendingIntent.getBroadcast(this, 1, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, enableTime, pintent);
			Editor edit = getSharedPreferences("DelayedLock_state", MODE_PRIVATE).edit();
			edit.putLong("lock_enableTime", enableTime);
			edit.commit();
		}

		if (!delay && !locked && prefs.getBoolean("showSimpleLock", false)) {
			// show the simple lock screen after the configured delay
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ prefs.getInt("simple_delay", 10) * 1000, PendingIntent.getActivity(this, 3,
					createLockIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		}
	}

	private void restoreLock(int extra) {
		cancelSimpleLockTimer();
		if (prefs.getBoolean("sense", false)) {
			int timeList;
			try {
				timeList = prefs.getInt("timeList", 600);
			} catch (ClassCastException e) {
				timeList = Integer.parseInt(prefs.getString("timeList", "600"));
			}
			Settings.System.putInt(getContentResolver(), "inactivity_time", timeList);
		}
		if (!locked) {
			boolean delay =
					((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
			if (delay) {
				if (alarmManager == null)
					alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				PendingIntent pint =
						PendingIntent.getBroadcast(this, 0, new Intent(
								"de.prinomex.delayedlock.intent.action.ENABLELOCK"), 0);
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pint);
				return;
			}
			if (prefs.contains("phash")) {
				AdminReceiver.resetPassword(
						DeviceCrypto.decrypt(
								prefs.getString("phash", null),
								prefs.getString("deviceInfo",
										DeviceCrypto.getDeviceId(this))), this);
				setAdbEnabled(false);
				if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
					AdminReceiver.lockDevice(this);
					keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					keyguardLock = keyguardManager.newKeyguardLock("DelayedLock");
					keyguardLock.disableKeyguard();
					keyguardLock.reenableKeyguard();
				}
			} else if (prefs.contains("root")) {
				setPatternAutolock(true);
				setAdbEnabled(false);
				if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
					AdminReceiver.lockDevice(this);
					keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					keyguardLock = keyguardManager.newKeyguardLock("DelayedLock");
					keyguardLock.disableKeyguard();
					keyguardLock.reenableKeyguard();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && prefs.contains("faceUnlock")) {
						startActivity(new Intent(this, FaceUnlockEnabler.class).addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			} else {
				if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
					// screen already off. Do not turn it on again
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO
							|| !AdminReceiver.lockDevice(this)
							|| prefs.getBoolean("avoid_delay", false)) {
						((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
								.exitKeyguardSecurely(null);
					}
				}
				if (keyguardLock == null)
					keyguardLock = keyguardManager.newKeyguardLock("DelayedLock");
				keyguardLock.reenableKeyguard();
				keyguardLock = null;
			}
			locked = true;
			unlockTime = 0;
			if (prefs.getBoolean("vibrateOnEnable", false)) {
				Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				v.vibrate(prefs.getInt("vibration_duration", 1000));
			}
			if (prefs.getBoolean("showNotification", true)) {
				removeNotification();
			}
			Intent intent = new Intent();
			intent.setAction("de.prinomex.delayedlock.intent.action.WIDGET_UPDATE");
			intent.putExtra("enabled", true);
			intent.putExtra("toggleID", 1);
			sendBroadcast(intent);

			if (prefs.getBoolean("widgetLocker", false))
				startService(new Intent("com.teslacoilsw.widgetlocker.RESUME"));

			// Hide simple lock screen
			if (prefs.getBoolean("showSimpleLock", false)) {
				if (prefs.getBoolean("widgetlocker_simple", false)) { // WidgetLocker
					try {
						startActivity(new Intent("com.teslacoilsw.widgetlocker.UNLOCK")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(this, "DelayedLock error: WidgetLocker Activity not found!",
								Toast.LENGTH_LONG).show();
					}
				} else { // normal simple lock screen
					sendBroadcast(new Intent(
							"de.prinomex.delayedlock.intent.action.FINISH_SIMPLELOCK"));
				}
			}

			SharedPreferences state =
					getSharedPreferences("DelayedLock_state", MODE_PRIVATE);
			Editor edit = state.edit();
			edit.putBoolean("lock_enabled", locked);
			edit.putLong("lock_enableTime", 0);
			edit.putInt("lock_unlockTime", unlockTime);
			edit.commit();
		}
		if (extra == 1) {
			keyguardManager = null;
			if (keyguardLock != null)
				keyguardLock.reenableKeyguard();
			keyguardLock = null;
			System.exit(0);
		} else if (extra == 2
				|| prefs.getBoolean("keep_running", false)
				|| (!prefs.contains("keep_running") && Build.MODEL
						.equals("GT-I9100"))) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			final WakeLock w =
					pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "DelayedLock");
			w.acquire();
			w.release();
		} else
			stopSelf();
	}

	private void setPatternAutolock(final boolean enable) {
		int value = enable ? 1 : 0;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				Settings.Secure.putInt(getContentResolver(),
						Settings.Secure.LOCK_PATTERN_ENABLED, value);
			} catch (SecurityException e) {
				prefs.edit().remove("root").commit();
				Log.d("DelayedLock", "security exception: not in /system/app");
			}
		} else {
			// above API 15, a modifikation of the locksettings db file is needed
			// only write on change
			if (enable != locked) {
				try {
					// saved at /data/system/locksettings.db
					SQLiteDatabase db =
							SQLiteDatabase.openDatabase("/data/system/locksettings.db", null,
									SQLiteDatabase.OPEN_READWRITE
											| SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
					ContentValues values = new ContentValues();
					values.put("value", value);
					db.beginTransaction();
					try {
						int rows =
								db.update("locksettings", values, "name = ?",
										new String[] {Settings.Secure.LOCK_PATTERN_ENABLED});
						if (rows == 0) {
							Log.e("DelayedLock", "no row found, trying to insert...");
							db.insert("locksettings", null, values);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						db.close();
					}
				} catch (Exception e) {
					prefs.edit().remove("root").commit();
					Log.e("DelayedLock", "can not open locksettings");
					e.printStackTrace();
					if (!new File("/data/system/locksettings.db").canWrite())
						Log.e("DelayedLock", "no write access to db");
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void removeNotification() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR || prefs.contains("phash") || prefs.contains("root")) {
				NotificationManager notificationManager =
						(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(1);
			} else {
				stopForeground(true);
			}
		} catch (Exception e) {

		}
	}

	private void cancelEnableTimers() {
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("de.prinomex.delayedlock.intent.action.ENABLELOCK");
		intent.putExtra("event", "clearEnableTimer");
		alarmManager.cancel(PendingIntent.getBroadcast(this, 1, intent, 0));
		alarmManager.cancel(PendingIntent.getBroadcast(this, 2, intent, 0));
	}

	private void cancelSimpleLockTimer() {
		cancelEnableTimers();
		if (prefs.getBoolean("showSimpleLock", false)) {
			if (alarmManager == null)
				alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(PendingIntent.getActivity(this, 3, createLockIntent()
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
		}
	}

	private Intent createLockIntent() {
		return prefs != null && prefs.getBoolean("widgetlocker_simple", false) // WidgetLocker
				? new Intent("com.teslacoilsw.widgetlocker.ACTIVATE")
				: new Intent(this, LockScreen.class);

	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("DelayedLock", MODE_MULTI_PROCESS);
		if (prefs.getBoolean("enabled", true)) {
			final IntentFilter screenIntentFilter = new IntentFilter();
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

			// register intent filter
			ScreenStateReceiver screenStateReceiver;
			while ((screenStateReceiver = ScreenStateReceiver.getInstance()) == null) {
				// wait for creation
			}
			registerReceiver(screenStateReceiver, screenIntentFilter);

			SharedPreferences state =
					getSharedPreferences("DelayedLock_state", MODE_PRIVATE);
			locked = state.getBoolean("lock_enabled", true);
			enableTime = state.getLong("lock_enableTime", 0);
			unlockTime = state.getInt("lock_unlockTime", 0);
			if (!locked && !prefs.contains("phash") && !prefs.contains("root")) {
				locked = true;
				suspendLock(enableTime > 0 ? (int) ((enableTime - System.currentTimeMillis()) / 1000) : 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(ScreenStateReceiver.getInstance());
		} catch (IllegalArgumentException e) {// not registered
		}
		if (!skipCleanup) {
			cancelSimpleLockTimer();
			removeNotification();
		}
		keyguardLock = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		handleIntent(intent);
		return START_STICKY;
	}

}
