/*
 * Handles the "FaceUnlock" answer of the FaceUnlock prompt by storing faceUnlock as true in
 * preferences and then closing the dialog.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FaceUnlockEnableListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;
    private final SharedPreferences.Editor editor;

    FaceUnlockEnableListener(GeneralFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The editor comes from the caller, so this synchronous commit also writes any other
        // pending changes in it.
        editor.putBoolean("faceUnlock", true).commit();
        dialog.dismiss();
    }
}
