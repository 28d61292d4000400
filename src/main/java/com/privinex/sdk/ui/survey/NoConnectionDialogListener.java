/*
 * Handles the OK button of the no-connection dialog. onClick is empty, so pressing OK only
 * dismisses the dialog.
 */
package com.privinex.sdk.ui.survey;

import android.content.DialogInterface;

class NoConnectionDialogListener implements DialogInterface.OnClickListener {

    final SupportFragment fragment;

    NoConnectionDialogListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
