/*
 * When the PIN dialog is cancelled, selects the radio button that matches the stored keys again:
 * root if "root" exists, else pin if "phash" exists, else pattern. This undoes the unconfirmed pin
 * choice without raising the click listeners.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.widget.RadioGroup;

class LockTypeCancelListener implements DialogInterface.OnCancelListener {

    final GeneralFragment fragment;

    LockTypeCancelListener(GeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        ((RadioGroup) fragment.getView().findViewById(R.id.locktype)).check(Main.prefs.contains("root") ?
                R.id.root : Main.prefs.contains("phash") ? R.id.pin : R.id.pattern);
    }
}
