/*
 * Builds and drives the general settings screen. onCreateView fills the checkboxes and the
 * lock-type radio group from Main.prefs and the current device-admin state, and hides what the API
 * level or device cannot support. Checkbox changes reach onCheckedChanged, which fills one
 * preferences editor, commits it, notifies the backup helper and sends LockerService a
 * preference-change intent; the radio buttons and help links reach onClick. Choosing a lock type
 * checks that type's requirements and then opens a dialog, starts a background thread, or puts the
 * radio group back to what the stored "root" and "phash" keys say. The small listener classes
 * receive this fragment, and sometimes the shared editor, to finish those dialogs.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DeviceAdminInfo;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;

/**
 * Fragment representing the general settings screen.
 */
public class GeneralFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shows a dialog whose title and message are string resource ids, with one OK button that only
     * closes it; the lock-type checks use it to report an unmet requirement.
     */
    void showMessageDialog(final int text, final int title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(text).setPositiveButton(R.string.ok, new MessageDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void showFaceUnlockPrompt(final SharedPreferences.Editor edit) {
        // Shows nothing unless the API level is at least ICE_CREAM_SANDWICH (14) and below
        // JELLY_BEAN_MR1 (17), so the prompt can appear only on 14 to 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { return; }
        // The button roles are reversed from their usual sense: the negative button turns
        // faceUnlock on and the positive button removes it, and both buttons write through the
        // caller's editor.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("FaceUnlock?")
                .setMessage("Do you use FaceUnlock with a pattern fallback (experimental!) or just the pattern lock?")
                .setNegativeButton("FaceUnlock", new FaceUnlockEnableListener(this, edit))
                .setPositiveButton("Just pattern", new FaceUnlockDisableListener(this, edit));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same as showMessageDialog, but the message is a runtime string, for example one that ends
     * with an exception's message.
     */
    void showTextDialog(String text, final int title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(text).setPositiveButton(R.string.ok, new TextDialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The adb_enabled value is read from Settings.Secure below API 17 and through GlobalSettings
     * from API 17 on; if it is not 1, no dialog is shown. Any exception, such as a missing setting
     * or a failed package lookup, is printed and no dialog is shown.
     */
    void showAdbWarning(final SharedPreferences.Editor edit) {
        try {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    && Settings.Secure.getInt(getActivity().getContentResolver(), "adb_enabled") == 1)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && GlobalSettings
                            .getGlobalInt(getActivity().getContentResolver(), "adb_enabled") == 1)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // FLAG_SYSTEM has the value 1, so the result is 1 only for a system app. A system
                // app gets a yes/no dialog whose listeners receive edit; any other app gets a
                // warning with a link listener.
                if ((getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0).flags &
                        ApplicationInfo.FLAG_SYSTEM) == 1) {
                    // adb is enabled and we are in /system/app
                    builder.setTitle(R.string.disable_usb_debugging).setMessage(R.string.adb_disable)
                            .setNegativeButton(R.string.no, new RemoveUsbDisableListener(this, edit))
                            .setPositiveButton(R.string.yes, new SetUsbDisableListener(this, edit));
                } else {
                    // adb is enabled, but we are not in /system/app
                    builder.setTitle(R.string.usb_debugging_enabled)
                            .setMessage(R.string.usb_debugging_warning_long)
                            .setNegativeButton(R.string.close, new CloseDialogListener(this))
                            .setPositiveButton(R.string.install_in_system_app,
                                    new OpenRootLinkListener(this));
                }
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a fixed list of directories for a file named su and stops at the first one that
     * exists; it tests only existence, not permissions or whether the file can run.
     */
    private boolean hasSuBinary() {
        boolean bin = false;
        String[] folders =
                new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                        "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        for (String f : folders) {
            File su = new File(f + "su");
            if (su.exists()) {
                bin = true;
                break;
            }
        }
        return bin;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_general, container, false);

        // With the pattern button hidden, check(R.id.pattern) below still selects it in code; it
        // stays the fallback selection even though the user cannot click it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // hide the pattern radio button on 4.x devices
            layout.findViewById(R.id.pattern).setVisibility(View.GONE);
        }

        layout.findViewById(R.id.license).setOnClickListener(this);
        layout.findViewById(R.id.type_help).setOnClickListener(this);

        // The checkbox is wired only if some installed app handles the unlock intent action; its
        // state comes from widgetLocker, which defaults to false. Otherwise the checkbox and its
        // text are hidden.
        if (DiagnosticsUtil.canHandleIntent(getActivity(), "com.teslacoilsw.widgetlocker.UNLOCK")) {
            ((CheckBox) layout.findViewById(R.id.widgetlocker)).setOnCheckedChangeListener(this);
            ((CheckBox) layout.findViewById(R.id.widgetlocker)).setChecked(Main.prefs.getBoolean("widgetLocker", false));
        } else {
            layout.findViewById(R.id.widgetlocker).setVisibility(View.GONE);
            layout.findViewById(R.id.widgetlockertext).setVisibility(View.GONE);
        }

        CheckBox enable = (CheckBox) layout.findViewById(R.id.enable);
        enable.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so if the stored value differs from the
        // layout's initial state, onCheckedChanged runs during view creation and commits and
        // notifies LockerService.
        enable.setChecked(Main.prefs.getBoolean("enabled", true));

        CheckBox admin = (CheckBox) layout.findViewById(R.id.admin);
        CheckBox wipe = (CheckBox) layout.findViewById(R.id.wipe);
        // Device-admin features need API 8, so below it the admin, wipe, lock-type and help
        // controls are all hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            admin.setVisibility(View.GONE);
            wipe.setVisibility(View.GONE);
            layout.findViewById(R.id.admintext).setVisibility(View.GONE);
            layout.findViewById(R.id.locktype).setVisibility(View.GONE);
            layout.findViewById(R.id.root).setVisibility(View.GONE);
            layout.findViewById(R.id.type_help).setVisibility(View.GONE);
        } else {
            // Here the state is applied before the listener is attached, so restoring it starts no
            // admin request.
            admin.setChecked(AdminReceiver.isAdminActive(getActivity()));
            admin.setOnCheckedChangeListener(this);

            // A positive limit marks wipe as on and appears in the label; for example 5 formats
            // R.string.wipe with 5. Zero or less leaves the box unchecked and shows "...".
            int attempts = AdminReceiver.getMaxFailedPasswords(getActivity());
            wipe.setChecked(attempts > 0);
            wipe.setText(getString(R.string.wipe, attempts > 0 ? attempts : "..."));
            wipe.setOnCheckedChangeListener(this);
        }

        try {
            // The returned value is ignored; the call only tests whether inactivity_time exists,
            // because it throws SettingNotFoundException when it does not.
            Settings.System.getInt(getActivity().getContentResolver(), "inactivity_time");
            ((CheckBox) layout.findViewById(R.id.sense)).setChecked(Main.prefs.getBoolean("sense", false));
            ((CheckBox) layout.findViewById(R.id.sense)).setOnCheckedChangeListener(this);
        } catch (Settings.SettingNotFoundException e) {
            // setting not available -> hide the sense option
            layout.findViewById(R.id.sense).setVisibility(View.GONE);
            layout.findViewById(R.id.sensetext).setVisibility(View.GONE);
        }

        ((RadioGroup) layout.findViewById(R.id.locktype)).check(Main.prefs.contains("root") ? R.id.root : Main.prefs
                .contains("phash") ? R.id.pin : R.id.pattern);
        // The initial selection above prefers root, then pin when phash is stored, then pattern.
        // check() does not raise these click listeners, so restoring it starts no lock-type flow.
        layout.findViewById(R.id.pattern).setOnClickListener(this);
        layout.findViewById(R.id.pin).setOnClickListener(this);
        layout.findViewById(R.id.root).setOnClickListener(this);

        // The enable listener is already attached, so forcing the box off here also runs
        // onCheckedChanged and commits enabled as false.
        if (Main.prefs.contains("inv")) {
            // show invalid license hint
            ((CheckBox) layout.findViewById(R.id.enable)).setChecked(false);
            layout.findViewById(R.id.enable).setEnabled(false);
            layout.findViewById(R.id.license).setVisibility(View.VISIBLE);
        }
        return layout;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // requestCode is never read, so both admin requests (1 from the admin box, 2 from the wipe
        // box) end here and only set the admin box to match the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // If the admin box was checked, unchecking it runs onCheckedChanged, whose disable branch
        // stores admin as false and removes admin.
        if (resultCode != Activity.RESULT_OK) {
            builder.setMessage(R.string.admin_failed).setNeutralButton(R.string.ok, new AdminFailedListener(this));
            ((CheckBox) getView().findViewById(R.id.admin)).setChecked(false);
        } else {
            ((CheckBox) getView().findViewById(R.id.admin)).setChecked(true);
            // On success from API 14 on, the method returns before any dialog is built; below 14
            // the user is told about revoking admin before uninstalling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { return; }
            builder.setMessage(getString(R.string.revokeAdminWarningUnistall)).setNeutralButton(R.string.ok,
                    new AdminWarningListener(this));
        }
        builder.create().show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean checked) {
        // type names the change in the event sent to LockerService; it stays "??" for an id that
        // no case handles.
        String type = "??";
        // One editor collects this change and is committed once after the switch, even by branches
        // that put nothing into it.
        SharedPreferences.Editor edit = Main.prefs.edit();
        switch (button.getId()) {
            case R.id.enable:
                type = "enabled";
                edit.putBoolean("enabled", checked);
                // enabled and sense exclude each other: checking one stores the other as false and
                // unchecks its box, which runs this method again with its own commit.
                if (checked) {
                    edit.putBoolean("sense", false);
                    ((CheckBox) getView().findViewById(R.id.sense)).setChecked(false);
                }
                break;
            case R.id.admin:
                type = "admin";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    break;
                }
                // Request code 1 starts activation; the box stays checked until onActivityResult
                // confirms or reverts it.
                if (!AdminReceiver.isAdminActive(getActivity()) && checked) {
                    // enable admin
                    startActivityForResult(AdminReceiver.createAdminIntent(getActivity()).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET), 1);
                } else if (!checked) {
                    // disable admin
                    edit.putBoolean("admin", false);
                    // With a stored PIN, leaving admin mode selects pattern, decrypts phash using
                    // the saved deviceInfo (or the current device id if none is saved), passes it
                    // to resetPassword, and removes phash in its own commit. All of this runs
                    // before removeAdmin.
                    if (Main.prefs.contains("phash")) {
                        // pin lock selected, but no admin access -> switch back
                        // to pattern
                        ((RadioGroup) getView().findViewById(R.id.locktype)).check(R.id.pattern);
                        AdminReceiver.resetPassword(DeviceCrypto.decrypt(Main.prefs.getString("phash", null),
                                Main.prefs.getString("deviceInfo", DeviceCrypto.getDeviceId(getActivity()))),
                                getActivity());
                        Main.prefs.edit().remove("phash").commit();
                    }
                    AdminReceiver.removeAdmin(getActivity());
                }
                break;
            case R.id.wipe:
                type = "maxAttemptsBeforeWipe";
                // Without admin, request code 2 starts activation, and unchecking the box runs
                // this method again with checked false, which reaches the setMaxFailedPasswords(0)
                // branch.
                if (!AdminReceiver.isAdminActive(getActivity()) && checked) {
                    // admin not activated, enable it first
                    startActivityForResult(AdminReceiver.createAdminIntent(getActivity()).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET), 2);
                    // do not enable the wipe setting yet
                    button.setChecked(false);
                } else if (checked) {
                    // show popup to ask for the number of allowed attempts
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The field starts with the current limit when it is positive, otherwise 5. OK
                    // passes the field and box to WipeAttemptsListener; Cancel calls cancel(), so
                    // WipeCancelListener unchecks the box just as the back key does.
                    final EditText attempts = new EditText(getActivity());
                    attempts.setText(String.valueOf(AdminReceiver.getMaxFailedPasswords(getActivity()) > 0 ?
                            AdminReceiver.getMaxFailedPasswords(getActivity()) : 5));
                    attempts.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder.setView(attempts);
                    builder.setMessage(R.string.attempts_before_wipe)
                            .setPositiveButton(R.string.ok, new WipeAttemptsListener(this, attempts, button))
                            .setNegativeButton(R.string.cancel, new CancelClickListener(this));
                    builder.setOnCancelListener(new WipeCancelListener(this, button));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (AdminReceiver.setMaxFailedPasswords(getActivity(), 0)) {
                    button.setChecked(false);
                    button.setText(getString(R.string.wipe, "..."));
                }
                break;
            case R.id.sense:
                type = "sense";
                edit.putBoolean("sense", checked);
                if (checked) {
                    edit.putBoolean("enabled", false);
                    ((CheckBox) getView().findViewById(R.id.enable)).setChecked(false);
                }
                // Sense mode hides the method section, and turning sense off shows it again.
                getView().findViewById(R.id.method).setVisibility(checked ? View.GONE : View.VISIBLE);
                break;
            case R.id.widgetlocker:
                type = "WL";
                edit.putBoolean("widgetLocker", checked);
                break;
        }
        // Every case, including an admin request still waiting for its activity result, ends here:
        // the commit, a backup notification, and an action byte 1 intent tagged with type, for
        // example "preferenceChange: sense".
        edit.commit();
        DiagnosticsUtil.notifyBackupChanged(getActivity());
        getActivity().startService(
                new Intent(getActivity(), LockerService.class).putExtra("action",
                        (byte) 1).putExtra("event",
                        "preferenceChange: " + type));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.license:
                // show hint
                Toast.makeText(getActivity(), R.string.verifying_license, Toast.LENGTH_SHORT).show();
                // The verifying toast always appears; this cast requires the host activity to be
                // Main, and a second toast follows only when Main reports no internet.
                if (!((Main) getActivity()).hasInternet()) {
                    // no internet connection, license verification not possible
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pattern:
            case R.id.pin:
            case R.id.root:

                // LockerService is told about a lock-method change before the new choice is
                // checked or saved, so the event is sent even when the selection is later
                // reverted.
                getActivity().startService(
                        new Intent(getActivity(), LockerService.class).putExtra("action",
                                (byte) 1).putExtra("event",
                                "preferenceChange: lock method"));

                // The click has already changed the selection; each branch below either stores it
                // or puts the group back to what the preferences say.
                int checked = ((RadioGroup) getView().findViewById(R.id.locktype)).getCheckedRadioButtonId();
                SharedPreferences.Editor edit = Main.prefs.edit();
                if (checked == R.id.pattern) {
                    // restore default pattern setting
                    if (Main.prefs.contains("root")) {
                        // check device android version
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            try {
                                // restore default pattern setting
                                Settings.Secure.putInt(getActivity().getContentResolver(), "lock_pattern_autolock", 1);
                            } catch (SecurityException e) {
                                // The failure is only logged; "root" is still removed from
                                // preferences below.
                                Log.d("DelayedLock", "security exception: not in /system/app");
                                // if the user is not running a system
                                // app, this will not work as
                                // setting the pattern setting wil throw
                                // a security exception
                                // therefore do nothing
                            }

                        } else {
                            // on newer versions, the value is stored in a
                            // sqlite-database
                            try {
                                // The flag opens the database read-write. The update's success is
                                // marked only if update returns, and the finally block always ends
                                // the transaction and closes the database; any exception is
                                // printed, and "root" is still removed.
                                SQLiteDatabase db =
                                        SQLiteDatabase.openDatabase("/data/system/locksettings.db", null,
                                                SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                                ContentValues cv = new ContentValues();
                                cv.put("value", 1);
                                db.beginTransaction();
                                try {
                                    db.update("locksettings", cv, "name = ?", new String[]{"lock_pattern_autolock"});
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                    db.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        edit.remove("root");
                    }
                    // With both root and phash gone, a later onCreateView selects pattern.
                    edit.remove("phash");
                    edit.commit();
                } else if (checked == R.id.pin) {
                    // The checks stop at the first failure: admin must be active (and the API at
                    // least 8), then on API 11+ the reset-password policy must be granted, then on
                    // API 11+ storage must not be encrypted.
                    boolean usePin = true;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO
                            || !AdminReceiver.isAdminActive(getActivity())) {
                        usePin = false;
                        showMessageDialog(R.string.admin_permission_required, R.string.no_permission);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && !PolicyUtils.hasPolicyGranted(getActivity(),
                            DeviceAdminInfo.USES_POLICY_RESET_PASSWORD)) {
                        // An admin without the reset-password policy is treated as old, and
                        // unchecking the admin box runs the disable branch of onCheckedChanged.
                        usePin = false;
                        showMessageDialog(R.string.old_admin, R.string.no_permission);
                        ((CheckBox) getView().findViewById(R.id.admin)).setChecked(false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && PolicyUtils.isStorageEncrypted(getActivity())) {
                        usePin = false;
                        showMessageDialog(R.string.full_encryption, R.string.encrypted);
                    }
                    // PasswordConfirmListener receives both fields, the shared editor and the
                    // dialog; Cancel and the back key go through their own listeners. If a check
                    // failed, the group returns to root if stored, otherwise to pattern, never to
                    // pin.
                    if (usePin) {
                        LayoutInflater pwInflater = getLayoutInflater(null);
                        View pwDialog = pwInflater.inflate(R.layout.pwdialog, (ViewGroup) getView().findViewById(
                                R.id.layout_root));
                        final Dialog dialog =
                                new AlertDialog.Builder(getActivity()).setView(pwDialog)
                                        .setOnCancelListener(new LockTypeCancelListener(this)).create();
                        final EditText pw1 = (EditText) pwDialog.findViewById(R.id.pw1);
                        final EditText pw2 = (EditText) pwDialog.findViewById(R.id.pw2);
                        // The listener for numeric input focus is attached only on API 11 and
                        // above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            pw1.setOnFocusChangeListener(new NumericInputFocusListener(this, pw1, pw2));
                        }
                        pwDialog.findViewById(R.id.ok).setOnClickListener(
                                new PasswordConfirmListener(this, pw1, pw2, edit, dialog));
                        pwDialog.findViewById(R.id.cancel).
                                setOnClickListener(new CancelDialogListener(this, dialog));
                        dialog.show();
                    } else {
                        ((RadioGroup) getView().findViewById(R.id.locktype)).check(Main.prefs.contains("root") ?
                                R.id.root : R.id.pattern);
                    }
                } else if (checked == R.id.root) {
                    try {
                        // Root mode is possible on API 16+ when an su file exists, or below 16
                        // when the app is a system app; for example, API 15 without FLAG_SYSTEM
                        // fails both and shows no_in_system.
                        boolean inSystem =
                                (getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                                        0).flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                        boolean supportsSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                                && hasSuBinary();
                        boolean canSupport = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && inSystem;
                        if (supportsSettings || canSupport) {
                            // can switch pattern settings
                            boolean patternEnabled;
                            try {
                                // A missing setting counts as no pattern, the same as any value
                                // other than 1.
                                patternEnabled =
                                        Settings.Secure
                                                .getInt(getActivity().getContentResolver(), "lock_pattern_autolock") == 1;
                            } catch (Settings.SettingNotFoundException e) {
                                // no pattern set up
                                patternEnabled = false;
                            }
                            if (patternEnabled) {
                                // check for root permission and show dialog
                                // if necessary
                                if (supportsSettings) {
                                    // On API 16+ the root check runs on a worker thread behind a
                                    // progress dialog that cannot be cancelled. The Handler is
                                    // created here on the UI thread, so work posted to it runs
                                    // there, and the runnable gets the shared editor.
                                    final ProgressDialog progressDialog =
                                            ProgressDialog.show(getActivity(), "Please wait",
                                                    "Requesting root access...", true);
                                    progressDialog.setCancelable(false);
                                    final Handler handler = new Handler();
                                    Thread t =
                                            new Thread(new RootPermissionCheckRunnable(this, progressDialog, handler,
                                                    edit));
                                    t.start();
                                } else {
                                    // Below API 16 as a system app, root is stored at once: phash
                                    // is removed and root is set and committed. The USB-debugging
                                    // dialog, which shares this editor, may write to it later.
                                    showAdbWarning(edit);
                                    edit.remove("phash");
                                    edit.putBoolean("root", true).commit();
                                    DiagnosticsUtil.notifyBackupChanged(getActivity());
                                }
                            } else {
                                // Without a pattern, root is dropped and the group falls back to
                                // pin or pattern; the prompt to set up a pattern is then shown on
                                // every API level.
                                edit.remove("root").commit();
                                ((RadioGroup) getView().findViewById(R.id.locktype)).check(Main.prefs
                                        .contains("phash") ? R.id.pin : R.id.pattern);
                                if (supportsSettings) {
                                    // restore the old permission of the lock
                                    // settings database
                                    File locksettingsDb = new File("/data/system/locksettings.db");
                                    // The fixer thread starts only if this process can currently
                                    // write the lock settings database file.
                                    if (locksettingsDb.canWrite()) {
                                        final ProgressDialog progressDialog =
                                                ProgressDialog.show(getActivity(), "Please wait",
                                                        "Restoring old pattern settings permission...", true);
                                        progressDialog.setCancelable(false);
                                        Thread t =
                                                new Thread(new LockDbPermissionFixer(this, locksettingsDb,
                                                        progressDialog));
                                        t.start();
                                    }
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.no_pattern_set_up).setMessage(R.string.setup_pattern)
                                        .setNegativeButton(R.string.cancel, new CloseDialogListener(this))
                                        .setPositiveButton(R.string.ok, new OpenSecuritySettingsListener(this));
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            // root not supported
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                // The error names the route that applies: below API 16 the app
                                // must be a system app, and from 16 on an su file must exist.
                                showMessageDialog(R.string.no_in_system, R.string.error);
                            } else {
                                showMessageDialog(R.string.no_su_found, R.string.error);
                            }
                            ((RadioGroup) getView().findViewById(R.id.locktype)).check(Main.prefs.contains("phash") ?
                                    R.id.pin : R.id.pattern);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a package lookup that cannot find this app, shows
                        // the exception message and puts the group back to pin or pattern.
                        e.printStackTrace();
                        showTextDialog("There was an error checking the requirements: " + e.getMessage(),
                                R.string.error);
                        ((RadioGroup) getView().findViewById(R.id.locktype)).check(Main.prefs.contains("phash") ?
                                R.id.pin : R.id.pattern);
                    }
                }
                break;
            case R.id.type_help:
                // Builds and shows the FAQ dialog that explains the lock types.
                FaqDialogFactory.createFaqDialog(2, getActivity()).show();
                break;
        }
    }
}
