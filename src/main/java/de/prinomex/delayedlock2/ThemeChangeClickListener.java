package de.prinomex.delayedlock2;

import android.content.Intent;
import android.view.View;

class ThemeChangeClickListener implements View.OnClickListener {

	final Fragment_Simple host;

	ThemeChangeClickListener(final Fragment_Simple h) {
		host = h;
	}

	@Override
	public void onClick(final View v) {
		host.startActivityForResult(new Intent(host, ThemeSelect.class), 2);
	}
}
