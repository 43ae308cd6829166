package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens the system security settings.
 */
class OpenSecuritySettingsListener implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    OpenSecuritySettingsListener(final GeneralFragment h) {
        host = h;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Unlike the other handlers here, this leaves the dialog open.
        host.startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
    }
}
