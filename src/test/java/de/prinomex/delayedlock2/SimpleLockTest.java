package de.prinomex.delayedlock2;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import java.io.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimpleLockTest {
    static final String A = "de.prinomex.delayedlock.intent.action.";
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS);

    static void sdk(int v) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", v);
    }

    static void st(String f, Object v) {
        ReflectionHelpers.setStaticField(LockerService.class, f, v);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        sdk(10);
        for (String f : "disablingPlugin keyguardLock alarmManager".split(" ")) st(f, null);
        st("busy", false);
        st("locked", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File wp = new File(app.getFilesDir(), "wp.png");
        OutputStream out = new FileOutputStream(wp);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        prefs.edit().putString("lockscreenWallpaper", wp.getPath()).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void restoreSdk() {
        sdk(35);
    }

    LockScreen lock(int theme) {
        prefs.edit().putInt("lockscreen_theme", theme).commit();
        LockScreen l = run(LockScreen.class, null);
        idle();
        return l;
    }

    static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    static <T extends Activity> T run(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenShowsTimeDateBatterySlideFinishes() {
        LockScreen l = lock(2);
        assertFalse(text(l, R.id.time).isEmpty());
        assertFalse(text(l, R.id.date).isEmpty());
        assertEquals("Battery: 42%", text(l, R.id.battery));
        View s = l.findViewById(R.id.slider);
        touch(s, ACTION_DOWN, 10, 0);
        touch(s, ACTION_MOVE, 100, 0);
        assertFalse(l.isFinishing());
        touch(s, ACTION_MOVE, 200, 0);
        assertTrue(l.isFinishing());
    }

    @Test
    public void themeOneRingerAndUnlockThemeThreeSlideDown() {
        LockScreen l = lock(1);
        AudioManager am = app.getSystemService(AudioManager.class);
        View r = l.findViewById(R.id.slider_right);
        for (int mode : new int[] {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL}) {
            touch(r, ACTION_DOWN, 300, 0);
            touch(r, ACTION_MOVE, 5, 0);
            touch(r, ACTION_MOVE, 4, 0);
            touch(r, ACTION_UP, 4, 0);
            assertEquals(mode, am.getRingerMode());
        }
        assertFalse(l.isFinishing());
        View left = l.findViewById(R.id.slider_left);
        touch(left, ACTION_DOWN, 5, 0);
        touch(left, ACTION_MOVE, 300, 0);
        assertTrue(l.isFinishing());
        l = lock(3);
        View s = l.findViewById(R.id.slidelay);
        touch(s, ACTION_DOWN, 100, 10);
        touch(s, ACTION_MOVE, 100, 60);
        assertFalse(l.isFinishing());
        touch(s, ACTION_MOVE, 100, 10 + s.getHeight());
        assertTrue(l.isFinishing());
    }

    @Test
    public void musicKeysAndFinishBroadcast() {
        assertEquals(View.GONE, lock(1).findViewById(R.id.music).getVisibility());
        prefs.edit().putBoolean("showMusic", true).commit();
        LockScreen l = lock(3);
        for (int id : new int[] {R.id.pause, R.id.prev, R.id.next}) l.findViewById(id).performClick();
        String keys = "";
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
                KeyEvent k = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                keys += k.getAction() + ":" + k.getKeyCode() + " ";
            }
        assertEquals("0:85 1:85 0:88 1:88 0:87 1:87 ", keys);
        assertFalse(l.isFinishing());
        app.sendBroadcast(new Intent(A + "FINISH_SIMPLELOCK"));
        idle();
        assertTrue(l.isFinishing());
    }

    @Test
    public void lockScreenClosesAtOnceWithPinOrRoot() {
        for (String type : new String[] {"phash", "root"}) {
            prefs.edit().remove("phash").putString(type, "x").putBoolean("showSimpleLock", true).commit();
            assertTrue(lock(1).isFinishing());
            assertFalse(prefs.getBoolean("showSimpleLock", true));
        }
    }

    ThemeSelect pick(Intent i, int label, int button) {
        ThemeSelect t = run(ThemeSelect.class, i);
        t.findViewById(label).performClick();
        t.findViewById(button).performClick();
        assertTrue(t.isFinishing());
        return t;
    }

    @Test
    public void themeSelectMarksSavedSaveStoresCancelKeeps() {
        prefs.edit().putInt("lockscreen_theme", 2).commit();
        ThemeSelect t = run(ThemeSelect.class, null);
        assertEquals(Color.GREEN, ((TextView) t.findViewById(R.id.timeslide)).getCurrentTextColor());
        assertEquals(4, shadowOf(pick(null, R.id.glass, R.id.save)).getResultCode());
        assertEquals(3, prefs.getInt("lockscreen_theme", 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick(null, R.id.froyo, R.id.cancel)).getResultCode());
        assertEquals(3, prefs.getInt("lockscreen_theme", 0));
    }

    Fragment_Simple settings() {
        Main m = run(Main.class, null);
        m.findViewById(R.id.simpleSettings).performClick();
        return run(Fragment_Simple.class, shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void settingsSimpleBoxDelayAndTheme() {
        Fragment_Simple f = settings();
        assertEquals(View.GONE, f.findViewById(R.id.simplehide).getVisibility());
        assertEquals("FroYo", text(f, R.id.theme));
        f.findViewById(R.id.simple).performClick();
        assertTrue(prefs.getBoolean("showSimpleLock", false));
        assertEquals(View.VISIBLE, f.findViewById(R.id.simplehide).getVisibility());
        EditText d = (EditText) f.findViewById(R.id.simpledelay);
        assertEquals("10", d.getText().toString());
        d.setText("25");
        assertEquals(25, prefs.getInt("simple_delay", 0));
        f.findViewById(R.id.themechange).performClick();
        ShadowActivity.IntentForResult req = shadowOf(f).getNextStartedActivityForResult();
        f.onActivityResult(req.requestCode, shadowOf(pick(req.intent, R.id.glass, R.id.save)).getResultCode(), null);
        assertEquals("Downwards", text(f, R.id.theme));
    }

    @Test
    public void settingsBackgroundAndMoreOptions() {
        Fragment_Simple f = settings();
        f.findViewById(R.id.simplebackground).performClick();
        ShadowActivity.IntentForResult req = shadowOf(f).getNextStartedActivityForResult();
        Intent pick = req.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String out = ((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Uri c = Uri.parse("content://media/1");
        shadowOf(app.getContentResolver()).registerInputStream(c, new ByteArrayInputStream(new byte[9]));
        f.onActivityResult(req.requestCode, Activity.RESULT_OK, new Intent().setData(c));
        assertEquals(9, new File(out).length());
        assertEquals(out, prefs.getString("lockscreenWallpaper", null));
        f.findViewById(R.id.simpleMore).performClick();
        idle();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(7));
        list.performItemClick(null, 7, 7);
        list.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("showMusic", false));
        assertFalse(prefs.getBoolean("lockscreenStatus", true));
    }

    @Test
    public void settingsNotNeededOnIcsOrWithPin() {
        prefs.edit().putBoolean("showSimpleLock", true).commit();
        sdk(14);
        assertTrue(settings().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("only necessary"));
        assertFalse(prefs.getBoolean("showSimpleLock", true));
        sdk(10);
        prefs.edit().putString("phash", "x").commit();
        assertTrue(settings().isFinishing());
    }

    ScheduledAlarm screenOff(boolean locked) {
        ServiceController<LockerService> c = Robolectric.buildService(LockerService.class).create();
        st("locked", locked);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        c.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(a.operation).isActivity()) return a;
        return null;
    }

    @Test
    public void screenOffTimerAndSimpleLockNowOpenLockScreen() {
        prefs.edit().putBoolean("showSimpleLock", true).putInt("simple_delay", 30).commit();
        long before = System.currentTimeMillis();
        ScheduledAlarm a = screenOff(false);
        long at = a.getTriggerAtMs() - 30000;
        assertTrue(at >= before && at <= System.currentTimeMillis());
        assertEquals(LockScreen.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        app.sendBroadcast(new Intent(A + "SIMPLELOCKNOW"));
        idle();
        Robolectric.buildService(LockerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(LockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noTimerWhenLockedOrSimpleOff() {
        assertNull(screenOff(false));
        prefs.edit().putBoolean("showSimpleLock", true).commit();
        assertNull(screenOff(true));
    }
}
