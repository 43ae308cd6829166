package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

class ShortcutClickListener implements View.OnClickListener {

    final Shortcut host;

    ShortcutClickListener(final Shortcut h) {
        host = h;
    }

    @Override
    public void onClick(final View v) {
        final Intent shortcutIntent;
        if (v.getId() == R.id.screenoff) {
            shortcutIntent = new Intent(host, ScreenOff.class);
        } else {
            final byte action;
            switch (v.getId()) {
                case R.id.lock:
                    action = 7;
                    break;
                case R.id.simplelock:
                    action = 8;
                    break;
                case R.id.togglekeep:
                    action = -1;
                    break;
                case R.id.toggleapp:
                    action = 9;
                    break;
                default:
                    action = 2;
                    break;
            }
            shortcutIntent = new Intent(host, Shortcut.class).putExtra("action", action);
        }
        host.setResult(Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, ((Button) v).getText().toString())
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(host, R.drawable.icon)));
        host.dismissDialog(1);
    }
}
