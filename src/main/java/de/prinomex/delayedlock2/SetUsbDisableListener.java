package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SetUsbDisableListener implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    private final SharedPreferences.Editor editor;

    SetUsbDisableListener(final GeneralFragment h, final SharedPreferences.Editor e) {
        host = h;
        editor = e;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Commits at once, so the flag is stored before the dialog closes.
        editor.putBoolean("disable_usb", true).commit();
        dialog.dismiss();
    }
}
