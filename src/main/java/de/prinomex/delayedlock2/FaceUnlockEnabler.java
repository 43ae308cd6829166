/*
 * Shows an empty window over the lock screen and, from onCreate until onDestroy, hands each
 * screen-on broadcast to FaceUnlockFinishReceiver, which is given this activity.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FaceUnlockEnabler extends Activity {

	private final BroadcastReceiver screenOnReceiver = new FaceUnlockFinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window appear above the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(new LinearLayout(this));

		IntentFilter screenOnFilter = new IntentFilter();
		screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);

		registerReceiver(screenOnReceiver, screenOnFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not leak.
		unregisterReceiver(screenOnReceiver);
	}
}
