package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketLinkListener implements View.OnClickListener {

    final Activity host;

    MarketLinkListener(final Activity h) {
        host = h;
    }

    @Override
    public void onClick(final View v) {
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + host.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        } catch (ActivityNotFoundException anfe) {
            host.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://market.android.com/details?id=" + host.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        }
    }
}
