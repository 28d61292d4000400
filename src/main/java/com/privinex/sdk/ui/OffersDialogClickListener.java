/*
 * No-op button listener for dialogs on the offers screen; it holds the activity but never uses it.
 */
package com.privinex.sdk.ui;

import android.content.DialogInterface;

class OffersDialogClickListener implements DialogInterface.OnClickListener {
    final OffersActivity activity;

    OffersDialogClickListener(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do, just close dialog
    }
}
