package de.prinomex.delayedlock2;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

class MusicControlListener implements View.OnClickListener {

	final LockScreen host;

	MusicControlListener(final LockScreen h) {
		host = h;
	}

	@Override
	public void onClick(final View v) {
		final int key;
		if (v.getId() == R.id.prev) {
			key = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
		} else if (v.getId() == R.id.next) {
			key = KeyEvent.KEYCODE_MEDIA_NEXT;
		} else {
			key = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
		}
		host.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		host.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, key)));
	}
}
