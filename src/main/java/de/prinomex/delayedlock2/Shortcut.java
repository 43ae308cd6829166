/*
 * Serves both as the launcher's shortcut-creation screen and as the target that created shortcuts
 * open. A CREATE_SHORTCUT intent shows a picker dialog, while a launch carrying extras forwards
 * the stored "action" byte, either as a broadcast or to LockerService, and closes at once. A
 * static helper reserves an empty image file on external storage and stores its absolute path
 * under the "tmpFile" preference so a later image result can find it. The helper clears that
 * preference whenever it cannot supply a file.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Shortcut extends Activity {

    /**
     * Returns a file Uri for the first image_N slot that is missing or empty, creating the file;
     * widget selects .png, otherwise .jpg. Returns null when external storage is not mounted or
     * the folder or file cannot be obtained. Example: if image_0.png and image_1.png hold data,
     * the loop stops at image_2.png.
     */
    static Uri createTempImageUri(SharedPreferences settings, Context c, boolean widget) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int i = 0;
            File file = null;
            // length() is 0 for a file that does not exist, so the loop ends on the first free or
            // empty slot; i is advanced inside each branch.
            do {
                // From API 8 on, the platform directory is obtained through AdminReceiver; older
                // releases get the Android/data/<package>/files path built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    try {
                        file = new File(AdminReceiver.getExternalFilesDirectory(c)
                                .toString() + "/image_" + (i++) + (widget ? ".png" : ".jpg"));
                    } catch (NullPointerException e) {
                        // external files directory not available
                        settings.edit().remove("tmpFile").commit();
                        return null;
                    }
                } else {
                    file = new File(
                            Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                                    + c.getPackageName() + "/files/image_" + (i++) +
                                    (widget ? ".png" : ".jpg"));
                }
            } while (file.length() > 0);
            try {
                File parent = file.getParentFile();
                // The parent folders must exist first, because createNewFile throws IOException
                // when the folder is missing.
                if (null != parent && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
                // commit writes synchronously, so the path is stored before the caller starts the
                // picker that fills the file.
                settings.edit().putString("tmpFile", file.getAbsolutePath()).commit();
                return Uri.fromFile(file);
            } catch (IOException e) {
                isModifiedInstall(c);
            }
        }
        // Reached when storage is not mounted or creation failed; removing tmpFile keeps a stale
        // path from being picked up later.
        settings.edit().remove("tmpFile").commit();
        return null;
    }

    /**
     * Checks for modified APKs
     *
     * @param c the current Context
     * @return true if its not the 'original' APK. Note that this might also find debug versions
     */
    private static boolean isModifiedInstall(Context c) {
        boolean flagsMofdified = false, signatureModified = false;
        int debugtest = (c.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE);
        if (debugtest != 0) {
            flagsMofdified = true;
        }
        int signatureHash = -1;
        try {
            signatureHash =
                    c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
                            .hashCode();
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (signatureHash != -2122519988) {
            signatureModified = true;
        }
        return new File("data/app/de.prinomex.delayedlock2.apk").lastModified()
                - System.currentTimeMillis() > 115200000 || flagsMofdified || signatureModified;
    }

    /**
     * A launcher request to create a shortcut shows dialog 1 and keeps the activity open for it.
     * Otherwise the extras come from a shortcut, and the "action" byte (0 if absent) picks the
     * target.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if ("android.intent.action.CREATE_SHORTCUT".equals(getIntent().getAction())) {
            showDialog(1);
        } else if (getIntent().getExtras() != null) {
            // launched from a shortcut
            final byte action = getIntent().getExtras().getByte("action");
            // -1 goes out as the toggle-without-autolock broadcast, which UnlockReceiver turns
            // into action 0; any other value goes straight to LockerService with event "Shortcut".
            if (action == -1) {
                sendBroadcast(new Intent("de.prinomex.delayedlock.intent.action.TOGGLELOCKWITHOUTAUTOLOCK")
                        .putExtra("event", "Shortcut"));
            } else {
                startService(new Intent(this, LockerService.class).putExtra("action", action)
                        .putExtra("event", "Shortcut"));
            }
            // Nothing is shown on this path, so the activity closes right after dispatching.
            finish();
        }

    }

    /**
     * Builds the same picker for any id. All six buttons share one ShortcutClickListener, and
     * dismissal goes to ShortcutDismissListener; both are given this activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        final OnDismissListener dismissListener = new ShortcutDismissListener(this);
        final Dialog shortcutSelect = new Dialog(this);
        shortcutSelect.setContentView(R.layout.shortcuts);
        shortcutSelect.setTitle("Select Shortcut");
        final ShortcutClickListener clickListener = new ShortcutClickListener(this);
        shortcutSelect.findViewById(R.id.toggle).setOnClickListener(clickListener);
        shortcutSelect.findViewById(R.id.lock).setOnClickListener(clickListener);
        shortcutSelect.findViewById(R.id.simplelock).setOnClickListener(clickListener);
        shortcutSelect.findViewById(R.id.screenoff).setOnClickListener(clickListener);
        shortcutSelect.findViewById(R.id.togglekeep).setOnClickListener(clickListener);
        shortcutSelect.findViewById(R.id.toggleapp).setOnClickListener(clickListener);
        shortcutSelect.setOnDismissListener(dismissListener);
        return shortcutSelect;
    }
}
