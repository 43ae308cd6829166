package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;

@TargetApi(9)
abstract class InstallTimeHelper {

	static long getFirstInstallTime(final PackageInfo info) {
		return info.firstInstallTime;
	}
}
