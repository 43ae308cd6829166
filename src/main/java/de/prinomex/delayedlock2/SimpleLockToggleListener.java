package de.prinomex.delayedlock2;

import android.view.View;
import android.widget.CompoundButton;

class SimpleLockToggleListener implements CompoundButton.OnCheckedChangeListener {

	final Fragment_Simple host;

	SimpleLockToggleListener(final Fragment_Simple h) {
		host = h;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checked) {
		Main.prefs.edit().putBoolean("showSimpleLock", checked).commit();
		host.findViewById(R.id.simpleWl).setEnabled(checked);
		host.findViewById(R.id.simplehide).setVisibility(checked ? View.VISIBLE : View.GONE);
		DiagnosticsUtil.notifyBackupChanged(host);
	}
}
