package de.prinomex.delayedlock2;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Picks the confirm field's keyboard from what was typed in the first field.
 */
class NumericInputFocusListener implements View.OnFocusChangeListener {

    final GeneralFragment host;

    private final EditText input;
    private final EditText confirmInput;

    NumericInputFocusListener(final GeneralFragment h, final EditText i, final EditText c) {
        host = h;
        input = i;
        confirmInput = c;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Only digits and focus leaving give a numeric password keyboard. Empty text, letters or
        // regained focus give a text password keyboard.
        if (!hasFocus && input.getText().toString().matches("(\\d)+")) {
            confirmInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
