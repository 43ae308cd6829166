package de.prinomex.delayedlock2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import java.io.File;

/**
 * Save button of the PIN/password dialog. It validates the entry, sets it as the device password
 * through the admin receiver, then stores it encrypted.
 */
class PasswordConfirmListener implements View.OnClickListener {

    final GeneralFragment host;

    private final EditText passwordField;
    private final EditText confirmField;
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    PasswordConfirmListener(final GeneralFragment h, final EditText p, final EditText f,
                            final SharedPreferences.Editor e, final Dialog d) {
        host = h;
        passwordField = p;
        confirmField = f;
        editor = e;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        final String p = passwordField.getText().toString();
        // An empty entry is rejected before the two fields are compared.
        if (p == null || p.length() < 1) {
            host.showMessageDialog(R.string.please_enter_your_pin_or_password, R.string.error);
        } else if (!p.equals(confirmField.getText().toString())) {
            host.showMessageDialog(R.string.you_have_entered_2_different_passwords,
                    R.string.error);
        } else {
            // Round-trips the entry through encrypt and decrypt with the same key, the stored
            // device info or else the device id. Only an exact match goes on, so a value that
            // cannot be restored is never saved.
            if (!p.equals(DeviceCrypto.decrypt(DeviceCrypto.encrypt(p,
                    Main.prefs.getString("deviceInfo", DeviceCrypto.getDeviceId(host.getActivity()))),
                    Main.prefs.getString("deviceInfo", DeviceCrypto.getDeviceId(host.getActivity()))))) {
                host.showTextDialog(
                        "There was an error with the encryption routine, please use the " +
                                "'hide lockscreen' or " +
                                "'deactivate pattern' method instead", R.string.error);
            } else if (!AdminReceiver.resetPassword(p, host.getActivity())) {
                // Chooses the error text. If the required quality is at most numeric and the entry
                // meets the minimum length, the face unlock message is shown; otherwise the
                // quality message.
                host.showMessageDialog((AdminReceiver.getPasswordRequirements(host.getActivity())[0] <= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC &&
                        AdminReceiver.getPasswordRequirements(host.getActivity())[1] <= p.length() &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                        R.string.face_unlock :
                        R.string.pin_quality, R.string.error);
            } else {
                // PIN mode and root mode exclude each other. The root flag goes in the same commit
                // that stores the hash.
                editor.remove("root");
                editor.putString("phash",
                        DeviceCrypto.encrypt(p, Main.prefs.getString("deviceInfo",
                                DeviceCrypto.getDeviceId(host.getActivity())))).commit();
                dialog.dismiss();
                host.showFaceUnlockPrompt(editor);
                DiagnosticsUtil.notifyBackupChanged(host.getActivity());
                // From Jelly Bean on, if root mode left the lock database writable, ownership is
                // restored on a worker thread. A non-cancelable progress dialog covers the wait.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    File f = new File("/data/system/locksettings.db");
                    if (f.canWrite()) {
                        ProgressDialog pd = ProgressDialog
                                .show(host.getActivity(), "Please wait",
                                        "Restoring old pattern settings " +
                                                "permission...", true);
                        pd.setCancelable(false);
                        new Thread(new LockDbPermissionFixerDialog(this, f, pd))
                                .start();
                    }
                }
            }
        }
    }
}
