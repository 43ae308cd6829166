/*
 * The OK handler for dialogs built by showMessageDialog; it only closes the dialog.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;

    MessageDismissListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
