package de.prinomex.delayedlock2;

import android.app.ProgressDialog;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Worker-thread task started after a PIN is saved. It returns the lock settings database files to
 * owner 1000 through su and waits until this app can no longer write them.
 */
class LockDbPermissionFixerDialog implements Runnable {

    final PasswordConfirmListener listener;

    private final File file;
    private final ProgressDialog dialog;

    LockDbPermissionFixerDialog(final PasswordConfirmListener f, final File file, final ProgressDialog pd) {
        listener = f;
        this.file = file;
        dialog = pd;
    }

    @Override
    public void run() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            os.writeBytes("chown 1000 /data/system/locksettings.db*\n");
            os.writeBytes("chmod 0600 /data/system/locksettings.db-*\n");
            os.writeBytes("exit\n");
            os.flush();
            int attempts = 0;
            // Gives up after 50 polls of 250 ms, about 12.5 seconds.
            while (attempts < 50 && file.canWrite()) {
                Thread.sleep(250);
                attempts++;
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null)
                p.destroy(); // also closes its streams
        }
        // Dismissed on every path, including when su is missing or refused.
        dialog.dismiss();
    }
}
