package de.prinomex.delayedlock2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent create(int button) {
        Shortcut s = Robolectric.buildActivity(Shortcut.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Button b = (Button) ShadowDialog.getLatestDialog().findViewById(button);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent r = shadowOf(s).getResultIntent();
        assertEquals(b.getText().toString(), r.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(app.getResources().getResourceName(R.drawable.icon),
                ((Intent.ShortcutIconResource) r.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
        return r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    @Test
    public void eachButtonAnswersWithItsShortcut() {
        int[] buttons = {R.id.toggle, R.id.lock, R.id.simplelock, R.id.togglekeep, R.id.toggleapp};
        byte[] actions = {2, 7, 8, -1, 9};
        for (int i = 0; i < buttons.length; i++) {
            Intent shortcut = create(buttons[i]);
            assertEquals(Shortcut.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(actions[i], shortcut.getByteExtra("action", (byte) 0));
        }
        assertEquals(ScreenOff.class.getName(), create(R.id.screenoff).getComponent().getClassName());
    }

    @Test
    public void shortcutRunsItsAction() {
        Shortcut s = Robolectric.buildActivity(Shortcut.class, create(R.id.lock)).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getByteExtra("action", (byte) 0));
        assertEquals("Shortcut", started.getStringExtra("event"));
        assertTrue(s.isFinishing());
        Robolectric.buildActivity(Shortcut.class, create(R.id.togglekeep)).setup();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("de.prinomex.delayedlock.intent.action.TOGGLELOCKWITHOUTAUTOLOCK", last.getAction());
        assertEquals("Shortcut", last.getStringExtra("event"));
    }
}
