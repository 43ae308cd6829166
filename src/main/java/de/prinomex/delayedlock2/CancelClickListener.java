/*
 * Cancels the dialog rather than dismissing it, so any OnCancelListener on that dialog also runs,
 * such as the one that resets the wipe checkbox.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;

    CancelClickListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
