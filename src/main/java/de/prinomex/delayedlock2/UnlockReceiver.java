/*
 * Turns system and app broadcasts into a numeric "action" byte for LockerService, copying the
 * "time", "new" and "event" extras when present, and ignores any other action. It also tracks
 * unclean shutdowns with the "invalidShutdown" flag in "DelayedLockState". Each boot sets the flag
 * when it is absent, and a shutdown broadcast removes it. A boot that finds the flag still set
 * therefore had no shutdown broadcast since the previous boot, and it sends lock-now (7).
 */
package de.prinomex.delayedlock2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class UnlockReceiver extends BroadcastReceiver {

    final static byte[] keyBytes =
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0 };

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent receiverIntent = new Intent(context, LockerService.class);
        // Action codes sent: user present 6, enable 1, disable 0, toggle 2, toggle without
        // autolock 0, lock now 7, simple lock now 8, shutdown 1, toggle enabled 9, boot with flag
        // set 7.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            receiverIntent.putExtra("action", (byte) 6);
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.ENABLELOCK")) {
            receiverIntent.putExtra("action", (byte) 1);
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.DISABLELOCK")) {
            receiverIntent.putExtra("action", (byte) 0);
            // The time defaults to 0 when the sender's extras lack it.
            if (intent.getExtras() != null)
                receiverIntent.putExtra("time", intent.getExtras().getInt("time", 0));
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.TOGGLELOCK")) {
            receiverIntent.putExtra("action", (byte) 2);
        } else if (intent.getAction().equals(
                "de.prinomex.delayedlock.intent.action.TOGGLELOCKWITHOUTAUTOLOCK")) {
            receiverIntent.putExtra("action", (byte) 0);
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.LOCKNOW")) {
            receiverIntent.putExtra("action", (byte) 7);
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.SIMPLELOCKNOW")) {
            receiverIntent.putExtra("action", (byte) 8);
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()) ||
                "de.prinomex.ACTION_SHUTDOWN".equals(intent.getAction())) {
            // Clearing the flag marks this shutdown as clean, so the next boot only sets the flag
            // again and does not lock.
            context.getSharedPreferences("DelayedLockState", Context.MODE_MULTI_PROCESS).edit()
                    .remove("invalidShutdown").commit();
            receiverIntent.putExtra("action", (byte) 1);
        } else if (intent.getAction().equals("de.prinomex.delayedlock.intent.action.TOGGLEENABLED")) {
            receiverIntent.putExtra("action", (byte) 9);
            // "new" is forwarded only when the sender set it, so LockerService can tell an
            // explicit value from no value.
            if (intent.hasExtra("new")) {
                receiverIntent.putExtra("new", intent.getBooleanExtra("new", false));
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            final SharedPreferences state = context.getSharedPreferences("DelayedLockState",
                    Context.MODE_MULTI_PROCESS);
            // The flag is absent after a clean shutdown or on first run; it is set and the
            // receiver returns without starting the service.
            if (!state.contains("invalidShutdown")) {
                state.edit().putBoolean("invalidShutdown", true).commit();
                return;
            }
            receiverIntent.putExtra("action", (byte) 7);

        } else {
            return; // return without starting the service
        }
        // The event string comes from the sender's extras and is null if the sender gave none.
        if (intent.getExtras() != null)
            receiverIntent.putExtra("event", intent.getExtras().getString("event"));
        context.startService(receiverIntent);

    }
}
