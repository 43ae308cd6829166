package de.prinomex.delayedlock2;

import android.content.SharedPreferences;

/**
 * Runs on the UI thread after root access succeeded. The ADB warning is shown before the face
 * unlock prompt.
 */
class RootPermissionSuccessRunnable implements Runnable {

    final RootPermissionCheckRunnable task;
    private final SharedPreferences.Editor editor;

    RootPermissionSuccessRunnable(final RootPermissionCheckRunnable r, final SharedPreferences.Editor e) {
        task = r;
        editor = e;
    }

    @Override
    public void run() {
        task.host.showAdbWarning(editor);
        task.host.showFaceUnlockPrompt(editor);
    }
}
