/*
 * Dismisses the dialog shown when device-admin activation returns anything other than RESULT_OK;
 * it keeps a reference to the fragment that created it.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class AdminFailedListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;

    AdminFailedListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
