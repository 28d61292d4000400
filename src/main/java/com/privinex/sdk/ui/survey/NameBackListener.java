package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Back-button handler for the name question; it asks the host's listener for the question before
 * the host's questionIndex.
 */
class NameBackListener implements View.OnClickListener {
    final NameFragment host;

    NameBackListener(NameFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.listener.previousQuestion(host.questionIndex);
    }
}
