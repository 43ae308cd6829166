package de.prinomex.delayedlock2;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
class CloseDialogListener implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    CloseDialogListener(final GeneralFragment h) {
        host = h;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
