/*
 * Handles the "Just pattern" answer of the FaceUnlock prompt by removing the faceUnlock key from
 * preferences and then closing the dialog.
 */
package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FaceUnlockDisableListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;
    private final SharedPreferences.Editor editor;

    FaceUnlockDisableListener(GeneralFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The editor is shared with the caller, so commit() also writes anything else already put
        // into it; commit is synchronous and finishes before the dismiss.
        editor.remove("faceUnlock").commit();
        dialog.dismiss();
    }
}
