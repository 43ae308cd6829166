/*
 * Dismisses the notice shown after device-admin activation succeeds below API 14; it keeps a
 * reference to the fragment that built the dialog.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class AdminWarningListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;

    AdminWarningListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
