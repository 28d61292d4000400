/*
 * Enables the mailing address continue button only while four required fields hold text; one
 * watcher can serve all four fields because every change rechecks them all.
 */
package com.privinex.sdk.ui.survey;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables continue only while address line 1, city, state and zip all hold text after trimming.
 */
class MailingAddressWatcher implements TextWatcher {
    final MailingAddressFragment host;
    final TextInputEditText address1;
    final TextInputEditText city;
    final TextInputEditText state;
    final TextInputEditText zip;
    final Button button;

    MailingAddressWatcher(MailingAddressFragment host, TextInputEditText address1, TextInputEditText city,
                          TextInputEditText state, TextInputEditText zip, Button button) {
        this.host = host;
        this.address1 = address1;
        this.city = city;
        this.state = state;
        this.zip = zip;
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
        // The changed text s is ignored and all four fields are read again, so an edit in any one
        // of them updates the button. Whitespace counts as empty: a city of "  " keeps the button
        // disabled.
        button.setEnabled(address1.getText().toString().trim().length() > 0
                && city.getText().toString().trim().length() > 0
                && state.getText().toString().trim().length() > 0
                && zip.getText().toString().trim().length() > 0);
    }
}
