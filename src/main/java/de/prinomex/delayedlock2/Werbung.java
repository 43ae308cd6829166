/*
 * Shows an ad screen whose buy, contact and close buttons each get their own listener bound to
 * this activity. It finishes itself whenever it is paused, so it does not stay behind in the back
 * stack.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ad activity
 */
public class Werbung extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.werbung);
        findViewById(R.id.buy).setOnClickListener(new MarketLinkListener(this));
        findViewById(R.id.contact).setOnClickListener(new ContactClickListener(this));
        findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

}
