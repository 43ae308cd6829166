/*
 * Runs when the dialog asking for the number of attempts before a wipe is cancelled, by the back
 * key or by CancelClickListener's cancel(). It unchecks the wipe box so no wipe limit appears
 * active.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.widget.CompoundButton;

class WipeCancelListener implements DialogInterface.OnCancelListener {

    final GeneralFragment fragment;
    private final CompoundButton button;

    WipeCancelListener(GeneralFragment fragment, CompoundButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // dialog canceled -> reset wipe setting
        button.setChecked(false);
        // "..." is the same label the fragment shows whenever no positive attempt limit is set.
        button.setText(fragment.getString(R.string.wipe, "..."));
    }
}
