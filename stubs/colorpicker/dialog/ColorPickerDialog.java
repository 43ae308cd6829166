/*
 * Stand-in for the color picker library that WidgetConfig uses (colorpicker.dialog), which no registry serves:
 * a dialog with a red, green and blue slider and a preview; OK hands the picked color to the listener.
 */
package colorpicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog
        implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener listener;
    private final SeekBar[] bars = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(final Context context, final boolean alpha, final int title,
                             final int initialColor, final OnColorSelectedListener listener, final int style) {
        super(context);
        this.listener = listener;
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setMinimumHeight(64);
        layout.addView(preview);
        final int[] parts = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(parts[i]);
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }
        preview.setBackgroundColor(initialColor);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
    }

    private int color() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
        preview.setBackgroundColor(color());
    }

    @Override
    public void onStartTrackingTouch(final SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar bar) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        listener.onColorSelected(color());
    }
}
