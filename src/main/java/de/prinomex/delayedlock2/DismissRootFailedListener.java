package de.prinomex.delayedlock2;

import android.content.DialogInterface;

/**
 * OK button handler of the root-failed alert; it only dismisses that alert.
 */
class DismissRootFailedListener implements DialogInterface.OnClickListener {

    final RootFailedRunnable parent;

    DismissRootFailedListener(final RootFailedRunnable r) {
        parent = r;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
