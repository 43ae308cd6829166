package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

/**
 * Wraps Settings.Global (API 17)
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
abstract class GlobalSettings {

    static int getGlobalInt(final ContentResolver cr, final String name) throws Settings.SettingNotFoundException {
        return Settings.Global.getInt(cr, name);
    }

    static boolean putGlobalInt(final ContentResolver cr, final String name, final int value) {
        return Settings.Global.putInt(cr, name, value);
    }
}
