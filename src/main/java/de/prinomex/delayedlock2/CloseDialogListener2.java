package de.prinomex.delayedlock2;

import android.content.DialogInterface;

class CloseDialogListener2 implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    CloseDialogListener2(final GeneralFragment h) {
        host = h;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
