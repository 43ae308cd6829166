package de.prinomex.delayedlock2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

abstract class FaqDialogFactory {

    static Dialog createFaqDialog(final int nr, final Context c) {
        return new AlertDialog.Builder(c).setTitle("FAQ")
                .setMessage(c.getResources().getStringArray(R.array.faq)[nr])
                .setPositiveButton(R.string.ok, null).create();
    }
}
