package de.prinomex.delayedlock2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

	final LockScreen host;

	FinishReceiver(final LockScreen h) {
		host = h;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		host.finish();
	}
}
