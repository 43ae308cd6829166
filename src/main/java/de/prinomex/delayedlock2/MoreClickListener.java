package de.prinomex.delayedlock2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The simple lock screen's on/off options, with LockScreen's defaults
 */
class MoreClickListener implements View.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

	private final static String[] keys = new String[] { "lockscreenStatus", "simplelockAsKeyguard",
			"lockscreen_noSound", "lockscreen_disablelandscape", "simple_clock", "nextAlarm",
			"showBattery", "showMusic" };
	private final static boolean[] defaults = new boolean[] { true, true, true, true, true, false,
			true, false };
	private final static String[] labels = new String[] { "Show the status bar",
			"Act as the keyguard", "Ignore the volume keys", "Portrait only", "Show time and date",
			"Show the next alarm", "Show the battery level", "Show music controls" };

	final Fragment_Simple host;

	MoreClickListener(final Fragment_Simple h) {
		host = h;
	}

	@Override
	public void onClick(final View v) {
		final boolean[] checked = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			checked[i] = Main.prefs.getBoolean(keys[i], defaults[i]);
		}
		new AlertDialog.Builder(host).setMultiChoiceItems(labels, checked, this)
				.setPositiveButton(R.string.ok, null).create().show();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
		Main.prefs.edit().putBoolean(keys[which], isChecked).commit();
	}
}
