package de.prinomex.delayedlock2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FaceUnlockFinishReceiver extends BroadcastReceiver {

	final FaceUnlockEnabler host;

	FaceUnlockFinishReceiver(final FaceUnlockEnabler h) {
		host = h;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		host.finish();
	}
}
