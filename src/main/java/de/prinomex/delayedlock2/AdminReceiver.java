/*
 * Static helpers that run device policy calls for this receiver's own component: locking the
 * screen, resetting the password, setting and reading password and wipe rules, reporting admin
 * status, removing the admin, and building the intent that asks the user to activate it. Each
 * helper fetches DevicePolicyManager from the given Context and keeps no state. The lock,
 * wipe-limit and password setters report failure as false rather than throwing.
 */
package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.FROYO)
public class AdminReceiver extends DeviceAdminReceiver {

	/**
	 * True only when the admin is active and lockNow raised no SecurityException.
	 */
	static boolean lockDevice(final Context c) {
		DevicePolicyManager dpm = (DevicePolicyManager) c
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName cn = new ComponentName(c, AdminReceiver.class);
		if (dpm.isAdminActive(cn)) {
			try {
				dpm.lockNow();
				return true;
			} catch (SecurityException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * No isAdminActive check here; any exception, including a refusal for an inactive admin, is
	 * printed and becomes false.
	 */
	static boolean setMaxFailedPasswords(final Context c, final int nr) {
		try {
			DevicePolicyManager dpm = (DevicePolicyManager) c
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			dpm.setMaximumFailedPasswordsForWipe(new ComponentName(c,
					AdminReceiver.class), nr);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null password or an inactive admin gives false without a call. Otherwise the manager's own
	 * result is returned, and a password that breaks the policy (IllegalArgumentException) also
	 * gives false.
	 */
	static boolean resetPassword(final String password, final Context c) {
		DevicePolicyManager dpm = (DevicePolicyManager) c
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm.isAdminActive(
				new ComponentName(c, AdminReceiver.class)) && password != null) {
			try {
				return dpm.resetPassword(password, 0);
			} catch (SecurityException e) {
				return false;
			} catch (IllegalArgumentException e) {
				return false;
			}
		} else
			return false;
	}

	static boolean isAdminActive(final Context c) {
		DevicePolicyManager dpm = (DevicePolicyManager) c
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.isAdminActive(new ComponentName(c, AdminReceiver.class));
	}

	static void removeAdmin(final Context c) {
		if (isAdminActive(c))
			try {
				((DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE)).
						removeActiveAdmin(new ComponentName(c, AdminReceiver.class));
			} catch (SecurityException e) {
				// When the manager refuses removal, AdminRemovalFallback gets a second try, and
				// anything it throws is ignored.
				try {
					new AdminRemovalFallback().remove(c);
				} catch (Exception e2) {
				}
			}
	}

	static String getAdminStatus(final Context c) {
		if (isAdminActive(c)) {
			DevicePolicyManager dpm = (DevicePolicyManager) c
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			String ret = "";
				for (ComponentName cn : dpm.getActiveAdmins())
					ret +=cn.flattenToString()+" ";
			// The result is each active admin's flattened name plus a space, then "maxTime: " and
			// the lock limit in milliseconds; a null admin asks for the limit across all admins.
			ret += "maxTime: " + dpm.getMaximumTimeToLock(null);
			return ret;
		}
		return "";
	}

	static int[] getPasswordRequirements(final Context c) {
		// Index 0 is the password quality and index 1 the minimum length, both taken across all
		// admins because null is passed.
		int[] ret = new int[2];
		DevicePolicyManager dpm = (DevicePolicyManager) c
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ret[0] = dpm.getPasswordQuality(null);
		ret[1] = dpm.getPasswordMinimumLength(null);
		return ret;
	}

	static int getMaxFailedPasswords(final Context c) {
		DevicePolicyManager dpm = (DevicePolicyManager) c
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.getMaximumFailedPasswordsForWipe(null);
	}

	static Intent createAdminIntent(final Context c) {
		return new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(
				DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(c, AdminReceiver.class));
	}

	static File getExternalFilesDirectory(final Context c) {
		// Null when shared storage is not available.
		return c.getExternalFilesDir(null);
	}
}
