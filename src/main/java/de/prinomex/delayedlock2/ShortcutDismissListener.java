package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class ShortcutDismissListener implements DialogInterface.OnDismissListener {

    final Shortcut host;

    ShortcutDismissListener(final Shortcut h) {
        host = h;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        host.finish();
    }
}
