package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RemoveUsbDisableListener implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    private final SharedPreferences.Editor editor;

    RemoveUsbDisableListener(final GeneralFragment h, final SharedPreferences.Editor e) {
        host = h;
        editor = e;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Commits at once, so the flag is cleared before the dialog closes.
        editor.remove("disable_usb").commit();
        dialog.dismiss();
    }
}
