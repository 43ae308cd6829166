package de.prinomex.delayedlock2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the LockerService when the screen goes off or on.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	private static ScreenStateReceiver instance;

	static synchronized ScreenStateReceiver getInstance() {
		if (instance == null)
			instance = new ScreenStateReceiver();
		return instance;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final byte action;
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			action = 3;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			action = 4;
		} else {
			return;
		}
		context.startService(new Intent(context, LockerService.class).putExtra("action", action)
				.putExtra("event", intent.getAction()));
	}
}
