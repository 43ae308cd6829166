/*
 * Configures one app widget: two labels, two colors, an action and two icons, each icon being
 * either one of four built-in images or a cropped picture from a gallery app. On save it writes
 * everything to "DelayedLockWidgets" under keys ending in the widget id, rebuilds the widget with
 * WidgetProvider.buildRemoteViews and returns RESULT_OK. Colors live in the color buttons' tags
 * and built-in icon choices in the image views' tags (1 selected, 0 not). Picked image paths live
 * in icon1Path and icon2Path, which survive recreation through the saved state.
 */
package de.prinomex.delayedlock2;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import colorpicker.dialog.ColorPickerDialog;

/**
 * activity to configure a widget
 */
public class WidgetConfig extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Taken from the launching extras, 0 if absent; it is the suffix of every preference key
     * written on save.
     */
    private int widgetId;
    /**
     * A non-null path overrides any built-in selection for that icon when saving.
     */
    private String icon1Path, icon2Path;
    /**
     * Four image views per icon, in index order 0..3 as stored under app_icon1_/app_icon2_.
     */
    private View[] icon1Views, icon2Views;

    /**
     * @param one if set to true: resets the icon 1 selections otherwise the icon 2 selections
     */
    private void resetIconSelection(boolean one) {
        // Sets every view of the group back to light gray with tag 0. After this no built-in icon
        // in that group is selected.
        for (View v : one ? icon1Views : icon2Views) {
            v.setBackgroundColor(Color.LTGRAY);
            v.setTag(0);
        }
    }

    private boolean isInstalledFromStore(final Context c) {
        String installerPackageName = c.getPackageManager().getInstallerPackageName(c.getPackageName());
        return installerPackageName.equals("com.android.vending");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 means icon 1 and any other code means icon 2. The built-in selection of
        // that icon is cleared so the picked image is the one used.
        final String result = ImagePicker.handleImageResult(this, resultCode, data);
        if (requestCode == 1) {
            icon1Path = result;
            resetIconSelection(true);
        } else {
            icon2Path = result;
            resetIconSelection(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        if (group.getId() == R.id.action) {
            if (id == R.id.toggle || id == R.id.enable || id == R.id.togglenolock) {
                findViewById(R.id.togglesettings).setVisibility(View.VISIBLE);
                ((EditText) findViewById(R.id.text1)).setText("enabled");
                ((EditText) findViewById(R.id.text2)).setText("disabled");
            } else {
                findViewById(R.id.togglesettings).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.text1)).setText((String) findViewById(id).getTag());
                ((EditText) findViewById(R.id.text2)).setText((String) findViewById(id).getTag());
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.color1:
            case R.id.color2:
                // The picker starts from the color held in the button's tag, or white when no tag
                // is set; the listener receives the clicked view.
                new ColorPickerDialog(this, false, 0,
                        (findViewById(v.getId()).getTag() == null) ? Color.WHITE
                                : (Integer) findViewById(v.getId())
                                .getTag(), new ViewTagListener(this, v), 0).show();
                break;
            case R.id.icon1:
            case R.id.icon2:
                try {
                    // widget=true makes the temp file .png, matching the PNG outputFormat
                    // requested below.
                    final Uri tmpImageUri =
                            Shortcut.createTempImageUri(getSharedPreferences("DelayedLock",
                                    MODE_MULTI_PROCESS), this, true);
                    // Null means the temp file could not be created, so no picker is started.
                    if (tmpImageUri == null) {
                        Toast.makeText(
                                        this,
                                        "Could not access external storage! Make sure your device is not connected to a computer!",
                                        Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Asks the gallery app to crop and write the result into the temp file rather
                    // than returning bitmap data.
                    Intent intent =
                            new Intent().setType("image/*").setAction(
                                    Intent.ACTION_GET_CONTENT).putExtra("crop", "true")
                                    .putExtra("return-data", false).putExtra("scale", true)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri)
                                    .putExtra("outputFormat",
                                            Bitmap.CompressFormat.PNG.toString());

                    // Request code 1 or 2 tells onActivityResult which icon the result belongs to.
                    startActivityForResult(Intent
                            .createChooser(intent, "Select widget icons"),
                            v.getId() == R.id.icon1 ? 1 : 2);
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(this, "Gallery app not found", Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            case R.id.imageView1:
            case R.id.imageView2:
            case R.id.imageView3:
            case R.id.imageView4:
                // Clicking the selected view deselects it. Clicking any other view clears its
                // group and selects it, so at most one built-in icon per group is marked.
                if ((Integer) v.getTag() == 1) {
                    v.setBackgroundColor(Color.LTGRAY);
                    v.setTag(0);
                } else {
                    resetIconSelection(true);
                    v.setBackgroundColor(Color.GRAY);
                    v.setTag(1);
                }
                break;
            case R.id.imageView5:
            case R.id.imageView6:
            case R.id.imageView7:
            case R.id.imageView8:
                if ((Integer) v.getTag() == 1) {
                    v.setBackgroundColor(Color.LTGRAY);
                    v.setTag(0);
                } else {
                    resetIconSelection(false);
                    v.setBackgroundColor(Color.GRAY);
                    v.setTag(1);
                }
                break;
            case R.id.save:
                final SharedPreferences.Editor editor =
                        getSharedPreferences("DelayedLockWidgets", Context.MODE_MULTI_PROCESS)
                                .edit();
                editor.putString("text_" + widgetId,
                        ((EditText) findViewById(R.id.text1)).getText().toString());
                editor.putString("text2_" + widgetId,
                        ((EditText) findViewById(R.id.text2)).getText().toString());
                // The color tags are Integers set to white in onCreate, so unboxing here cannot
                // hit null.
                editor.putInt("color_" + widgetId,
                        (Integer) findViewById(R.id.color1).getTag());
                editor.putInt("color2_" + widgetId,
                        (Integer) findViewById(R.id.color2).getTag());

                // Action codes stored: toggle 0, simple 1, screenoff 2, locknow 3, enable 4,
                // togglenolock 5. If no radio button is checked, no action key is written.
                switch (((RadioGroup) findViewById(R.id.action)).getCheckedRadioButtonId()) {
                    case R.id.enable:
                        editor.putInt("action_" + widgetId, 4);
                        break;
                    case R.id.screenoff:
                        editor.putInt("action_" + widgetId, 2);
                        break;
                    case R.id.simple:
                        editor.putInt("action_" + widgetId, 1);
                        break;
                    case R.id.toggle:
                        editor.putInt("action_" + widgetId, 0);
                        break;
                    case R.id.locknow:
                        editor.putInt("action_" + widgetId, 3);
                        break;
                    case R.id.togglenolock:
                        editor.putInt("action_" + widgetId, 5);
                        break;
                }

                // Without a picked image, the index 0..3 of the selected built-in image is stored.
                // If none is selected, no icon key is written for icon 1.
                if (icon1Path == null) {
                    for (int i = 0; i < 4; i++) {
                        if (1 == (Integer) icon1Views[i].getTag()) {
                            editor.putInt("app_icon1_" + widgetId, i);
                            break;
                        }
                    }
                } else {
                    editor.putString("icon1_" + widgetId, icon1Path);
                }

                if (icon2Path == null) {
                    for (int i = 0; i < 4; i++) {
                        if (1 == (Integer) icon2Views[i].getTag()) {
                            editor.putInt("app_icon2_" + widgetId, i);
                            break;
                        }
                    }
                } else {
                    editor.putString("icon2_" + widgetId, icon2Path);
                }

                // commit writes synchronously, so the new values are stored before the widget is
                // rebuilt.
                editor.commit();
                AppWidgetManager.getInstance(this).updateAppWidget(widgetId,
                        WidgetProvider.buildRemoteViews(widgetId, this));
                Intent i = new Intent();
                // The result carries EXTRA_APPWIDGET_ID for the widget id being configured.
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving the screen any way other than save reports the configuration
        // as cancelled.
        setResult(RESULT_CANCELED);
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            isInstalledFromStore(this);
            return;
        }
        // Restores picked image paths after the activity is recreated, for example after a
        // rotation.
        if (savedInstanceState != null) {
            icon1Path = savedInstanceState.getString("icon1");
            icon2Path = savedInstanceState.getString("icon2");
        }
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        setContentView(R.layout.widgetconfig);
        findViewById(R.id.color1).setOnClickListener(this);
        findViewById(R.id.color2).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.action)).setOnCheckedChangeListener(this);
        // White default tags let the color picker and save read an Integer without a null check.
        findViewById(R.id.color1).setTag(Color.WHITE);
        findViewById(R.id.color2).setTag(Color.WHITE);
        findViewById(R.id.icon1).setOnClickListener(this);
        findViewById(R.id.icon2).setOnClickListener(this);
        icon1Views =
                new View[] { findViewById(R.id.imageView1), findViewById(R.id.imageView2),
                        findViewById(R.id.imageView3), findViewById(R.id.imageView4) };
        icon2Views =
                new View[] { findViewById(R.id.imageView5), findViewById(R.id.imageView6),
                        findViewById(R.id.imageView7), findViewById(R.id.imageView8) };
        // Both groups start unselected with Integer tags of 0, which onClick and save cast without
        // a null check.
        resetIconSelection(true);
        resetIconSelection(false);
        for (View v : icon1Views)
            v.setOnClickListener(this);
        for (View v : icon2Views)
            v.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two picked paths are kept here; they are read back in onCreate.
        outState.putString("icon1", icon1Path);
        outState.putString("icon2", icon2Path);
    }
}
