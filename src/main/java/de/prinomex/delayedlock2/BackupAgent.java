package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Handles the data backup
 * 
 */
@TargetApi(8)
public class BackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		addHelper("SharedPrefsBackup", new SharedPreferencesBackupHelper(this, "DelayedLock"));
	}

}
