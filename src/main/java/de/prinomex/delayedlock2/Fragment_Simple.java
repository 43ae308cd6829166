/*
 * Settings screen for the simple lock screen, reading and writing through Main.prefs. onCreate
 * closes at once on Android 4.0 and newer or when "root" or "phash" is stored; otherwise it binds
 * its controls to listener classes that get this activity. Request code 2 returns a theme and code
 * 3 a wallpaper image.
 */
package de.prinomex.delayedlock2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Fragment_Simple extends FragmentActivity {

	/**
	 * Indexed by theme number; the default theme 1 shows "FroYo".
	 */
	private final static String[] themeNames = new String[] { "0", "FroYo", "TimeSlide",
			"Downwards" };

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case 2:
				// The result code is the theme number plus one, so cancel, OK and 1 leave the
				// label alone, while code 4 shows themeNames[3], "Downwards".
				if (resultCode > 1) {
					((TextView) findViewById(R.id.theme)).setText(themeNames[resultCode - 1]);
				}
				break;
			case 3:
				final SharedPreferences.Editor e = Main.prefs.edit();
				e.putString("lockscreenWallpaper",
						ImagePicker.handleImageResult(this, resultCode, data));
				// commit writes synchronously, so the path is stored before
				// DiagnosticsUtil.notifyBackupChanged runs.
				e.commit();
				DiagnosticsUtil.notifyBackupChanged(this);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_simple);

		// On these setups the simple lock is switched off; return skips all the binding below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || Main.prefs.contains("root") || Main.prefs.contains("phash")) {
			Main.prefs.edit().putBoolean("showSimpleLock", false).commit();
			Toast.makeText(this, "SimpleLockscreen is only necessary when using the 'hide lock' method", Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}

		// The checkbox appears only if some installed app handles this unlock action; when its
		// preference is set, the noWl view is hidden.
		if (DiagnosticsUtil.canHandleIntent(this, "com.teslacoilsw.widgetlocker.UNLOCK")) {
			((CheckBox) findViewById(R.id.simpleWl)).setOnCheckedChangeListener(new WidgetLockListener(this));
			if (Main.prefs.getBoolean("widgetlocker_simple", false)) {
				((CheckBox) findViewById(R.id.simpleWl)).setChecked(true);
				findViewById(R.id.noWl).setVisibility(View.GONE);
			} else {
				((CheckBox) findViewById(R.id.simpleWl)).setChecked(false);
			}
		} else {
			findViewById(R.id.simpleWl).setVisibility(View.GONE);
		}

		((CheckBox) findViewById(R.id.simpleWl)).setEnabled(Main.prefs.getBoolean("showSimpleLock",
				false));

		CheckBox simple = (CheckBox) findViewById(R.id.simple);
		simple.setChecked(Main.prefs.getBoolean("showSimpleLock", false));
		simple.setOnCheckedChangeListener(new SimpleLockToggleListener(this));

		findViewById(R.id.themechange).setOnClickListener(new ThemeChangeClickListener(this));
		findViewById(R.id.simplebackground).setOnClickListener(new BackgroundClickListener(this));

		((TextView) findViewById(R.id.theme)).setText(themeNames[Main.prefs.getInt("lockscreen_theme",
				1)]);

		EditText delay = (EditText) findViewById(R.id.simpledelay);
		// Default delay 10; DelayTextWatcher gets the field to handle edits.
		delay.setText(String.valueOf(Main.prefs.getInt("simple_delay", 10)));
		delay.addTextChangedListener(new DelayTextWatcher(this, delay));

		findViewById(R.id.simplehide).setVisibility(
				Main.prefs.getBoolean("showSimpleLock", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.simpleMore).setOnClickListener(new MoreClickListener(this));
	}
}
