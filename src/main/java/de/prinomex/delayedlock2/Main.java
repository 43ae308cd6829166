package de.prinomex.delayedlock2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Launcher activity: the settings screen.
 */
public class Main extends FragmentActivity implements View.OnClickListener {

    static SharedPreferences prefs;

    boolean hasInternet() {
        final NetworkInfo info =
                ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(final View v) {
        startActivity(new Intent(this, Fragment_Simple.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // the fragments read the settings while the layout inflates
        prefs = getSharedPreferences("DelayedLock", MODE_MULTI_PROCESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.simpleSettings).setOnClickListener(this);
        if (getIntent().getBooleanExtra("noLockSelected", false)) {
            new AlertDialog.Builder(this).setMessage(R.string.no_lock_selected)
                    .setPositiveButton(R.string.ok, null).create().show();
        }
    }
}
