package de.prinomex.delayedlock2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class DelayTextWatcher implements TextWatcher {

	final Fragment_Simple host;

	private final EditText input;

	DelayTextWatcher(final Fragment_Simple h, final EditText i) {
		host = h;
		input = i;
	}

	@Override
	public void afterTextChanged(final Editable s) {
		try {
			Main.prefs.edit().putInt("simple_delay", Integer.parseInt(input.getText().toString()))
					.commit();
		} catch (NumberFormatException e) {
			// empty field: keep the saved delay
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}
