package de.prinomex.delayedlock2;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Worker that asks su to make the lock settings database writable for this app. The result is
 * posted to the handler's thread.
 */
class RootPermissionCheckRunnable implements Runnable {

    final GeneralFragment host;

    private final ProgressDialog dialog;
    private final Handler handler;
    private final SharedPreferences.Editor editor;

    RootPermissionCheckRunnable(final GeneralFragment h, final ProgressDialog d,
                                final Handler hd, final SharedPreferences.Editor e) {
        host = h;
        dialog = d;
        handler = hd;
        editor = e;
    }

    @Override
    public void run() {
        File f = new File("/data/system/locksettings.db");
        // su is only called when access is missing; an already writable file counts as success.
        if (!f.canWrite()) {
            // try to get the permissions
            Process p = null;
            try {
                p = Runtime.getRuntime().exec("su");
                DataOutputStream os = new DataOutputStream(p.getOutputStream());
                // Makes the files owned by this app's uid and the side files read-write for owner
                // and group.
                os.writeBytes("chown " + android.os.Process.myUid() +
                        " /data/system/locksettings.db*\n");
                os.writeBytes("chmod 0660 /data/system/locksettings.db-*\n");
                os.writeBytes("exit\n");
                os.flush();
                int attempts = 0;
                // Waits at most 50 × 250 ms, about 12.5 seconds, for the change to show.
                while (attempts < 50 && !f.canWrite()) {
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
        }
        dialog.dismiss();
        // Checked again after the wait, since su may be missing, refused or slow.
        if (!f.canWrite()) {
            handler.post(new RootFailedRunnable(this));
        } else {
            handler.post(new RootPermissionSuccessRunnable(this, editor));
            // Root mode and PIN mode exclude each other, so the hash is dropped in the same
            // commit.
            editor.remove("phash");
            editor.putBoolean("root", true).commit();
            DiagnosticsUtil.notifyBackupChanged(host.getActivity());
        }
    }
}
