package de.prinomex.delayedlock2;

import android.view.View;

import colorpicker.dialog.ColorPickerDialog;

class ViewTagListener implements ColorPickerDialog.OnColorSelectedListener {

    final WidgetConfig host;

    private final View view;

    ViewTagListener(final WidgetConfig h, final View v) {
        host = h;
        view = v;
    }

    @Override
    public void onColorSelected(final int color) {
        view.setTag(color);
    }
}
