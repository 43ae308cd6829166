package de.prinomex.delayedlock2;

import android.app.AlertDialog;
import android.widget.RadioGroup;

/**
 * Posted to the UI thread after root access failed. It shows the error and resets the lock type
 * selection.
 */
class RootFailedRunnable implements Runnable {

    final RootPermissionCheckRunnable task;

    RootFailedRunnable(final RootPermissionCheckRunnable r) {
        task = r;
    }

    @Override
    public void run() {
        AlertDialog.Builder b =
                new AlertDialog.Builder(task.host.getActivity());
        b.setTitle(R.string.root_permission)
                .setMessage(R.string.root_failed)
                .setPositiveButton(R.string.ok, new DismissRootFailedListener(this));
        AlertDialog al = b.create();
        al.show();
        RadioGroup g = (RadioGroup) task.host.getView().findViewById(R.id.locktype);
        // Stored state decides: PIN if a hash exists, else root, else pattern.
        g.check(Main.prefs.contains("phash") ? R.id.pin :
                Main.prefs.contains("root") ? R.id.root : R.id.pattern);
    }
}
