package de.prinomex.delayedlock2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the device administrators screen, where the user deactivates the app by hand.
 */
class AdminRemovalFallback {

    void remove(final Context c) {
        c.startActivity(new Intent().setComponent(new ComponentName("com.android.settings",
                "com.android.settings.DeviceAdminSettings")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
