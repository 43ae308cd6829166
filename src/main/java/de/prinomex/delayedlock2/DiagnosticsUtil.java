package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
abstract class DiagnosticsUtil {

    static void notifyBackupChanged(final Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            new BackupManager(c).dataChanged();
        }
    }

    static boolean canHandleIntent(final Context c, final String action) {
        return !c.getPackageManager().queryIntentActivities(new Intent(action),
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
