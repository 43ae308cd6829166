package de.prinomex.delayedlock2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

abstract class ServiceTestBase {
    static final String A = "de.prinomex.delayedlock.intent.action.";
    static final int SDK = Build.VERSION.SDK_INT;
    Application app;
    SharedPreferences prefs;
    ShadowAlarmManager alarms;
    NotificationManager nm;
    KeyguardManager km;
    DevicePolicyManager dpm;
    ServiceController<LockerService> running;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS);
        for (String f : new String[] {"disablingPlugin", "keyguardLock", "alarmManager", "keyguardManager"})
            ReflectionHelpers.setStaticField(LockerService.class, f, null);
        ReflectionHelpers.setStaticField(LockerService.class, "locked", true);
        ReflectionHelpers.setStaticField(LockerService.class, "busy", false);
        ReflectionHelpers.setStaticField(LockerService.class, "skipCleanup", false);
        ReflectionHelpers.setStaticField(LockerService.class, "enableTime", 0L);
        ReflectionHelpers.setStaticField(LockerService.class, "unlockTime", 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone1");
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    void pin() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        prefs.edit().putString("phash", DeviceCrypto.encrypt("1234", "phone1")).commit();
    }

    String pw() {
        return shadowOf(dpm).getLastSetPassword();
    }

    // sends the broadcast as Android would; the service it starts runs until it stops itself
    LockerService send(Intent i) {
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        if (started == null)
            return null;
        if (running == null)
            running = Robolectric.buildService(LockerService.class, started).create();
        LockerService s = running.withIntent(started).startCommand(0, 1).get();
        if (shadowOf(s).isStoppedBySelf()) {
            running.destroy();
            running = null;
        }
        return s;
    }

    LockerService send(String action) {
        return send(new Intent(action));
    }

    LockerService fire(PendingIntent p) {
        return send(shadowOf(p).getSavedIntent());
    }

    ScheduledAlarm alarm(long msAhead) {
        ScheduledAlarm a = alarms.getNextScheduledAlarm();
        assertEquals(msAhead, a.triggerAtTime - System.currentTimeMillis(), 5000);
        return a;
    }

    Intent widgetUpdate() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ((A + "WIDGET_UPDATE").equals(i.getAction()))
                last = i;
        return last;
    }

    String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
