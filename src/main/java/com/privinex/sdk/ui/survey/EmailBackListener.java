/*
 * Back-button handler for the email question; it asks the host's listener for the question before
 * the host's questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class EmailBackListener implements View.OnClickListener {
    final EmailFragment host;

    EmailBackListener(EmailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.listener.previousQuestion(host.questionIndex);
    }
}
