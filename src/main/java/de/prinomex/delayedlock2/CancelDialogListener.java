package de.prinomex.delayedlock2;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that cancels, rather than just dismisses, the dialog it was given.
 */
class CancelDialogListener implements View.OnClickListener {

    final GeneralFragment host;

    private final Dialog dialog;

    CancelDialogListener(final GeneralFragment h, final Dialog d) {
        host = h;
        dialog = d;
    }

    @Override
    public void onClick(final View v) {
        dialog.cancel();
    }
}
