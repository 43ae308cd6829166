/*
 * Simple lock screen that shows a background, clock, date, next alarm, battery level and optional
 * music buttons, and closes when the user drags a slider far enough. The stored lockscreen_theme
 * chooses the layout: 2 has one horizontal slider, 3 a vertical one, and any other value two side
 * sliders. Preferences, slider geometry, touch start points and the saved timeout sit in static
 * fields shared by onCreate, onTouch and the lifecycle methods. onResume shortens the system
 * screen-off timeout, and onPause puts the user's value back.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class LockScreen extends Activity implements OnTouchListener {

	/**
	 * Screen width for every theme except 3, where it is the slider's starting bottom margin.
	 */
	private static int sliderSize = 0;
	private static SharedPreferences prefs;
	private static float touchStartX, touchStartY;
	private static boolean noSound = true;

	private static BroadcastReceiver finishReceiver;
	/**
	 * User's screen-off timeout in milliseconds, put back in onPause.
	 */
	private static int savedTimeOut = 0;

	@Override
	public void onAttachedToWindow() {
		// Before Android 4.0, with the status bar shown and the keyguard option on, the window
		// gets the keyguard type before super runs.
		if (prefs.getBoolean("lockscreenStatus", true)
				&& prefs.getBoolean("simplelockAsKeyguard", true)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a handled change such as rotation, the default theme takes the new width and theme
		// 3 the current bottom margin; theme 2 keeps its value.
		switch (prefs.getInt("lockscreen_theme", 1)) {
			case 2:
				break;
			case 3:
				sliderSize = ((LinearLayout.LayoutParams) findViewById(R.id.slidelay)
						.getLayoutParams()).bottomMargin;
				break;
			default:
				sliderSize = getWindowManager().getDefaultDisplay().getWidth();
				break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {


		// MODE_MULTI_PROCESS rereads the file, so values written by another process are seen.
		prefs = getSharedPreferences("DelayedLock", MODE_MULTI_PROCESS);
		if (prefs.contains("root") || prefs.contains("phash")) {
			prefs.edit().putBoolean("showSimpleLock", false).commit();
			finish();
		}

		// Theme and orientation are set before super.onCreate and setContentView so the window
		// uses them; lockscreenStatus true keeps the status bar.
		if (prefs.getBoolean("lockscreenStatus", true)) {
			setTheme(android.R.style.Theme_NoTitleBar);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		}

		noSound = prefs.getBoolean("lockscreen_noSound", true);

		if (prefs.getBoolean("lockscreen_disablelandscape", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		switch (prefs.getInt("lockscreen_theme", 1)) {
			case 2:
				setContentView(R.layout.lockscreen2);
				findViewById(R.id.slider).setOnTouchListener(this);
				sliderSize = getWindowManager().getDefaultDisplay().getWidth();
				break;
			case 3:
				setContentView(R.layout.lockscreen3);
				findViewById(R.id.slidelay).setOnTouchListener(this);
				sliderSize = ((LinearLayout.LayoutParams) findViewById(R.id.slidelay)
						.getLayoutParams()).bottomMargin;
				break;
			default:
				setContentView(R.layout.lockscreen1);
				findViewById(R.id.slider_left).setOnTouchListener(this);
				findViewById(R.id.slider_right).setOnTouchListener(this);
				sliderSize = getWindowManager().getDefaultDisplay().getWidth();
				break;
		}

		String wallpaperPath = prefs.getString("lockscreenWallpaper", null);
		if (wallpaperPath != null) {
			try {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode reads only the image size, no pixels.
				options.inJustDecodeBounds = true;
				options.inSampleSize = 1;
				BitmapFactory.decodeFile(wallpaperPath, options);
				int size = options.outHeight;
				// The sample factor is the power of two that brings the height under twice the
				// screen height, capped at 16: an 800-pixel screen and a 2500-pixel image give 2,
				// about 1250 pixels decoded.
				if (size < 2 * dm.heightPixels) {
					options.inSampleSize = 1;
				} else if (size < 4 * dm.heightPixels) {
					options.inSampleSize = 2;
				} else if (size < 8 * dm.heightPixels) {
					options.inSampleSize = 4;
				} else if (size < 16 * dm.heightPixels) {
					options.inSampleSize = 8;
				} else {
					options.inSampleSize = 16;
				}
				options.inJustDecodeBounds = false;
				Bitmap cropped = BitmapFactory.decodeFile(wallpaperPath, options);
				if (cropped == null) // missing or unreadable file: use the fallback below
					throw new IllegalArgumentException(wallpaperPath);
				findViewById(R.id.root).setBackgroundDrawable(new BitmapDrawable(cropped));
			} catch (Exception e) {
				// Any failure, including a null decode, falls back to the system wallpaper.
				findViewById(R.id.root).setBackgroundDrawable(
						WallpaperManager.getInstance(this).getFastDrawable());
			}
		} else {
			findViewById(R.id.root).setBackgroundDrawable(
					WallpaperManager.getInstance(this).getFastDrawable());
		}

		Typeface customFont = null;
		if (prefs.getString("lockscreenFont", null) != null) {
			try {
				customFont = Typeface.createFromFile(prefs.getString("lockscreenFont",
						null));
			} catch (Exception e) {
				// file not found or other error ->
				// keep the default font
			}
		}

		// INVISIBLE keeps the clock and date space in the layout, while a hidden battery line uses
		// GONE and gives its space up.
		TextView clock = (TextView) findViewById(R.id.time);
		TextView date = (TextView) findViewById(R.id.date);
		if (!prefs.getBoolean("simple_clock", true)) {
			// don't show the time or date when not enabled
			clock.setVisibility(View.INVISIBLE);
			date.setVisibility(View.INVISIBLE);
		} else {
			clock.setTextColor(prefs.getInt("lockscreenColor", Color.WHITE));
			date.setTextColor(prefs.getInt("lockscreenColor", Color.WHITE));
			if (customFont != null) {
				clock.setTypeface(customFont);
				date.setTypeface(customFont);
			}

			clock.setTextSize(prefs.getInt("lockscreen_font_size_time", 50));
			date.setTextSize(prefs.getInt("lockscreen_font_size_date", 15));
		}

		// don't show the next alarm when not enabled
		if (!prefs.getBoolean("nextAlarm", false)) {
			findViewById(R.id.alarm).setVisibility(View.INVISIBLE);
		} else {
			TextView alarm = (TextView) findViewById(R.id.alarm);
			alarm.setTextColor(prefs.getInt("lockscreenColor", Color.WHITE));
			// The battery line below reuses this alarm font size.
			alarm.setTextSize(prefs.getInt("lockscreen_font_size_alarm", 10));
			alarm.setText(Settings.System.getString(getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED));
			if (customFont != null) {
				alarm.setTypeface(customFont);
			}
		}

		// don't show the battery status when not enabled
		if (!prefs.getBoolean("showBattery", true)) {
			findViewById(R.id.battery).setVisibility(View.GONE);
		} else {
			TextView battery = (TextView) findViewById(R.id.battery);
			battery.setTextColor(prefs.getInt("lockscreenColor", Color.WHITE));
			battery.setTextSize(prefs.getInt("lockscreen_font_size_alarm", 10));
			if (customFont != null) {
				battery.setTypeface(customFont);
			}
		}

		// Kept in a static field so onDestroy can unregister it.
		finishReceiver = new FinishReceiver(this);
		registerReceiver(finishReceiver, new IntentFilter(
				"de.prinomex.delayedlock.intent.action.FINISH_SIMPLELOCK"));

		if (prefs.getBoolean("showMusic", false)) {
			MusicControlListener musicListener = new MusicControlListener(this);
			findViewById(R.id.pause).setOnClickListener(musicListener);
			findViewById(R.id.prev).setOnClickListener(musicListener);
			findViewById(R.id.next).setOnClickListener(musicListener);
		} else {
			findViewById(R.id.music).setVisibility(View.GONE);
		}

		// Read before onResume replaces it: a value above 1000 ms is stored as userTimeOut, a
		// smaller one is replaced by the last stored value, default 15000.
		savedTimeOut = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		// 15 sec default, just in case somehow obtaining the settings fails for some weird
		// reason
		if (savedTimeOut > 1000) {
			prefs.edit().putInt("userTimeOut", savedTimeOut).commit();
		} else {
			savedTimeOut = prefs.getInt("userTimeOut", 15000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws IllegalArgumentException; it is
		// ignored.
		try {
			unregisterReceiver(finishReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Media keys always return false and pass on. Volume keys are consumed only while noSound
		// is true. Any other key returns true and is consumed.
		if (noSound || (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)) {
			return keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_STOP
					&& keyCode != KeyEvent.KEYCODE_MEDIA_NEXT
					&& keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS
					&& keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs each time the screen leaves the foreground, using the stored value if the saved one
		// is 1000 ms or less.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
				savedTimeOut > 1000 ? savedTimeOut : prefs.getInt("userTimeOut", 15000));
	}

	@Override
	public void onResume() {
		super.onResume();

		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A keyguard in restricted input mode, or a ringing or active call, closes this screen
		// before the timeout is changed.
		if (km.inKeyguardRestrictedInputMode() || tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			finish();
		} else {

			// simple_timeout is in seconds; the default 2 gives 2000 ms.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT,
					prefs.getInt("simple_timeout",2) * 1000);

			Date d = new Date();
			// A stored date_format or time_format pattern overrides the locale's long date and
			// time formats.
			if (prefs.getString("date_format", null) == null) {
				((TextView) findViewById(R.id.date)).setText(DateFormat.getLongDateFormat(this)
						.format(d));

			} else {
				((TextView) findViewById(R.id.date)).setText(DateFormat.format(
						prefs.getString("date_format", null), d));
			}
			if (prefs.getString("time_format", null) == null) {
				((TextView) findViewById(R.id.time)).setText(DateFormat.getTimeFormat(this).format(
						d));
			} else {
				((TextView) findViewById(R.id.time)).setText(DateFormat.format(
						prefs.getString("time_format", null), d));
			}

			if (prefs.getBoolean("showBattery", true)) {
				// With a null receiver this only returns the last sticky battery broadcast.
				Intent batteryIntent = registerReceiver(null, new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
				int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				TextView t = (TextView) findViewById(R.id.battery);
				// Integer percentage: level 3 on scale 5 gives 60%.
				t.setText("Battery: " + level * 100 / scale + "%");
			}
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Single sliders record the start point; side sliders are marked pressed, which
				// the right one needs to toggle the ringer.
				if (v.getId() == R.id.slider || v.getId() == R.id.slidelay) {
					touchStartX = event.getRawX();
					touchStartY = event.getRawY();
				} else {
					v.setPressed(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (v.getId() == R.id.slider) {
					// The slider follows the finger; half the screen width either way, 240 pixels
					// on a 480-wide screen, unlocks.
					lp.leftMargin = (int) (event.getRawX() - touchStartX);
					v.setLayoutParams(lp);
					if (Math.abs(lp.leftMargin) >= sliderSize * 0.5d) {
						finish();
					}
					break;
				} else if (v.getId() == R.id.slidelay) {
					// Dragging down by d shrinks the bottom margin from its start; a drag within
					// 20 pixels of the view's height unlocks.
					int d = (int) (event.getRawY() - touchStartY);
					lp.bottomMargin = sliderSize - d;
					v.setLayoutParams(lp);
					if (d >= v.getHeight() - 20) {
						finish();
					}
					break;
				} else {
					if (v.getId() == R.id.slider_right) {
						// Side sliders stretch from their edge to the finger plus 50 pixels: on a
						// 480-wide screen the left one at x 340 is 390 wide.
						lp.width = sliderSize - (int) event.getRawX() + 50;
					} else {
						lp.width = (int) event.getRawX() + 50;
					}
					v.setLayoutParams(lp);

					// Within 100 pixels of full width (390 on 480 leaves 90), the left slider
					// unlocks; the right flips the ringer to vibrate from normal and to normal
					// from any other mode, and clearing pressed allows one flip per touch.
					if (sliderSize- lp.width < 100) {
						if (v.getId() == R.id.slider_right) {
							if (v.isPressed()) {
								AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
									am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
								} else {
									am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
								}
								v.setPressed(false);
							}
						} else {
							finish();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing puts the slider back at rest.
				if (v.getId() == R.id.slider) {
					touchStartX = 0;
					lp.leftMargin = 0;
					v.setLayoutParams(lp);
				} else if (v.getId() == R.id.slidelay) {
					touchStartY = 0;
					lp.bottomMargin = sliderSize;
					v.setLayoutParams(lp);
				} else {
					v.setPressed(false);
					lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					v.setLayoutParams(lp);
				}
		}
		// Returning true keeps move and up events coming here.
		return true;
	}

}
