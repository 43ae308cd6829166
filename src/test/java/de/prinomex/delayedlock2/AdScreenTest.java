package de.prinomex.delayedlock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest extends ServiceTestBase {

    private void installedDaysAgo(int days) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 86400000L;
        prefs.edit().putBoolean("sinv", true).commit();
        pin();
        send(Intent.ACTION_USER_PRESENT);
    }

    @Test
    public void unlockAWeekAfterInstallOpensAdScreen() {
        installedDaysAgo(8);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(Werbung.class.getName(), ad.getComponent().getClassName());
        Werbung w = Robolectric.buildActivity(Werbung.class, ad).setup().get();
        w.findViewById(R.id.buy).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(w).getNextStartedActivity().getDataString());
        w.findViewById(R.id.contact).performClick();
        Intent mail = shadowOf(w).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Delayed Lock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        w.findViewById(R.id.close).performClick();
        assertTrue(w.isFinishing());
        assertTrue(Robolectric.buildActivity(Werbung.class, ad).setup().pause().get().isFinishing());
    }

    @Test
    public void noAdScreenInTheFirstWeek() {
        installedDaysAgo(6);
        assertEquals("", pw());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void relockWithScreenOffOpensFaceUnlockTillScreenOn() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        prefs.edit().putBoolean("root", true).putBoolean("faceUnlock", true).commit();
        send(Intent.ACTION_USER_PRESENT);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        send(A + "ENABLELOCK");
        Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceUnlockEnabler.class.getName(), face.getComponent().getClassName());
        FaceUnlockEnabler f = Robolectric.buildActivity(FaceUnlockEnabler.class, face).setup().get();
        assertFalse(f.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isFinishing());
    }
}
