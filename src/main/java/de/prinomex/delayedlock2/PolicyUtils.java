package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Utility class to wrap newer APIs
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class PolicyUtils {

	/**
	 * Check if the storage is encrypted
	 *
	 * @param c the current context
	 * @return true if the storage is encrypted
	 */
	static boolean isStorageEncrypted(Context c) {
		// Only the active state counts; activating, inactive or unsupported all give false.
		DevicePolicyManager dpm =
				(DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.getStorageEncryptionStatus() ==
				DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
	}

	/**
	 * Checks the policy for this app's own admin receiver, so the answer depends on what that
	 * admin was granted.
	 */
	static boolean hasPolicyGranted(final Context c, int policy) {
		final DevicePolicyManager manager = (DevicePolicyManager) c.getSystemService(
				Context.DEVICE_POLICY_SERVICE);
		final ComponentName deviceAdmin = new ComponentName(c, AdminReceiver.class);
		return manager.hasGrantedPolicy(deviceAdmin, policy);
	}
}
