package de.prinomex.delayedlock2;

import android.view.View;
import android.widget.CompoundButton;

class WidgetLockListener implements CompoundButton.OnCheckedChangeListener {

	final Fragment_Simple host;

	WidgetLockListener(final Fragment_Simple h) {
		host = h;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checked) {
		Main.prefs.edit().putBoolean("widgetlocker_simple", checked).commit();
		host.findViewById(R.id.noWl).setVisibility(checked ? View.GONE : View.VISIBLE);
		DiagnosticsUtil.notifyBackupChanged(host);
	}
}
