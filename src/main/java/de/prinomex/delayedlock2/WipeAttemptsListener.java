package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * OK button of the wipe-after-failed-attempts dialog.
 */
class WipeAttemptsListener implements DialogInterface.OnClickListener {

	final GeneralFragment host;

	private final EditText input;
	private final CompoundButton button;

	WipeAttemptsListener(final GeneralFragment h, final EditText i, final CompoundButton b) {
		host = h;
		input = i;
		button = b;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The entry must parse as an integer, or parseInt throws. If the admin refuses the value,
		// the dialog is cancelled instead of dismissed.
		if (AdminReceiver.setMaxFailedPasswords(host.getActivity(), Integer.parseInt(
				input.getText().toString()))) {
			// The button label shows the new count only after the admin accepted it.
			button.setText(
					host.getString(R.string.wipe, input.getText().toString()));
			dialog.dismiss();
		} else {
			host.showMessageDialog(R.string.attempts_wipe_failed, R.string.error);
			dialog.cancel();
		}
	}
}
