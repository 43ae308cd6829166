package de.prinomex.delayedlock2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plugin list. Each button's tag is the plugin suffix used in both its settings action and its
 * package name.
 */
public class PluginsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_plugins, container, false);
        v.findViewById(R.id.wifi2).setOnClickListener(this);
        v.findViewById(R.id.bt2).setOnClickListener(this);
        v.findViewById(R.id.location2).setOnClickListener(this);
        v.findViewById(R.id.remoteLock).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(final View v) {
        // Every view with this listener needs a tag, or this line throws.
        final String suffix = v.getTag().toString();
        // An installed plugin opens its preferences screen directly; otherwise its store page is
        // shown.
        if (DiagnosticsUtil.canHandleIntent(getActivity(),
                "de.prinomex.delayedlock.plugins." + suffix + ".PREFERENCES")) {
            startActivity(new Intent("de.prinomex.delayedlock.plugins." + suffix + ".PREFERENCES"));
        } else {
            try {
                // to see if the market application is installed
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=de.prinomex.delayedlock.plugins." + suffix))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));

            } catch (ActivityNotFoundException anfe) {
                // Without a market app, the same store page opens in the browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://market.android.com/details?id=de.prinomex.delayedlock.plugins." + suffix))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
            }
        }
    }
}
