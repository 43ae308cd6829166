package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
abstract class InstallTimeHelper {

	static long getFirstInstallTime(final PackageInfo info) {
		return info.firstInstallTime;
	}
}
