package de.prinomex.delayedlock2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private Main main;
    private static final String ID = "a1b2c3d4";
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        prefs = app.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS);
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, AdminReceiver.class);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void launch() {
        main = Robolectric.buildActivity(Main.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(int id) {
        return ((CheckBox) main.findViewById(id)).isChecked();
    }

    private int lockType() {
        return ((RadioGroup) main.findViewById(R.id.locktype)).getCheckedRadioButtonId();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertMessage(int res) {
        assertEquals(app.getString(res), shadowOf(dialog()).getMessage().toString());
    }

    private void enableAdmin() {
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).grantPolicy(admin, DeviceAdminInfo.USES_POLICY_RESET_PASSWORD);
    }

    private IntentForResult adminRequest(int code) {
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, r.intent.getAction());
        assertEquals(admin, r.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(code, r.requestCode & 0xffff);
        return r;
    }

    @Test
    public void enableBoxSavesAndTellsService() {
        launch();
        click(R.id.enable);
        assertFalse(prefs.getBoolean("enabled", true));
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), s.getComponent().getClassName());
        assertEquals(1, s.getByteExtra("action", (byte) 0));
        assertEquals("preferenceChange: enabled", s.getStringExtra("event"));
        click(R.id.enable);
        assertTrue(prefs.getBoolean("enabled", false));
    }

    @Test
    public void invalidLicenceDisablesBoxAndButtonVerifies() {
        prefs.edit().putBoolean("inv", true).commit();
        launch();
        assertFalse(checked(R.id.enable));
        assertFalse(main.findViewById(R.id.enable).isEnabled());
        assertTrue(main.findViewById(R.id.license).isShown());
        click(R.id.license);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.verifying_license), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.license);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.contains("inv"));
    }

    @Test
    public void adminBoxAsksAndroidAndFollowsResult() {
        launch();
        click(R.id.admin);
        IntentForResult r = adminRequest(1);
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertMessage(R.string.admin_failed);
        assertFalse(checked(R.id.admin));
        click(R.id.admin);
        r = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(dpm).setActiveAdmin(admin);
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(checked(R.id.admin));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uncheckingAdminPutsPasswordBackAndRemovesAdmin() {
        enableAdmin();
        prefs.edit().putString("phash", DeviceCrypto.encrypt("1234", ID)).commit();
        launch();
        assertTrue(checked(R.id.admin));
        click(R.id.admin);
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
        assertEquals(R.id.pattern, lockType());
        assertFalse(prefs.contains("phash"));
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void wipeBoxSetsAttemptsAndRelabels() {
        enableAdmin();
        launch();
        click(R.id.wipe);
        ((EditText) shadowOf(dialog()).getView()).setText("7");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, dpm.getMaximumFailedPasswordsForWipe(admin));
        CheckBox wipe = (CheckBox) main.findViewById(R.id.wipe);
        assertTrue(wipe.isChecked());
        assertEquals(app.getString(R.string.wipe, "7"), wipe.getText().toString());
        click(R.id.wipe);
        assertEquals(0, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertEquals(app.getString(R.string.wipe, "..."), wipe.getText().toString());
    }

    @Test
    public void wipeBoxCancelRefusalAndMissingAdmin() {
        launch();
        click(R.id.wipe);
        assertFalse(checked(R.id.wipe));
        IntentForResult r = adminRequest(2);
        enableAdmin();
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(checked(R.id.admin));
        click(R.id.wipe);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(checked(R.id.wipe));
        click(R.id.wipe);
        AlertDialog ask = dialog();
        dpm.removeActiveAdmin(admin);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertMessage(R.string.attempts_wipe_failed);
        assertFalse(checked(R.id.wipe));
    }

    @Test
    public void pinDialogChecksEntriesAndSetsPassword() {
        enableAdmin();
        launch();
        click(R.id.pin);
        Dialog pw = ShadowDialog.getLatestDialog();
        EditText pw1 = (EditText) pw.findViewById(R.id.pw1);
        EditText pw2 = (EditText) pw.findViewById(R.id.pw2);
        pw.findViewById(R.id.ok).performClick();
        assertMessage(R.string.please_enter_your_pin_or_password);
        pw1.setText("4711");
        pw2.setText("4712");
        pw.findViewById(R.id.ok).performClick();
        assertMessage(R.string.you_have_entered_2_different_passwords);
        pw2.setText("4711");
        pw.findViewById(R.id.ok).performClick();
        assertEquals("4711", shadowOf(dpm).getLastSetPassword());
        assertEquals("4711", DeviceCrypto.decrypt(prefs.getString("phash", null), ID));
        assertFalse(pw.isShowing());
    }

    @Test
    public void pinWithoutAdminOrCancelledPutsRadioBack() {
        launch();
        click(R.id.pin);
        assertMessage(R.string.admin_permission_required);
        assertEquals(R.id.pattern, lockType());
        enableAdmin();
        click(R.id.pin);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.pattern, lockType());
        assertFalse(prefs.contains("phash"));
    }

    @Test
    public void patternClearsPhashAndRoot() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        prefs.edit().putString("phash", "x").putBoolean("root", true).commit();
        launch();
        assertEquals(R.id.root, lockType());
        click(R.id.pattern);
        assertFalse(prefs.contains("phash"));
        assertFalse(prefs.contains("root"));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "lock_pattern_autolock", 0));
        assertEquals("preferenceChange: lock method", shadowOf(app).getNextStartedService().getStringExtra("event"));
    }

    @Test
    public void rootFromSystemAppWithPatternSetsRootAndWarnsOfAdb() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |=
                ApplicationInfo.FLAG_SYSTEM;
        Settings.Secure.putInt(app.getContentResolver(), "lock_pattern_autolock", 1);
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);
        prefs.edit().putString("phash", "x").commit();
        launch();
        click(R.id.root);
        assertTrue(prefs.getBoolean("root", false));
        assertFalse(prefs.contains("phash"));
        assertMessage(R.string.adb_disable);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("disable_usb", false));
    }

    @Test
    public void rootWithoutSuShowsErrorAndPutsRadioBack() {
        prefs.edit().putString("phash", "x").commit();
        launch();
        click(R.id.root);
        assertMessage(R.string.no_su_found);
        assertEquals(R.id.pin, lockType());
        assertFalse(prefs.contains("root"));
    }

    @Test
    public void helpButtonShowsLockTypesFaq() {
        launch();
        click(R.id.type_help);
        assertEquals(app.getResources().getStringArray(R.array.faq)[2], shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void pluginOpensItsPreferencesElseItsStorePage() {
        String action = "de.prinomex.delayedlock.plugins.wifi2.PREFERENCES";
        ComponentName plugin = new ComponentName("de.prinomex.delayedlock.plugins.wifi2", "Prefs");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(plugin, filter);
        launch();
        click(R.id.wifi2);
        assertEquals(action, shadowOf(app).getNextStartedActivity().getAction());
        click(R.id.bt2);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=de.prinomex.delayedlock.plugins.bt2", store.getDataString());
        ComponentName browser = new ComponentName("browser", "Browser");
        filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        click(R.id.bt2);
        assertEquals("https://market.android.com/details?id=de.prinomex.delayedlock.plugins.bt2",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
