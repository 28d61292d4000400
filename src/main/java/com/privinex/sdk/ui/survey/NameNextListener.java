/*
 * Copies both name fields to the shared SDK instance exactly as typed, without trimming. It then
 * asks the host's listener to advance past its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;

class NameNextListener implements View.OnClickListener {
    final NameFragment host;
    final TextInputEditText firstName;
    final TextInputEditText lastName;

    NameNextListener(NameFragment host, TextInputEditText firstName, TextInputEditText lastName) {
        this.host = host;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public void onClick(View v) {
        AdscendSdk.getInstance().firstname = firstName.getText().toString();
        AdscendSdk.getInstance().lastname = lastName.getText().toString();
        this.host.listener.nextQuestion(host.questionIndex);
    }
}
