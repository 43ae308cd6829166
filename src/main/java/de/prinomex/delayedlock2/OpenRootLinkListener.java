package de.prinomex.delayedlock2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button that sends the user to the root help page.
 */
class OpenRootLinkListener implements DialogInterface.OnClickListener {

    final GeneralFragment host;

    OpenRootLinkListener(final GeneralFragment h) {
        host = h;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag drops the opened page when the task is reset from the launcher.
        host.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://lockhelp.example/dl-root.php"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        dialog.dismiss();
    }
}
