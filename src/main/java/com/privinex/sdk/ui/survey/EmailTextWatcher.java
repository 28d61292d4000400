/*
 * Re-checks the email field after every edit. The given button is enabled only when the trimmed
 * text is non-empty and matches Android's email address pattern.
 */
package com.privinex.sdk.ui.survey;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;

class EmailTextWatcher implements TextWatcher {
    final EmailFragment host;
    final TextInputEditText text;
    final Button button;

    EmailTextWatcher(EmailFragment host, TextInputEditText text, Button button) {
        this.host = host;
        this.text = text;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than s. Text of only spaces trims to empty and disables
        // the button, as does any text the pattern rejects.
        if (this.text.getText().toString().trim().length() <= 0 ||
                !Patterns.EMAIL_ADDRESS.matcher(this.text.getText().toString().trim()).matches()) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }

    }
}
