package de.prinomex.delayedlock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager.KeyguardLock;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockerServiceTest extends ServiceTestBase {

    @Test
    public void userPresentWithPinUnlocksTillAlarmRelocks() {
        pin();
        send(Intent.ACTION_USER_PRESENT);
        assertEquals("", pw());
        ScheduledAlarm a = alarm(600000);
        assertEquals("Lock disabled till " + DateFormat.getTimeFormat(app).format(new Date(a.triggerAtTime)),
                text(shadowOf(nm).getNotification(1)));
        assertFalse(widgetUpdate().getBooleanExtra("enabled", true));
        fire(a.operation);
        assertEquals("1234", pw());
        assertNull(shadowOf(nm).getNotification(1));
        assertTrue(widgetUpdate().getBooleanExtra("enabled", false));
    }

    @Test
    public void noLockTypeNotifiesAndHideLockBelowAndroid4() throws Exception {
        send(Intent.ACTION_USER_PRESENT);
        shadowOf(nm).getNotification(1).contentIntent.send();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("noLockSelected", false));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        LockerService s = send(Intent.ACTION_USER_PRESENT);
        KeyguardLock lock = ReflectionHelpers.getStaticField(LockerService.class, "keyguardLock");
        assertFalse(shadowOf(lock).isEnabled());
        fire(shadowOf(s).getLastForegroundNotification().contentIntent);
        assertTrue(shadowOf(lock).isEnabled());
    }

    @Test
    public void toggleFlipsAndToggleWithoutAutolockSetsNoTimer() {
        pin();
        prefs.edit().putInt("timeList", 30).commit();
        Intent toggle = new Intent(A + "TOGGLELOCK").putExtra("event", "toggleWidget0");
        send(toggle);
        alarm(30000);
        send(toggle);
        assertEquals("1234", pw());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Intent keep = new Intent(A + "TOGGLELOCKWITHOUTAUTOLOCK").putExtra("event", "Widget");
        send(keep);
        assertEquals("", pw());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        send(keep);
        assertEquals("1234", pw());
    }

    @Test
    public void pluginDisablesByNameUntilEnableLock() {
        pin();
        send(new Intent(A + "DISABLELOCK").putExtra("event", "Wifi").putExtra("time", 60));
        assertEquals("", pw());
        assertEquals("Lock disabled by Wifi", text(shadowOf(nm).getNotification(1)));
        send(new Intent(A + "ENABLELOCK").putExtra("event", "Wifi"));
        assertEquals("1234", pw());
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void lockNowAndBootAfterUncleanShutdownLockThroughAdmin() {
        pin();
        send(Intent.ACTION_USER_PRESENT);
        send(A + "LOCKNOW");
        assertEquals("1234", pw());
        assertTrue(km.isKeyguardLocked());
        shadowOf(km).setKeyguardLocked(false);
        assertNull(send(Intent.ACTION_BOOT_COMPLETED));
        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(km.isKeyguardLocked());
        shadowOf(km).setKeyguardLocked(false);
        send(Intent.ACTION_SHUTDOWN);
        assertNull(send(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(km.isKeyguardLocked());
    }

    @Test
    public void toggleEnabledFlipsOrSetsNewAndRefusesWithInv() {
        send(new Intent(A + "TOGGLEENABLED").putExtra("event", "toggleWidget4"));
        assertFalse(prefs.getBoolean("enabled", true));
        assertEquals(2, widgetUpdate().getIntExtra("toggleID", 0));
        assertFalse(widgetUpdate().getBooleanExtra("enabled", true));
        send(new Intent(A + "TOGGLEENABLED"));
        assertTrue(prefs.getBoolean("enabled", false));
        send(new Intent(A + "TOGGLEENABLED").putExtra("new", false));
        assertFalse(prefs.getBoolean("enabled", true));
        prefs.edit().putBoolean("inv", true).commit();
        send(new Intent(A + "TOGGLEENABLED").putExtra("new", true));
        assertFalse(prefs.getBoolean("enabled", true));
        assertEquals("Please revalidate your license!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenOffStartsSleepTimerAndScreenOnClearsIt() {
        pin();
        prefs.edit().putInt("measureMethod", 1).commit();
        send(Intent.ACTION_USER_PRESENT);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        send(Intent.ACTION_SCREEN_OFF);
        alarm(600000);
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void screenOffDarkensWithoutAdminAndLocksWithAdmin() {
        ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        send(A + "LOCKNOW");
        ActivityController<ScreenOff> c =
                Robolectric.buildActivity(ScreenOff.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(0.01f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(1000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        c.pause();
        assertEquals(30000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        pin();
        assertTrue(Robolectric.buildActivity(ScreenOff.class).setup().get().isFinishing());
        assertTrue(km.isKeyguardLocked());
    }

    @Test
    public void relockDuringCallWaitsAMinute() {
        pin();
        send(Intent.ACTION_USER_PRESENT);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        fire(alarms.getNextScheduledAlarm().operation);
        assertEquals("", pw());
        ScheduledAlarm retry = alarm(60000);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        fire(retry.operation);
        assertEquals("1234", pw());
    }

    @Test
    public void usbDebuggingOnlyWhileUnlocked() {
        pin();
        prefs.edit().putBoolean("disable_usb", true).commit();
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
        fire(alarms.getNextScheduledAlarm().operation);
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, -1));
    }

    @Test
    public void screenOnWithoutKeyguardWhileLockedLocksThroughAdmin() {
        pin();
        prefs.edit().putBoolean("keep_running", true).commit();
        send(A + "ENABLELOCK");
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(km.isKeyguardLocked());
    }

    @Test
    public void rootWithoutWriteAccessFallsBackToNoRoot() {
        prefs.edit().putBoolean("root", true).commit();
        send(Intent.ACTION_USER_PRESENT);
        assertFalse(prefs.contains("root"));
    }
}
