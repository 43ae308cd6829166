package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ContactClickListener implements View.OnClickListener {

    final Activity host;

    ContactClickListener(final Activity h) {
        host = h;
    }

    @Override
    public void onClick(final View v) {
        host.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, host.getString(R.string.app_name)));
    }
}
