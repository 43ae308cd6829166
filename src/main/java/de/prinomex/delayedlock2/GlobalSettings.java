package de.prinomex.delayedlock2;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wraps Settings.Global (API 17)
 */
@TargetApi(17)
abstract class GlobalSettings {

    static int getGlobalInt(final ContentResolver cr, final String name) throws Settings.SettingNotFoundException {
        return Settings.Global.getInt(cr, name);
    }

    static boolean putGlobalInt(final ContentResolver cr, final String name, final int value) {
        return Settings.Global.putInt(cr, name, value);
    }
}
