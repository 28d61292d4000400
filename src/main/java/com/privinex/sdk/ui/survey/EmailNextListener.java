/*
 * Saves the entered email, trimmed of surrounding spaces, to the shared SDK instance. It then
 * hides the soft keyboard and advances past the host's question.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privinex.sdk.rest.AdscendSdk;

class EmailNextListener implements View.OnClickListener {
    final EmailFragment host;
    final TextInputEditText text;
    EmailNextListener(EmailFragment host, TextInputEditText text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        AdscendSdk.getInstance().email = text.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the host view's window token, so the host must still have a view when the button is
        // clicked.
        imm.hideSoftInputFromWindow(host.getView().getWindowToken(), 0);
        this.host.listener.nextQuestion(host.questionIndex);
    }
}
