package de.prinomex.delayedlock2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private static final String A = "de.prinomex.delayedlock.intent.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final SharedPreferences p = app.getSharedPreferences("DelayedLockWidgets", Context.MODE_MULTI_PROCESS);

    @Before
    public void setUp() {
        p.edit().clear().commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent i) {
        app.sendBroadcast(i);
        idle();
    }

    private int create() {
        return widgets.createWidget(WidgetProvider.class, R.layout.widget);
    }

    private WidgetConfig config(int id) {
        return Robolectric.buildActivity(WidgetConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private int widget(int action) {
        int id = create();
        p.edit().putInt("action_" + id, action).putString("text_" + id, "on").putString("text2_" + id, "off")
                .putInt("app_icon1_" + id, 0).putInt("app_icon2_" + id, 1).commit();
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    private int icon(int id) {
        return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widgetText)).getText().toString();
    }

    private static void bars(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) out.add((SeekBar) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bars(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void configureSavesChoicesAndUpdatesWidget() {
        int id = create();
        WidgetConfig c = config(id);
        c.findViewById(R.id.locknow).performClick();
        assertEquals("Lock", ((TextView) c.findViewById(R.id.text2)).getText().toString());
        c.findViewById(R.id.toggle).performClick();
        c.findViewById(R.id.color2).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> rgb = new ArrayList<>();
        bars(d.getWindow().getDecorView(), rgb);
        rgb.get(1).setProgress(0);
        rgb.get(2).setProgress(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        c.findViewById(R.id.imageView3).performClick();
        c.findViewById(R.id.imageView6).performClick();
        c.findViewById(R.id.save).performClick();
        assertEquals(0, p.getInt("action_" + id, -1));
        assertEquals("disabled", p.getString("text2_" + id, null));
        assertEquals(Color.RED, p.getInt("color2_" + id, 0));
        assertEquals(1, p.getInt("app_icon2_" + id, -1));
        assertEquals(R.drawable.lock_black, icon(id));
        assertEquals("enabled", text(id));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(id, shadowOf(c).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(c.isFinishing());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(Robolectric.buildActivity(WidgetConfig.class).setup().get().isFinishing());
    }

    @Test
    public void pickedImageBecomesIcon() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int id = create();
        WidgetConfig c = config(id);
        c.findViewById(R.id.imageView1).performClick();
        c.findViewById(R.id.icon1).performClick();
        Intent chooser = shadowOf(c).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(c).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        c.findViewById(R.id.save).performClick();
        assertFalse(p.contains("app_icon1_" + id));
        assertEquals(png.size(), new File(p.getString("icon1_" + id, "")).length());
        assertEquals(-1, icon(id));
        int next = create();
        config(next).findViewById(R.id.save).performClick();
        assertFalse(p.contains("icon1_" + next));
    }

    @Test
    public void tapSendsTheActionsBroadcast() {
        String[] actions = {"TOGGLELOCK", "SIMPLELOCKNOW", null, "LOCKNOW", "TOGGLEENABLED", "TOGGLELOCKWITHOUTAUTOLOCK"};
        for (int a = 0; a < actions.length; a++) {
            int id = widget(a);
            assertEquals(R.drawable.lock, icon(id));
            assertEquals("on", text(id));
            widgets.getViewFor(id).findViewById(R.id.icon).performClick();
            idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            if (actions[a] == null) assertEquals(ScreenOff.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            else assertEquals(A + actions[a], sent.get(sent.size() - 1).getAction());
        }
    }

    private void update(boolean enabled, int toggleId) {
        send(new Intent(A + "WIDGET_UPDATE").putExtra("enabled", enabled).putExtra("toggleID", toggleId));
    }

    @Test
    public void serviceUpdateSwitchesToggleWidgets() {
        app.getSharedPreferences("DelayedLock", 0).edit().putBoolean("enabled", false).commit();
        int toggle = widget(0), service = widget(4);
        assertEquals("off", text(service));
        update(false, 1);
        assertEquals(R.drawable.unlock, icon(toggle));
        assertEquals("off", text(toggle));
        update(true, 1);
        assertEquals(R.drawable.lock, icon(toggle));
        assertEquals("on", text(toggle));
        assertEquals("off", text(service));
        update(true, 2);
        assertEquals("on", text(service));
    }
}
