/*
 * Lets the user pick one of three lock screen themes, with a preview in an ImageSwitcher. The
 * choice is stored as a 1-based index under "lockscreen_theme" in the "DelayedLock" preferences.
 * onCreate registers itself as view factory and click listener, then simulates a click on the
 * stored theme's label so the highlight and preview start out matching the saved value. A static
 * check reports whether the install came from the store installer, matches a companion package's
 * signature and has no debugger attached.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ThemeSelect extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Checks for unmodified APKs
     *
     * @param c the current Context
     * @return true if it was installed by Google Play, has the expected signature and no
     * debugger is connected
     */
    static boolean isGenuineInstall(Context c) {
        final String installer =
                c.getPackageManager().getInstallerPackageName("de.prinomex.delayedlock2");
        final boolean installedByGooglePlay = installer.equals("com.android.vending");
        final int correctKey = c.getPackageManager()
                .checkSignatures(c.getPackageName(), "de.prinomex.delayedlock.plugins.wifi2");
        final boolean debuggerConnected = Debug.isDebuggerConnected();
        return installedByGooglePlay && correctKey > 0 && !debuggerConnected;
    }

    /**
     * Index i of themeLabels, index i of themeImages and theme number i+1 all describe the same
     * theme.
     */
    private TextView[] themeLabels;
    private int[] themeImages;
    private ImageSwitcher themeSwitcher;
    /**
     * 1-based, valid range 1..3; it is used minus one to index both arrays.
     */
    private int selectedTheme = 1;

    /**
     * The ImageSwitcher calls this for each child it needs; each view fills the frame, fits the
     * image inside it and has a black background.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        i.setBackgroundColor(Color.BLACK);
        return i;
    }

    @Override
    public void onClick(View v) {
        // Save and cancel are handled by id; any other clicked view is a theme label whose tag
        // string holds its 1-based number.
        switch (v.getId()) {
            case R.id.save:
                getSharedPreferences("DelayedLock", MODE_PRIVATE).edit()
                        .putInt("lockscreen_theme", selectedTheme).commit();
                // The result code is the theme number plus one, so theme 3 gives 4. It can never
                // be 0, which is RESULT_CANCELED.
                setResult(selectedTheme + 1);
            // With no break after save, saving also reaches finish here.
            case R.id.cancel:
                finish();
                break;
            default:
                // Every label is reset to white so that only the clicked one ends up green.
                for (TextView tv : themeLabels) {
                    tv.setTextColor(Color.WHITE);
                }
                ((TextView) v).setTextColor(Color.GREEN);
                // Example: tag "2" sets selectedTheme to 2 and shows themeImages[1], the timeslide
                // preview.
                selectedTheme = Integer.parseInt((String) v.getTag());
                themeSwitcher.setImageResource(themeImages[selectedTheme - 1]);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeselect);
        themeSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        themeSwitcher.setFactory(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        themeImages = new int[] { R.drawable.froyo, R.drawable.timeslide, R.drawable.downwards };
        themeLabels =
                new TextView[] { (TextView) findViewById(R.id.froyo),
                        (TextView) findViewById(R.id.timeslide),
                        (TextView) findViewById(R.id.glass) };
        for (TextView tv : themeLabels) {
            tv.setOnClickListener(this);
        }
        // The stored value defaults to 1. A stored value outside 1..3 would throw
        // ArrayIndexOutOfBoundsException here.
        themeLabels[getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS).getInt(
                "lockscreen_theme", 1) - 1].performClick();
    }
}
