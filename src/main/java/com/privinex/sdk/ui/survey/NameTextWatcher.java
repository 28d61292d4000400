/*
 * Enables the name step's continue button only while both name fields hold non-blank text.
 */
package com.privinex.sdk.ui.survey;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables continue only while both names hold text after trimming.
 */
class NameTextWatcher implements TextWatcher {
    final NameFragment host;
    final TextInputEditText firstName;
    final TextInputEditText lastName;

    NameTextWatcher(NameFragment host, TextInputEditText firstName, TextInputEditText lastName) {
        this.host = host;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read again on every edit, so the watcher works whichever field it is
        // attached to; "  " in either field keeps the button off.
        host.continueButton.setEnabled(firstName.getText().toString().trim().length() > 0
                && lastName.getText().toString().trim().length() > 0);
    }
}
