package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * Locks the device now: through the device admin, else by turning the screen off.
 */
public class ScreenOff extends Activity {

	private int savedTimeOut;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AdminReceiver.lockDevice(this)) {
			finish();
			return;
		}
		// no admin: a black window at the lowest brightness and a short screen timeout
		final View black = new View(this);
		black.setBackgroundColor(Color.BLACK);
		setContentView(black);
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 0.01f;
		getWindow().setAttributes(lp);

		final SharedPreferences prefs = getSharedPreferences("DelayedLock", MODE_MULTI_PROCESS);
		savedTimeOut = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		if (savedTimeOut > 1000) {
			prefs.edit().putInt("userTimeOut", savedTimeOut).commit();
		} else {
			savedTimeOut = prefs.getInt("userTimeOut", 15000);
		}
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedTimeOut);
		finish();
	}
}
