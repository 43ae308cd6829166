/*
 * Adds the "DelayedLock" preferences file to Android backup and restore under the helper key
 * "SharedPrefsBackup".
 */
package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.Build;

/**
 * Handles the data backup
 * 
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class BackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		addHelper("SharedPrefsBackup", new SharedPreferencesBackupHelper(this, "DelayedLock"));
	}

}
