/*
 * The OK handler for dialogs built by showTextDialog; it only closes the dialog, whatever button
 * index is passed.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class TextDialogDismissListener implements DialogInterface.OnClickListener {
    final GeneralFragment fragment;

    TextDialogDismissListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
