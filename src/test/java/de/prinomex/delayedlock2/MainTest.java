package de.prinomex.delayedlock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherIntentShowsSettingsWithSavedValues() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("enabled", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        CheckBox enable = (CheckBox) main.findViewById(R.id.enable);
        assertFalse(enable.isChecked());
        assertTrue(main.findViewById(R.id.wifi2).isShown());
    }

    @Test
    public void noLockSelectedExtraShowsTheHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("noLockSelected", true);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        assertEquals(main.getString(R.string.no_lock_selected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
