/*
 * Handles the OK button of the message-sent dialog. onClick is empty, so pressing OK only
 * dismisses the dialog.
 */
package com.privinex.sdk.ui.survey;

import android.content.DialogInterface;

class SupportSentDialogListener implements DialogInterface.OnClickListener {

    final SupportFragment fragment;

    SupportSentDialogListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
