package de.prinomex.delayedlock2;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final Activity host;

    FinishClickListener(final Activity h) {
        host = h;
    }

    @Override
    public void onClick(final View v) {
        host.finish();
    }
}
